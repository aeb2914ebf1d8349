/*
 * Shows digital-currency holdings as a single PinnedHolding section for Region.CC, added once at
 * construction. updateHoldings passes the whole list, null included, straight to that section
 * after the base class records its size.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.Region
import base.stock.data.SegType
import base.stock.trade.ui.R

import com.quaroza.kernel.data.Holding

/**
 * Description: 数字货币的持仓
 *
 */

class HoldingGroupDigi constructor(
    segType: SegType,
    secGroupType: String
) : HoldingGroup(segType, secGroupType) {

    private val holdingData = PinnedHolding(
        segType,
        secGroupType,
        PinnedData(
            Region.CC,
            R.drawable.ic_market_index_digiccy,
            R.string.mobile_comm_common_virtual_asset,
            Region.CC.marketCurrency
        ),
        sectionName = Region.CC.name
    )

    init {
        // Added in init, so the section exists before the first update.
        addSection(holdingData)
    }

    override fun updateHoldings(holdings: List<Holding>?) {
        super.updateHoldings(holdings)
        holdingData.setHolding(holdings)
    }
}
