/*
 * Groups stock holdings by market region, with one PinnedHolding per region in regionsMap and a
 * PinnedHoldingSecUK for the UK. Sections are built in init but only added by updateSections, so
 * none exist before the first updateHoldings. Each update buckets holdings by region and hands
 * every region its bucket. It then sets the US header's yesterday-PnL flag and rebuilds the
 * section list in the order MarketSequenceModel gives.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.trade.ui.R

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.model.MarketSequenceModel

/**
 * Description: 股票的持仓
 *
 */

class HoldingGroupSec constructor(
    segType: SegType,
    secGroupType: String
) : HoldingGroup(segType, secGroupType) {

    /**
     * Region.OTHER is the catch-all bucket for regions not listed here.
     */
    private val regionsMap = mapOf(
        Region.US to R.drawable.ic_us_stock,
        Region.HK to R.drawable.ic_hk_stock,
        Region.CN to R.drawable.ic_cn_stock,
        Region.SI to R.drawable.ic_market_index_sgp,
        Region.UK to R.drawable.ic_uk_stock,
        Region.AU to R.drawable.ic_market_index_aus,
        Region.NZ to R.drawable.ic_market_index_nz,
        Region.OTHER to R.drawable.bg_transparent,
    )

    private val holdingCollection = LinkedHashMap<Region, PinnedHolding>()

    init {
        regionsMap.forEach {
            if (it.key == Region.UK) {
                val data = PinnedData(
                    it.key,
                    it.value,
                    it.key.marketStringRes,
                    it.key.marketCurrency
                )
                holdingCollection[it.key] = PinnedHoldingSecUK(
                    segType,
                    secGroupType,
                    data,
                    Region.UK.name
                )
            } else {
                val data = PinnedData(
                    it.key,
                    it.value,
                    it.key.marketStringRes,
                    it.key.marketCurrency
                )
                holdingCollection[it.key] = PinnedHolding(
                    segType,
                    secGroupType,
                    data,
                    sectionName = it.key.name
                )
            }
        }
    }

    override fun updateHoldings(holdings: List<Holding>?) {
        super.updateHoldings(holdings)

        val secHoldingsMap = mutableMapOf<Region, MutableList<Holding>?>()
        holdings?.forEach {
            var currency = it.region
            // isCn takes precedence over the region field, so a holding with isCn set lands in CN
            // whatever its region. Any other region outside regionsMap falls to OTHER.
            if (it.isCn) {
                currency = Region.CN
            } else if (!regionsMap.keys.contains(it.region)) {
                currency = Region.OTHER
            }

            if (secHoldingsMap[currency] == null) {
                secHoldingsMap[currency] = mutableListOf()
            }
            secHoldingsMap[currency]?.add(it)
        }

        // A region with no holdings this update is passed null.
        holdingCollection.forEach {
            it.value.setHolding(secHoldingsMap[it.key])
        }

        //更新市场头部
        holdingCollection[Region.US]?.let {
            // The flag is true only when the SEC position calculation setting is "Overnight" and
            // at least one US holding has a non-NaN yesterdayPnl.
            val enableYestPl = PositionSettingsModel.getPositionCalculation(SegType.SEC) == "Overnight"
            it.pinnedData.showYesterdayPnl =
                enableYestPl && it.getHolding()?.firstOrNull { !it.yesterdayPnl.isNaN() } != null
        }
        updateSections()
    }

    /**
     * 更新分组
     */
    private fun updateSections() {
        val priority = MarketSequenceModel.getMarketSequences().toMutableList()
        // Sections follow the market sequence. For SEC, CN is appended last when the sequence
        // lacks it, so [US, HK] becomes [US, HK, CN].
        if (segType == SegType.SEC && !priority.contains(Region.CN.name)) priority.add(Region.CN.name)

        val priorityHolding = mutableListOf<PinnedHolding>()

        priority.forEach {
            // Names whose Region.fromString result has no section are skipped. Regions absent from
            // the sequence are not re-added, so their holdings go unlisted.
            holdingCollection[Region.fromString(it)]?.let {
                priorityHolding.add(it)
            }
        }

        clear()
        addAllSections(priorityHolding)
    }
}
