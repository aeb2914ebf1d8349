/*
 * Item decoration that reserves space below chosen items and paints a divider there, either from
 * the theme's or a given drawable or as a solid-colour rectangle. getItemOffsets decides for each
 * item whether it gets a divider, from the adapter-position set or drawAll, adds dividerHeight at
 * the bottom, and records the decision as a view tag. onDraw then reads that tag in horizontal
 * mode to paint a strip under each marked child. In vertical mode, drawVertical paints a
 * full-height strip to the right of every child without consulting the tag.
 */
package com.quaroza.stock.ui.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.R;
import base.stock.tools.ResourceUtil;

import java.util.HashSet;
import java.util.Set;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private Paint paint;//如果设置了颜色 分割线就是单一颜色的rect
    private Drawable divider;//如果设置了Drawable 分割线就是Drawable
    private int dividerHeight = 2;//默认分割线高度为2px

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int orientation;

    /**
     * Adapter positions set through setDrawDividerPosition; duplicates collapse into one entry.
     */
    private Set<Integer> drawPositions = new HashSet<>();

    private boolean drawAll = false;

    /**
     * Only LinearLayout.VERTICAL or HORIZONTAL is accepted; any other value throws before any
     * field is set.
     */
    public RecyclerViewDivider(Context context, int orientation) {
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDrawAll(boolean drawAll) {
        this.drawAll = drawAll;
    }

    //通过Drawable设置divider
    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);

        divider = ContextCompat.getDrawable(context, drawableId);
        // The divider's thickness follows the drawable's intrinsic height, replacing the 2px
        // default.
        dividerHeight = divider.getIntrinsicHeight();
    }

    //通过颜色设置divider
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme divider loaded by the delegated constructor stays set, so both it and the
        // paint are drawn, with the rectangle painted last, on top.
        this(context, orientation);
        this.dividerHeight = ResourceUtil.getDimensionPixelSize(dividerHeight);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtil.getColorFromTheme(context, dividerColor));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Replaces the previous set rather than adding to it; passing nothing or null leaves it empty,
     * so only drawAll can then turn dividers on.
     */
    public void setDrawDividerPosition(final int... positions) {
        drawPositions.clear();
        if (positions == null || positions.length <= 0)
            return;

        for (int position : positions) {
            drawPositions.add(position);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        boolean isDraw;
        // Uses the adapter position, so entries in the set match data items rather than the
        // child's index on screen.
        final int childLayoutPosition = parent.getChildAdapterPosition(view);
        if (drawPositions.contains(childLayoutPosition) || drawAll) {
            isDraw = true;
        } else {
            isDraw = false;
        }
        // The boolean tag carries this item's decision to drawHorizontal, which checks it on each
        // child while drawing.
        view.setTag(R.id.tag_divider, isDraw);//tag是用来给onDraw方法使用的
        if (isDraw)
            outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // The strip spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts right under the child's bottom margin; for example, bottom 100,
            // margin 0 and height 2 cover y 100 to 102, the space reserved in getItemOffsets.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            // A null tag means the view has not passed through getItemOffsets, so it gets no
            // divider even when drawAll is set.
            if (child.getTag(R.id.tag_divider) != null && ((boolean) child.getTag(R.id.tag_divider) || drawAll)) {
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
                if (paint != null) {
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        }
    }


    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip sits just right of the child's right margin and spans the parent's height
            // inside its vertical padding; every child gets one here.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
