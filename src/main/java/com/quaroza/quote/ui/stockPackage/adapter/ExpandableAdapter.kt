/*
 * Flattens a backing list of plain items and `GroupData` entries into display positions. A
 * collapsed group takes one position, its header. An expanded group takes `mapToSize(item) + 2`
 * positions: the header at offset 0, then `mapToChild` for offsets 1 and up. `getItemCount`,
 * `getItemByPosition` and `getGroupByPosition` all walk the same running sum, so they agree. For
 * example, with `[A, G, B]` and G expanded with `mapToSize` 2, the count is 6, and position 2
 * resolves to G's child at offset 1.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import androidx.recyclerview.widget.RecyclerView

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

abstract class ExpandableAdapter<VH: RecyclerView.ViewHolder>() : RecyclerArrayAdapter<Any, VH>() {
    override fun getItemCount(): Int {
        var count = 0
        for (i in 0 until super.getItemCount()) {
            val item = get(i)
            count += if (item is GroupData<*>) item.size else 1
        }
        return count
    }

    /**
     * A position past the end returns a new `Any()` instead of throwing.
     */
    fun getItemByPosition(position: Int): Any {
        var count = 0
        for (i in 0 until super.getItemCount()) {
            val item = get(i)
            val group = if (item is GroupData<*>) item.size else 1
            count += group
            if (position < count) {
                return if (item is GroupData<*>) {
                    // The offset is measured from the group's first position. In the example,
                    // count is 5 after G, so position 2 gives 2 - 5 + 4 = 1.
                    val offset = position - count + item.size
                    item.getItem(offset)
                } else item
            }
        }
        return Any()
    }

    /**
     * Returns the header of the group that covers the position, or the plain item itself.
     */
    fun getGroupByPosition(position: Int): Any {
        var count = 0
        for (i in 0 until super.getItemCount()) {
            val item = get(i)
            val group = if (item is GroupData<*>) item.size else 1
            count += group
            if (position < count) {
                return if (item is GroupData<*>) item.item else item
            }
        }
        return Any()
    }

    /**
     * `pos` counts only `GroupData` entries, not display positions or plain items. If no group has
     * that index, nothing changes.
     */
    fun toggleExpand(pos: Int) {
        var count = 0
        for (item in data) {
            if (item is GroupData<*>) {
                if (count == pos) {
                    item.isExpanded = !item.isExpanded
                    notifyDataSetChanged()
                    return
                }
                count += 1
            }
        }
    }

    /**
     * Matches a group by equality of its header item and returns the new state. If nothing
     * matches, it returns true and changes nothing.
     */
    fun toggleExpand(data: Any): Boolean {
        for (item in this.data) {
            if (item is GroupData<*>) {
                if (item.item == data) {
                    item.isExpanded = !item.isExpanded
                    notifyDataSetChanged()
                    return item.isExpanded
                }
            }
        }
        return true
    }

    fun isExpanded(data: Any): Boolean {
        for (item in this.data) {
            if (item is GroupData<*>) {
                if (item.item == data) {
                    return item.isExpanded
                }
            }
        }
        return false
    }

    /**
     * Returns the first group whose `contain` predicate accepts the child. The default predicate
     * is always false, so groups built without one never match.
     */
    fun getGroupData(child: Any): GroupData<*>? {
        data.forEach {
            if (it is GroupData<*>) {
                if (it.containChild(child))
                    return it
            }
        }
        return null
    }

    class GroupData<T : Any>(
        val item: T,
        private val mapToSize: (T) -> Int,
        private val mapToChild: (T, Int) -> Any,
        private val contain: (T, Any) -> Boolean = { _, _ -> false },
        val id: String = ""
    ) {
        var isExpanded = false
        // When expanded, this counts the header plus offsets 1 through `mapToSize(item) + 1`, and
        // each of those offsets is passed to `mapToChild`.
        val size: Int get() = if (isExpanded) {
            mapToSize(item) + 2
        } else {
            1
        }

        fun getItem(offset: Int): Any {
            return if (offset == 0) item else mapToChild(item, offset)
        }

        fun containChild(child: Any): Boolean {
            return contain(item, child)
        }
    }
}
