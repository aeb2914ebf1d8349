/*
 * Sorts portfolio sections by a fixed group rank and breaks ties with the shared default section
 * comparator.
 */
package base.stock.trade.ui.portfoliosection

import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.ui.recyclerview.section.SectionComparators

import java.util.Comparator

class PortfolioSectionComparators {
    companion object {
        val holdingGroupComparator = object : Comparator<BaseSectionAdapter.BaseSection> {
            override fun compare(o1: BaseSectionAdapter.BaseSection, o2: BaseSectionAdapter.BaseSection): Int {
                val index1 = getIndex(o1.sectionName)
                val index2 = getIndex(o2.sectionName)

                // A lower rank sorts first, so CASH (0) comes before BOND (8). Two unknown names
                // both rank 9, so the default comparator decides between them.
                return if (index1 > index2) 1
                else if (index1 < index2) -1
                else SectionComparators.defaultComparator.compare(o1, o2)
            }

            // 持仓分组的排列顺序，未知分组排在最后
            fun getIndex(name: String): Int {
                // Matching on the section name is exact and case-sensitive, so any other spelling
                // falls to rank 9.
                return when (name) {
                    "CASH" -> 0
                    "VAULT" -> 1
                    "SECURITY" -> 2
                    "DIGI" -> 3
                    "FUT" -> 4
                    "FUND" -> 5
                    "PORTFOLIO" -> 6
                    "NOTE" -> 7
                    "BOND" -> 8
                    else -> 9
                }
            }
        }
    }
}
