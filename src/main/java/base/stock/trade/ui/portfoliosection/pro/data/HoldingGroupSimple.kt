/*
 * Shows all holdings in one catch-all PinnedHolding section named "other", added at construction.
 * updateHoldings forwards the list unchanged after the base class records its size.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.SegType

import com.quaroza.kernel.data.Holding

class HoldingGroupSimple(
    segType: SegType,
    secGroupType: String
) : HoldingGroup(segType, secGroupType) {

    /**
     * Uses the same positional value 5 and viewType 4 as the Note group's Other section.
     */
    private val holdingData = PinnedHolding(
        segType,
        secGroupType,
        PinnedData(Region.NULL, 0, 0, Currency.USD),
        5,
        viewType = 4,
        sectionName = "other"
    )

    init {
        addSection(holdingData)
    }

    override fun updateHoldings(holdings: List<Holding>?) {
        super.updateHoldings(holdings)
        holdingData.setHolding(holdings)
    }
}
