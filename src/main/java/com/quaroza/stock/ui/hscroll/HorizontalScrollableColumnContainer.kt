/*
 * Turns touches anywhere in this container into horizontal scrolling of an attached RecyclerView,
 * and keeps a column header and a right arrow in step with it. After inflation the first XML child
 * is moved into an inflated header template; attachRecyclerView then installs a layout manager
 * whose horizontal scrolls shift that header by the same amount and enable or disable the arrow. A
 * gesture detector feeds scrolls and flings to the RecyclerView, and clicking the arrow jumps to
 * the next column. attachRecyclerView must be called after inflation, because it uses the header
 * and the arrow.
 */
package com.quaroza.stock.ui.hscroll

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import base.stock.tools.gone

import com.quaroza.common.ui.R

class HorizontalScrollableColumnContainer@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    /**
     * Read from the show_arrow_right attribute; true when the attribute is missing.
     */
    private var showArrowRight: Boolean = true
    private var attachedRecyclerView: RecyclerView? = null
    private var gesture: GestureDetector? = null
    internal lateinit var columnHeaderLayout: HorizontalScrollableLayout
    internal lateinit var arrowRight: View

    init {
        gesture = GestureDetector(context, this)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalScrollableColumnContainer)
            showArrowRight = a.getBoolean(R.styleable.HorizontalScrollableColumnContainer_show_arrow_right, showArrowRight)
            a.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The first XML child must be a HorizontalScrollableLayout, or this cast throws; it is
        // detached before the template is inflated so it can be reparented into the template's
        // content area.
        columnHeaderLayout = getChildAt(0) as HorizontalScrollableLayout
        removeViewAt(0)
        LayoutInflater.from(context).inflate(R.layout.horizontal_scrollable_column_header, this)
        arrowRight = findViewById(R.id.scrollable_column_header_arrow_right)
        val contentView = findViewById<ViewGroup>(R.id.scrollable_column_header_content)
        contentView.addView(columnHeaderLayout)
        arrowRight = findViewById(R.id.scrollable_column_header_arrow_right)
        if (!showArrowRight) {
            arrowRight.gone()
        }
    }

    /**
     * Every event goes both to the gesture detector and to normal child dispatch, and the
     * container always reports it handled, so the detector keeps receiving the rest of the
     * gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gesture?.onTouchEvent(ev)
        super.dispatchTouchEvent(ev)
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // The detector reports distance as the previous position minus the current one, which
        // already matches scrollBy's sign; fractions are truncated.
        attachedRecyclerView?.scrollBy(distanceX.toInt(), distanceY.toInt())
        return true
    }

    override fun onLongPress(e: MotionEvent) {

    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Fling velocity points the way the finger moved, so it is negated to move content the
        // same way as a scroll; with nothing attached this returns false.
        return attachedRecyclerView?.fling(-velocityX.toInt(), -velocityY.toInt()) ?: false
    }

    /**
     * Replaces any layout manager the list already has; canScrollVertical and onLoadMore go to
     * ScrollableLinearLayoutManager unchanged.
     */
    fun attachRecyclerView(recyclerView: RecyclerView, canScrollVertical: Boolean, onLoadMore: (() -> Unit)? = null) {
        attachedRecyclerView = recyclerView
        // Syncs the horizontal scroll state to the arrow and the column header
        val layoutManager = object : ScrollableLinearLayoutManager(context, canScrollVertical, true, onLoadMore) {

            override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                // Pixels actually scrolled, which can be less than dx at either edge.
                val scrollHorizontallyBy = super.scrollHorizontallyBy(dx, recycler, state)
                arrowRight.run {
                    // The arrow is disabled only when moving toward the end scrolls nothing: dx 20
                    // returning 0 disables it, while dx -20 or any real movement enables it.
                    isEnabled = scrollHorizontallyBy != 0 || dx <= 0 // there is scrolled distance, or fling right
                }
                // Moves the header opposite to the content by the same pixels, and these offsets
                // add up across calls, so the header stays lined up with the rows.
                columnHeaderLayout.offsetLeftAndRight(-scrollHorizontallyBy)
                return scrollHorizontallyBy
            }
        }
        recyclerView.layoutManager = layoutManager
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        arrowRight.setOnClickListener {
            // The first attached child serves as the reference row for finding the next column
            // boundary.
            if (recyclerView.childCount > 0 && recyclerView.getChildAt(0) is HorizontalScrollableLayout) {
                (recyclerView.getChildAt(0) as? HorizontalScrollableLayout)?.let {
                    // A positive distance is scrolled with the arrow's width added; e.g. distance
                    // 120 and arrow width 40 give scrollBy(160, 0).
                    val scrollDistance = it.resolveNextColumn(layoutManager.orientationHelper.endAfterPadding)
                    if (scrollDistance > 0) {
                        recyclerView.scrollBy(scrollDistance + arrowRight.width, 0)
                    }
                    // Zero or a negative distance means no further column, so the arrow is
                    // disabled.
                    arrowRight.isEnabled = (scrollDistance > 0)
                }
            }
        }
    }
}
