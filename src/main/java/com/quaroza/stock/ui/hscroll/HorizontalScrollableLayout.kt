/*
 * Keeps a row's first child in place and, after inflation, moves every later child into one inner
 * horizontal LinearLayout, unless this layout's own width is match_parent; offsetLeftAndRight then
 * shifts only that inner layout's children. ScrollableLinearLayoutManager calls that offset on
 * each row while scrolling. The row records the first scrolled column's left in leftOffset and
 * reapplies it in onLayout after each layout pass. Sortable TextView columns are wired to
 * notifySortableColumnClick during inflation, using the settings held in the nested LayoutParams.
 */
package com.quaroza.stock.ui.hscroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quaroza.common.ui.R
import com.quaroza.stock.utils.MATCH_PARENT
import com.quaroza.stock.utils.WRAP_CONTENT

/**
 * This layout keeps the first column fixed, the other columns scrollable horizontally.
 *
 * When inflated, every child after the first one is moved into an inner horizontal [LinearLayout],
 * which is moved by [offsetLeftAndRight]. If the layout width is `match_parent`, the children
 * stay where they are.
 *
 * A [TextView] child becomes a sortable column by `app:layout_sortable`, its initial sort state is
 * taken from `app:layout_sort_state`. `app:has_three_state` defaults to true.
 */
open class HorizontalScrollableLayout : LinearLayout, SortableColumnHeaderParent {

    /**
     * Created on the first addScrollableChild call and appended as the last direct child; it stays
     * null when nothing scrolls.
     */
    private var scrollableLayout: LinearLayout? = null
    private var canScroll: Boolean = true
    private val scrollPadding = intArrayOf(0, 0, 0, 0)

    /**
     * Left of the first scrolled column within the inner layout after the latest
     * offsetLeftAndRight; ScrollableLinearLayoutManager reads it.
     */
    var leftOffset: Int = 0
        private set

    override var hasThreeState = true
    override var currentSortedColumn:View? = null
    override var onSortClickListener: ((TextView, SortableColumnState) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr){
        orientation = LinearLayout.HORIZONTAL
        attrs?.let { attributeSet ->
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HorizontalScrollableLayout)
            hasThreeState = typedArray.getBoolean(R.styleable.HorizontalScrollableLayout_has_three_state, true)
            // Reads this view's own layout_width; match_parent keeps all children as direct
            // children.
            if(ViewGroup.LayoutParams(context, attributeSet).width == MATCH_PARENT){
                canScroll = false
            }
            typedArray.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun onFinishInflate() {
        initScrollableLayout()
        super.onFinishInflate()
    }

    private fun initScrollableLayout() {
        // All direct children, including the first, get their sort setup before any reparenting,
        // so scrolled columns keep their click listener after they move.
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is TextView && view.isSortable()) {
                view.initSortState()
                view.setOnClickListener {
                    notifySortableColumnClick(view,view.nextSortState)
                }
                if(view.currentSortState != SortableColumnState.SORT_NORMAL){
                    setSortState(view, view.currentSortState)
                }
            }
        }

        if (canScroll && childCount > 1) {
            // Children are copied out first because removeViews shifts indices. They are detached
            // before being re-added, since a view that still has a parent cannot be added again.
            val views = arrayOfNulls<View>(childCount - 1)
            for (i in 1 until childCount) {
                views[i - 1] = getChildAt(i)
            }
            removeViews(1, childCount - 1)
            for (view in views) {
                addScrollableChild(view)
            }
        }
    }

    /**
     * Inserts before the last direct child, which is the inner layout once it exists, so the new
     * column stays fixed.
     */
    fun addFixChild(child: View?) {
        addView(child, childCount - 1)
    }

    fun addScrollableChild(child: View?) {
        if (scrollableLayout == null) {
            scrollableLayout = LinearLayout(context)
            scrollableLayout!!.layoutParams = LinearLayout.LayoutParams(scrollableLayout!!.WRAP_CONTENT, scrollableLayout!!.MATCH_PARENT)
            scrollableLayout!!.orientation = LinearLayout.HORIZONTAL
            scrollableLayout!!.setPadding(scrollPadding[0],
                    scrollPadding[1],
                    scrollPadding[2],
                    scrollPadding[3])
            addView(scrollableLayout)
        }
        scrollableLayout!!.addView(child)
    }

    fun setScrollablePadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (scrollableLayout != null) {
            scrollableLayout!!.setPadding(left, top, right, bottom)
        } else {
            scrollPadding[0] = left
            scrollPadding[1] = top
            scrollPadding[2] = right
            scrollPadding[3] = bottom
        }
    }

    /**
     * Maps a flat column index: with childCount 2 (fixed column plus inner layout), index 0 is the
     * fixed column and index 3 is the inner layout's child 2.
     */
    fun getChildView(index: Int): View {
        return if (index < childCount - 1 || scrollableLayout == null) {
            getChildAt(index)
        } else scrollableLayout!!.getChildAt(index - childCount + 1)
    }

    fun getAllChildCount(): Int {
        return if (scrollableLayout == null) {
            childCount
        } else childCount - 1 + scrollableLayout!!.childCount
    }

    /**
     * Shifts only the inner layout's children, never this row or its fixed column; without an
     * inner layout nothing moves.
     */
    override fun offsetLeftAndRight(offset: Int) {
        val count = scrollableLayout?.childCount ?: 0
        for (i in 0 until count) {
            scrollableLayout!!.getChildAt(i).offsetLeftAndRight(offset)
            if (i == 0) {
                leftOffset = scrollableLayout!!.getChildAt(0).left
            }
        }
    }

    /**
     * Walks leftwards from the second-to-last scrolled column to the first one whose right edge
     * fits the visible width, and returns how far the next column sticks out. For example,
     * parentWidth 400 and inner left 100 give 300; with column rights 100, 200, 350, 450 the
     * result is 350 - 300 = 50. Returns 0 with fewer than two columns or when none fits.
     */
    fun resolveNextColumn(parentWidth: Int): Int {
        val count = scrollableLayout?.childCount ?: 0
        var edge = 0
        if (count > 0) {
            val left = parentWidth - scrollableLayout!!.left
            for (i in count - 2 downTo -1 + 1) {
                if (scrollableLayout!!.getChildAt(i).right <= left) {
                    edge = scrollableLayout!!.getChildAt(i + 1).right - left
                    break
                }
            }
        }
        return edge
    }

    /**
     * Layout puts the scrolled columns back at their natural spots, so a nonzero leftOffset is
     * reapplied; a first column laid out at 0 with leftOffset -120 moves by -120.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val count = scrollableLayout?.childCount ?: 0
        if (count > 0 && leftOffset != 0) {
            val offset = leftOffset - scrollableLayout!!.getChildAt(0).left
            offsetLeftAndRight(offset)
        }
    }

    class LayoutParams : LinearLayout.LayoutParams, SortableLayoutParam {
        override var sortable = false
        override var sortState : SortableColumnState = SortableColumnState.SORT_NORMAL

        constructor(width: Int, height: Int, sort: Boolean) : super(width, height) {
            sortable = sort
        }

        constructor(c: Context, attrs: AttributeSet) : super(c, attrs) {
            val a = c.obtainStyledAttributes(attrs,
                    R.styleable.HorizontalScrollableLayout_Layout)
            sortable = a.getBoolean(R.styleable.HorizontalScrollableLayout_Layout_layout_sortable,
                    false)
            val state = a.getInt(R.styleable.HorizontalScrollableLayout_Layout_layout_sort_state,0)
            // The sort state is an ordinal into SortableColumnState.values(), so it must be in
            // range; the default 0 picks the first value.
            sortState = SortableColumnState.values()[state]
            a.recycle()
        }
    }
}
