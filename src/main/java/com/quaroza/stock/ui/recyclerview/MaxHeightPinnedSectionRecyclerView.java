/*
 * Caps the height of a PinnedSectionRecyclerView at 1.5 times DensityUtil.getScreenHeight(),
 * measuring with that AT_MOST limit in place of whatever height the parent offered.
 */
package com.quaroza.stock.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import base.stock.tools.hardware.DensityUtil;

/**
 * 限制高度的PinnedSectionRecyclerView
 */

public class MaxHeightPinnedSectionRecyclerView extends PinnedSectionRecyclerView {

    public MaxHeightPinnedSectionRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightPinnedSectionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightPinnedSectionRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's heightSpec is discarded, even an EXACTLY one; for example, a screen height
        // of 2000 gives an AT_MOST limit of 3000, and the cast truncates any fraction.
        int newHeightSpec = MeasureSpec.makeMeasureSpec((int)(DensityUtil.getScreenHeight() * 1.5), MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, newHeightSpec);
    }

}
