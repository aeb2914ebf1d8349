/*
 * A LinearLayout that reports it can always scroll horizontally in either direction. A ViewPager
 * asks its children canScrollHorizontally before taking a drag, so a pager holding this view
 * leaves horizontal swipes over it to the content inside.
 */
package com.quaroza.option.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OptionViewPagerDisableView extends LinearLayout {
    public OptionViewPagerDisableView(Context context) {
        super(context);
    }

    public OptionViewPagerDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionViewPagerDisableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OptionViewPagerDisableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}
