/*
 * Groups holdings by secGroupType into HoldingGroup sections of a multi-section list, ordered by
 * holdingGroupComparator. updateHoldings buckets the holdings into a scratch map, creating any
 * missing section along the way, and hands each section its list. It then decides whether group
 * titles are shown. Sections are only added, never removed, so a section whose type has no
 * holdings this round receives null.
 */
package base.stock.trade.ui.portfoliosection.pro

import base.stock.data.SegType
import base.stock.trade.ui.portfoliosection.PortfolioSectionComparators
import base.stock.trade.ui.portfoliosection.pro.data.HoldingGroup
import base.stock.trade.ui.portfoliosection.pro.data.HoldingGroupBond
import base.stock.trade.ui.portfoliosection.pro.data.HoldingGroupDigi
import base.stock.trade.ui.portfoliosection.pro.data.HoldingGroupFut
import base.stock.trade.ui.portfoliosection.pro.data.HoldingGroupNote
import base.stock.trade.ui.portfoliosection.pro.data.HoldingGroupSec
import base.stock.trade.ui.portfoliosection.pro.data.HoldingGroupSimple

import com.quaroza.kernel.data.Holding
import com.quaroza.stock.ui.recyclerview.section.MultiSection

import java.util.LinkedHashMap

class PortfolioProSection(val segType: SegType)
    : MultiSection<HoldingGroup>("", comparator = PortfolioSectionComparators.holdingGroupComparator) {
    /**
     * This is scratch storage used only inside updateHoldings. It is cleared before and after each
     * run, so no holdings are kept between updates.
     */
    private val groupHoldingsMap = LinkedHashMap<String, MutableList<Holding>>()

    /**
     * 更新持仓
     */
    fun updateHoldings(holdings: List<Holding>?) {
        groupHoldingsMap.clear()
        Holding.updateHoldingListIndex(holdings)
        holdings?.let {
            for (holding in it) {
                ensureSections(holding)
                val smartGroup = holding.secGroupType
                // Holdings with a null or empty group type get no section and are left out of
                // every list.
                if (smartGroup.isNullOrEmpty()) {
                    continue
                }
                var list = groupHoldingsMap[smartGroup]
                if (list == null) {
                    list = mutableListOf()
                    groupHoldingsMap[smartGroup] = list
                }
                list.add(holding)
            }
        }

        // Every existing section is updated, including ones created in earlier rounds. A lookup
        // that misses passes null.
        for (section in sections) {
            section.updateHoldings(groupHoldingsMap[section.secGroupType])
        }

        groupHoldingsMap.clear()

        calShowGroupTitle()
    }

    /**
     * 确保对应的section被加入到section集合内
     */
    private fun ensureSections(holding: Holding) {
        val smartGroup = holding.secGroupType
        if (smartGroup.isNullOrEmpty()) {
            return
        }

        var section = getSection(smartGroup)
        if (section == null) {
            section = createGroupSection(smartGroup)
            addSection(section)
        }
    }

    /**
     * Known group codes get specialized sections, and any other non-empty code falls back to
     * HoldingGroupSimple.
     */
    private fun createGroupSection(smartGroup: String): HoldingGroup {
        return when (smartGroup) {
            "FUT"->HoldingGroupFut(segType, smartGroup)// 期货
            "BOND"->HoldingGroupBond(segType, smartGroup)// 债券
            "DIGI"->HoldingGroupDigi(segType, smartGroup)// 加密货币
            "NOTE"->HoldingGroupNote(segType, smartGroup)// 美债
            "SECURITY"->HoldingGroupSec(segType, smartGroup)// 证券
            else -> HoldingGroupSimple(segType, smartGroup )
        }
    }

    private fun calShowGroupTitle() {
        var hasOtherGroups = false
        // Titles can appear only in the SEC segment, and only when some non-empty section other
        // than SECURITY exists. For example, holdings only in SECURITY hide every title, while
        // SECURITY plus FUT shows all titles.
        if (segType == SegType.SEC) {
            hasOtherGroups = sections?.find {
                it.getItemCount() > 0 && it.secGroupType != "SECURITY"
            } != null
        }
        for (section in sections) {
            section.showGroupTitle = (hasOtherGroups)
        }
    }
}
