/*
 * Scroll listener that tracks whether a RecyclerView is at its end, or within a set number of
 * items of it, and calls onReachEnd when scrolling settles or stops there. onScrolled recomputes
 * the end flag and onScrollStateChanged fires the callback. With optimized loading, isLoading lets
 * the callback fire once per visit to the end, until the list scrolls away.
 */
package com.quaroza.stock.ui.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 列表滚到底部事件回调
 * 推荐 bottomReachOffset = 5，即距离底部只剩5个item时回调
 *
 */
open class ScrollBottomListener : RecyclerView.OnScrollListener() {

    /**
     * Set just before onReachEnd under optimized loading; only onScrolled clears it, once the list
     * is no longer at the end.
     */
    var isLoading = false // 是否已经loading
        private set
    var mIsEnd: Boolean = false // 是否到底
        private set

    /**
     * Zero or below falls back to the last-item-fully-visible check, which only linear layouts
     * get.
     */
    private var bottomReachOffset = -1 // 推荐 5

    fun setBottomReachOffset(bottomReachOffset: Int) {
        this.bottomReachOffset = bottomReachOffset
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // 手指触摸，开始拖动
            return
        }
        // Settling and idle states both arrive here, so without the isLoading guard one fling
        // could call onReachEnd twice.
        if (mIsEnd) {
            if (shouldOptimizeLoading()) {
                if (!isLoading) {
                    isLoading = true
                    onReachEnd()
                }
            } else {
                onReachEnd()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager
        // A positive offset uses the near-bottom check; otherwise only LinearLayoutManager and its
        // subclasses recompute the flag, and other managers keep the previous value.
        if (bottomReachOffset > 0) {
            mIsEnd = isReachBottomOffset(recyclerView, bottomReachOffset)
        } else if (layoutManager is LinearLayoutManager) {
            mIsEnd = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
        }
        if (shouldOptimizeLoading() && !mIsEnd) {
            isLoading = false
        }
    }

    protected open fun shouldOptimizeLoading(): Boolean {
        return true
    }

    open fun onReachEnd() {

    }

    companion object {
        const val BOTTOM_REACH_OFFSET_RECOMMEND = 5
        const val BOTTOM_REACH_OFFSET_UNSPECIFIED = -1
        /**
         * recyclerView是否滚动到底部的第bottomReachOffset项
         */
        @JvmStatic
        fun isReachBottomOffset(recyclerView: RecyclerView, bottomReachOffset: Int): Boolean {
            if (bottomReachOffset == BOTTOM_REACH_OFFSET_UNSPECIFIED) {
                return false
            }
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val itemCount = layoutManager.itemCount
                // Lists no longer than the offset never count as reaching it.
                if (itemCount <= bottomReachOffset) {
                    return false
                }
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Example: offset 5, 20 items, last visible index 14 gives 14+5+1=20, so true;
                // index 13 gives 19, so false.
                return (lastVisibleItemPosition + bottomReachOffset + 1) >= itemCount //lastVisibleItem 从0开始的
            } else if (layoutManager is StaggeredGridLayoutManager) {
                val itemCount = layoutManager.itemCount
                if (itemCount <= bottomReachOffset) {
                    return false
                }
                // Only the first span's last visible position is compared.
                val lastVisibleItem = layoutManager.findLastVisibleItemPositions(null)[0]
                return lastVisibleItem + bottomReachOffset + 1 >= itemCount //lastVisibleItem 从0开始的
            }
            return false
        }
    }
}
