/*
 * Wraps a MultiSection with a header row at local position 0 and, when viewTypeTail is not
 * VIEW_TYPE_UNKNOWN, a tail row at the end. Child rows sit between them, shifted by one. Counting,
 * type lookup, section lookup and indexOf all apply that shift, and the expand and goneWhenEmpty
 * flags decide how many child rows are counted.
 */
package com.quaroza.stock.ui.recyclerview.section

open class HeaderFooterMultiSection<T : BaseSectionAdapter.BaseSection>(sectionName: String, sections: List<T>? = null, comparator: Comparator<BaseSectionAdapter.BaseSection> = SectionComparators.nullComparator, private val viewTypeHead: Int, private val viewTypeTail: Int = BaseSectionAdapter.VIEW_TYPE_UNKNOWN) : MultiSection<T>(sectionName, sections, comparator), IFoldable {

    override var text: String? = null
    var goneWhenEmpty: Boolean = true
    override var expand: Boolean = true

    private fun isEnabledTail(): Boolean {
        return viewTypeTail != BaseSectionAdapter.VIEW_TYPE_UNKNOWN
    }

    fun getChildCount(): Int {
        return super.getItemCount()
    }

    override fun getSection(position: Int): BaseSectionAdapter.SectionData? {
        // Example: children with 2 and 3 rows, tail on and expanded, give 7 rows; positions 0 and
        // 6 resolve to this section, and position 3 goes to child position 2, the second child's
        // first row.
        if (position != 0 && (!isEnabledTail() || position != getItemCount() - 1)) {
            return super.getSection(position - 1)
        } else {
            BaseSectionAdapter.SectionData.CACHE.section = this
            BaseSectionAdapter.SectionData.CACHE.position = position
            return BaseSectionAdapter.SectionData.CACHE
        }
    }

    // Header row plus the children (when expanded) plus an optional tail row
    override fun getItemCount(): Int {
        var childCount = getChildCount()
        // With no child rows the whole block, header included, disappears unless goneWhenEmpty is
        // cleared.
        if (goneWhenEmpty && childCount == 0) return 0
        if (!expand) {
            childCount = 0
        }
        return childCount + 1 + if (isEnabledTail()) 1 else 0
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

    override fun indexOf(section: BaseSectionAdapter.BaseSection): Int {
        if (getItemCount() > 0) {
            if (section === this) {
                return 0
            }
            val indexOf = super.indexOf(section)
            if (indexOf >= 0) {
                return indexOf + 1
            }
        }
        return -1
    }
}
