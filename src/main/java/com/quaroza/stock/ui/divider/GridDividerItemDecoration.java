/*
 * Draws one-pixel grid lines over the attached children of a RecyclerView laid out by a
 * GridLayoutManager, using the theme's list divider drawable. onDrawOver walks the visible
 * children column by column, treating the child index as a row-major grid position. It draws a
 * vertical line at the right of each cell outside the last column, and lines on the top and bottom
 * edges of each cell; the three flags, set before drawing, switch parts off.
 */
package com.quaroza.stock.ui.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    protected Drawable divider;
    protected GridLayoutManager layoutManager;
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    protected boolean isShowTopDivider = true;
    protected boolean isShowBottomDivider = true;
    protected boolean isDrawVerticalDivider = true;

    public GridDividerItemDecoration(Context context, GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int spanCount = layoutManager.getSpanCount();
        // For example, 7 children with span 3 give ceil(7/3) = 3 rows, where the last row is only
        // partly filled.
        int rowCount = (int) Math.ceil(childCount * 1.0f / spanCount);
        for (int columnIndex = 0, rowIndex, lastColumnIndex = spanCount - 1; columnIndex < spanCount; columnIndex++) {
            for (rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                int position = rowIndex * spanCount + columnIndex;
                // Skips the empty slots of a partial last row: with 7 children and span 3, column
                // 1 of row 2 gives position 7, which is not below 7.
                if (position >= childCount)
                    continue;
                View child = parent.getChildAt(position);
                //画竖直的分割线
                if (columnIndex < lastColumnIndex && isDrawVerticalDivider) {
                    // The line covers the child's last pixel column and its height minus top and
                    // bottom padding, so it is inset from the cell's top and bottom edges.
                    divider.setBounds(child.getRight() - 1, child.getTop() + child.getPaddingTop()
                            , child.getRight(), child.getBottom() - child.getPaddingBottom());
                    divider.draw(c);
                }

                if (rowIndex < rowCount) {
                    if (isShowTopDivider || rowIndex != 0) {
                        // A row that fails either gate draws neither its top nor its bottom line:
                        // the first row when the top line is off, and the last row when the bottom
                        // line is off. Where rows touch, one row's bottom line and the next row's
                        // top line fall on the same pixel row.
                        if (isShowBottomDivider || rowIndex != rowCount - 1) {
                            divider.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getTop() + 1);
                            divider.draw(c);

                            c.save();
                            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1);
                            divider.draw(c);
                            c.restore();
                        }
                    }
                }
            }

        }
    }

    public void setDrawVerticalDivider(boolean isDrawVerticalDivider) {
        this.isDrawVerticalDivider = isDrawVerticalDivider;
    }

    /**
     * Returns this so the setting can be chained after construction.
     */
    public GridDividerItemDecoration enableShowTopDivider(boolean show) {
        isShowTopDivider = show;
        return this;
    }

    public GridDividerItemDecoration enableShowBottomDivider(boolean show) {
        isShowBottomDivider = show;
        return this;
    }
}
