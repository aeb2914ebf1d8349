/*
 * Grid layout manager that sizes the list to show every row at once instead of scrolling. It
 * measures only the item at position 0 and multiplies that height by the row count, so every row
 * is assumed to be as tall as the first item.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CollapsedGridLayoutManager extends GridLayoutManager {
    public CollapsedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CollapsedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CollapsedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int itemCount=state.getItemCount();
        // Both the state's count and the adapter count must be positive to get a view for position
        // 0; otherwise the normal grid measurement is used.
        if(itemCount>0&&getItemCount()>0){
            View view=recycler.getViewForPosition(0);
            // Float division before ceil counts a partly filled last row, e.g. 7 items in 3 spans
            // gives 3 rows.
            int rowsNumber=(int) Math.ceil(itemCount*1.0f/getSpanCount());
            // With UNSPECIFIED specs the child reports its natural height.
            this.measureChild(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height =view.getMeasuredHeight();
            // The width is the size from widthSpec and heightSpec is ignored, e.g. a 100px item
            // over 3 rows gives 300px.
            this.setMeasuredDimension(View.MeasureSpec.getSize(widthSpec),height*rowsNumber);
        }else{
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
