/*
 * Shows futures holdings as a single PinnedHolding section for Region.FUT, added once at
 * construction. updateHoldings forwards the whole list, null included, to that section after the
 * base class records its size.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.Region
import base.stock.data.SegType
import base.stock.trade.ui.R

import com.quaroza.kernel.data.Holding

/**
 * Description: 期货的持仓
 *
 */

class HoldingGroupFut constructor(
    segType: SegType,
    secGroupType: String
) : HoldingGroup(segType, secGroupType) {

    private val holdingData = PinnedHolding(
        segType,
        secGroupType,
        PinnedData(
            Region.FUT,
            R.drawable.ic_future,
            R.string.common_futures,
            Region.FUT.marketCurrency
        ),
        sectionName = Region.FUT.name
    )

    init {
        addSection(holdingData)
    }

    override fun updateHoldings(holdings: List<Holding>?) {
        super.updateHoldings(holdings)
        holdingData.setHolding(holdings)
    }
}
