/*
 * Adds a header row and an optional tail row around a SimpleSection's data rows, shifting data
 * lookups and view types by one; getSection is inherited, so bound positions include the header.
 */
package com.quaroza.stock.ui.recyclerview.section

open class HeaderFooterSimpleSection<T>(sectionName: String, viewType: Int, private val viewTypeHead: Int, private val viewTypeTail: Int) : SimpleSection<T>(sectionName, viewType), IFoldable {
    override var text: String? = null
    var goneWhenEmpty: Boolean = true
    override var expand: Boolean = true

    private fun isEnabledTail(): Boolean {
        return viewTypeTail != BaseSectionAdapter.VIEW_TYPE_UNKNOWN
    }

    override fun getData(position: Int): T? {
        // Header and tail rows carry no data and return null; e.g. with 3 items, tail on and
        // expanded, position 4 is the tail and position 2 reads item 1.
        if (position != 0 && (!isEnabledTail() || position != getItemCount() - 1)) {
            return super.getData(position - 1)
        } else {
            return null
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return viewTypeHead
        }
        if (isEnabledTail() && position == getItemCount() - 1) {
            return viewTypeTail
        }
        return super.getItemViewType(position - 1)
    }

    // Header row plus the data rows (when expanded) plus an optional tail row
    override fun getItemCount(): Int {
        var childCount = getDatasSize()
        if (goneWhenEmpty && childCount == 0) return 0
        if (!expand) {
            childCount = 0
        }
        return childCount + 1 + if (isEnabledTail()) 1 else 0
    }
}
