package com.quaroza.stock.ui.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a drawable as a divider between list items, below each item and/or to its right, depending
 * on the orientation mode. getItemOffsets reserves the divider's size before each item except the
 * first, and onDrawOver paints the divider after each child into the space that the next child
 * reserved. For this reason, the last child's divider is skipped unless the footer flag is set. A
 * null drawable gives zero offsets and draws nothing.
 */
class SimpleItemDecoration : RecyclerView.ItemDecoration {

    private var mShowFooterDivider = false

    private var mShowHeaderDivider = false

    private var mDivider: Drawable? = null
    /**
     * Defaults to vertical lists: the divider is a horizontal bar under each item.
     */
    private var mOrientation = VERTICAL_ONLY
    /**
     * Pixel insets from the left (first) and right (second) padding edges, used only for the bars
     * drawn between vertically stacked items.
     */
    private var horizontalMargin: Pair<Int, Int> = Pair(0, 0)

    constructor(context: Context, @DrawableRes drawableRes: Int) {
        mDivider = ContextCompat.getDrawable(context, drawableRes)
    }

    constructor(drawable: Drawable) {
        mDivider = drawable

    }

    /**
     * The stored mode selects the branch in both getItemOffsets and onDrawOver. A value that
     * matches none of the three constants makes both methods do nothing.
     */
    fun setOrientation(orientation: Int) {
        require(!(mOrientation != HORIZONTAL_ONLY && mOrientation != VERTICAL_ONLY && mOrientation != GRID)) { "Invalid orientation" }
        mOrientation = orientation
    }

    fun setShowFooterDivider(show: Boolean) {
        this.mShowFooterDivider = show
    }

    fun setShowHeaderDivider(show: Boolean) {
        this.mShowHeaderDivider = show
    }

    fun setHorizontalMargin(margin: Pair<Int, Int>) {
        horizontalMargin = margin
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The first adapter item gets no offset, because no divider sits before it.
        if (parent.getChildAdapterPosition(view) == 0) {
            return
        }
        if (mOrientation == VERTICAL_ONLY) {
            outRect.top = mDivider?.intrinsicHeight ?: 0
        } else if (mOrientation == HORIZONTAL_ONLY) {
            outRect.left = mDivider?.intrinsicWidth ?: 0
        } else if (mOrientation == GRID) {
            // GRID reserves space both above and to the left of each item after the first.
            outRect.top = mDivider?.intrinsicHeight ?: 0
            outRect.left = mDivider?.intrinsicWidth ?: 0
        }
    }


    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (mOrientation == VERTICAL_ONLY) {
            drawVertical(c, parent)
        } else if (mOrientation == HORIZONTAL_ONLY) {
            drawHorizontal(c, parent)
        } else if (mOrientation == GRID) {
            drawHorizontal(c, parent)
            drawVertical(c, parent)
        }
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft + horizontalMargin.first
        val right = parent.width - parent.paddingRight - horizontalMargin.second
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The bar starts just below the child's bottom margin, which is inside the top offset
            // reserved for the following item.
            val top = child.bottom + params.bottomMargin
            val bottom = top + (mDivider?.intrinsicHeight ?: 0)
            // Only the last attached child is skipped, so a divider can still be drawn below the
            // last visible item when more items follow off screen.
            if (i == parent.childCount - 1 && !mShowFooterDivider)
                    continue
            mDivider?.setBounds(left, top, right, bottom)
            mDivider?.draw(c)
        }
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        // Vertical bars span the parent's full padded height, whatever height each child has.
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + params.rightMargin
            val right = left + (mDivider?.intrinsicWidth ?: 0)
            if (i == parent.childCount - 1 && !mShowFooterDivider)
                continue
            mDivider?.setBounds(left, top, right, bottom)
            mDivider?.draw(c)
        }
    }


    companion object {
        const val HORIZONTAL_ONLY = 0
        const val VERTICAL_ONLY = 1
        /**
         * Draws dividers both between columns and between rows.
         */
        const val GRID = 2// grid layout manager need HORIZONTAL_ONLY & VERTICAL_ONLY.

    }
}
