/*
 * Switches a RecyclerView between one-column and two-column layout, depending on whether its width
 * counts as wide screen. It installs a two-span GridLayoutManager, and the span sizes and an item
 * decoration's side gaps both read the shared isWideScreen flag. Layout changes and setEnable
 * recompute that flag and refresh decorations and data when it changes. Header positions are
 * mapped through HeaderViewRecyclerAdapter so they stay full width, and EvenAdapter can drop a
 * trailing odd item so the last row is full.
 */
package com.quaroza.stock.ui.recyclerview

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.hardware.DensityUtil

class WideScreenListHelper(val recyclerView: RecyclerView) : View.OnLayoutChangeListener {
    /**
     * Read by the span lookup, the decoration, isLastRow and EvenAdapter; written only by
     * checkWideScreen.
     */
    private var isWideScreen = false
    private var enable: Boolean = true

    /**
     * Must stay after the field initializers, or enable would still be false when the first width
     * check runs.
     */
    init {
        initWideScreenList()
    }

    private fun initWideScreenList() {
        // The width may still be 0 before the first layout; onLayoutChange re-checks once real
        // bounds exist.
        checkWideScreen(recyclerView.width)
        recyclerView.addOnLayoutChangeListener(this)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (!isWideScreen) {
                    outRect.left = 0
                    outRect.right = 0
                    return
                }
                val position = getDataPositionInList(parent.getChildLayoutPosition(view))
                // Odd data positions get a 10dp left gap; even ones, and positions mapped to
                // NO_POSITION, get a 10dp right gap.
                if (position != RecyclerView.NO_POSITION && position % 2 != 0) {
                    // 面板左边
                    outRect.left = DensityUtil.dp2px(recyclerView.context, 10f)
                } else {
                    // 面板右边
                    outRect.right = DensityUtil.dp2px(recyclerView.context, 10f)
                }
            }
        })
        // Replaces any layout manager already set; single-column mode still uses this grid, with
        // every item spanning both columns.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isWideScreen) {
                        val listPosition = getDataPositionInList(position)
                        if (listPosition != RecyclerView.NO_POSITION) {
                            1 //占1个span
                        } else {
                            2 //占2个span,例如作为Header的情形
                        }
                    } else {
                        2     // 非宽屏独占一行
                    }
                }
            }
        }
    }

    /**
     * Example, wide screen, no headers, 6 items: position 5 matches the first check and 4 the
     * second, so both cells of the final row report true.
     */
    fun isLastRow(position: Int): Boolean {
        if (position == (recyclerView.adapter?.itemCount ?: 0) - 1) {
            return true
        }
        if (isWideScreen) {
            val listPosition = getDataPositionInList(position)
            // Compares the mapped data position with the adapter count minus two.
            return listPosition == (recyclerView.adapter?.itemCount ?: 0) - 2
        }
        return false
    }

    /**
     * Turning it off forces single-column mode even on wide widths.
     */
    fun setEnable(isEnable: Boolean) {
        enable = isEnable
        checkWideScreen(recyclerView.width)
    }

    /**
     * For HeaderFooterRecyclerView the adapter must be a HeaderViewRecyclerAdapter or the cast
     * throws; callers treat positions returned as NO_POSITION as full-width rows.
     */
    private fun getDataPositionInList(position: Int): Int {
        if (recyclerView is HeaderFooterRecyclerView<*>) {
            val adapter = recyclerView.adapter
            return (adapter as HeaderViewRecyclerAdapter).getPositionInData(position)
        }
        return position
    }

    /**
     * The result must be set as the RecyclerView's adapter for the odd-item trimming to take
     * effect.
     */
    fun <VH : RecyclerView.ViewHolder> wrapEvenAdapter(adapter: RecyclerView.Adapter<VH>): RecyclerView.Adapter<VH> {
        return EvenAdapter(adapter)
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        checkWideScreen(right - left)
    }

    private fun checkWideScreen(widthPx: Int) {
        val isWideScreen = enable && DensityUtil.isWideScreen(recyclerView.context, widthPx)
        // Refreshes only on a real change; posting keeps notifyDataSetChanged out of the layout
        // pass in which onLayoutChange runs.
        if (this.isWideScreen != isWideScreen) {
            this.isWideScreen = isWideScreen
            recyclerView.post {
                recyclerView.invalidateItemDecorations()
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        const val TAG = "WideScreenListHelper"
    }

    /**
     * Delegating wrapper whose only change is the item count.
     */
    inner class EvenAdapter<VH : RecyclerView.ViewHolder>(val adapter: RecyclerView.Adapter<VH>) :
            RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return adapter.onCreateViewHolder(parent, viewType)
        }

        override fun getItemCount(): Int {
            val itemCount = adapter.itemCount
            // Example: 7 items on wide screen report 6, so the grid shows three full rows and the
            // seventh item is not shown.
            if (isWideScreen && itemCount > 0 && itemCount % 2 == 1) {
                // 宽屏时去掉末尾落单的一项
                return itemCount - 1
            }
            return itemCount
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            return adapter.onBindViewHolder(holder, position)
        }

        /**
         * Observers go to the wrapped adapter, so its own notify calls reach the RecyclerView
         * directly.
         */
        override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            adapter.registerAdapterDataObserver(observer)
        }

        override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            adapter.unregisterAdapterDataObserver(observer)
        }

        override fun findRelativeAdapterPositionIn(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>, viewHolder: RecyclerView.ViewHolder, localPosition: Int): Int {
            // A lookup addressed to this wrapper is answered by the wrapped adapter for itself,
            // since positions are not remapped.
            if (adapter === this) {
                return this.adapter.findRelativeAdapterPositionIn(this.adapter, viewHolder, localPosition)
            }
            return this.adapter.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition)
        }

        override fun getItemId(position: Int): Long = adapter.getItemId(position)

        override fun getItemViewType(position: Int): Int {
            return adapter.getItemViewType(position)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView)
        }

        override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
            adapter.onBindViewHolder(holder, position, payloads)
        }

        override fun onFailedToRecycleView(holder: VH): Boolean {
            return adapter.onFailedToRecycleView(holder)
        }

        override fun onViewAttachedToWindow(holder: VH) {
            adapter.onViewAttachedToWindow(holder)
        }

        override fun onViewDetachedFromWindow(holder: VH) {
            adapter.onViewDetachedFromWindow(holder)
        }

        override fun onViewRecycled(holder: VH) {
            adapter.onViewRecycled(holder)
        }

        override fun setHasStableIds(hasStableIds: Boolean) {
            adapter.setHasStableIds(hasStableIds)
        }

        override fun setStateRestorationPolicy(strategy: RecyclerView.Adapter.StateRestorationPolicy) {
            adapter.setStateRestorationPolicy(strategy)
        }

    }

}
