/*
 * Measures children as a plain LinearLayout first. Then, if fillViewport is on and the width is
 * bounded, it divides the spare width by the number of children that are not GONE and remeasures
 * each at its own width plus that share, exactly. The row then takes the whole given width.
 * Integer division can leave up to one pixel fewer than the visible count unused: 100 spare over 3
 * tabs gives 33 each, with 1 pixel left.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal row of tabs. With fillViewport set, room left over after the children's own widths
 * is split evenly among the visible children, so they fill the row with equal extra padding.
 */
public class SmartSplitLayout extends LinearLayout {
    private boolean fillViewport;

    public SmartSplitLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setFillViewport(boolean fillViewport) {
        if (this.fillViewport != fillViewport) {
            this.fillViewport = fillViewport;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!fillViewport || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) return;
        int extra = MeasureSpec.getSize(widthMeasureSpec) - getMeasuredWidth();
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) visible++;
        }
        // With no spare width (children already fill or overflow the row) or no visible child, the
        // plain measurement stands.
        if (extra <= 0 || visible == 0) return;
        int share = extra / visible;
        // Children are remeasured at exactly the row's measured height, so every tab matches the
        // row's height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + share, MeasureSpec.EXACTLY), childHeightSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
    }
}
