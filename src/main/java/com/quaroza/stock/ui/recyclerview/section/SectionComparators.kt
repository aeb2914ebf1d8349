/*
 * Orderings for MultiSection children: nullComparator treats all as equal and is recognised by
 * identity to mean unsorted, while defaultComparator orders by sectionName.
 */
package com.quaroza.stock.ui.recyclerview.section

class SectionComparators {
    companion object {
        val nullComparator = object : Comparator<BaseSectionAdapter.BaseSection> {
            override fun compare(first: BaseSectionAdapter.BaseSection?, second: BaseSectionAdapter.BaseSection?): Int {
                return 0
            }
        }


        val defaultComparator = object : Comparator<BaseSectionAdapter.BaseSection> {
            override fun compare(first: BaseSectionAdapter.BaseSection, second: BaseSectionAdapter.BaseSection): Int {
                // String compareTo may return any magnitude; it is clamped to -1, 0 or 1.
                val compareTo = first.sectionName.compareTo(second.sectionName)
                return if (compareTo > 0) {
                    1
                } else if (compareTo < 0) {
                    -1
                } else {
                    0
                }
            }
        }
    }
}
