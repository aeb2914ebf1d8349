/*
 * Groups bond holdings by currency, with one PinnedHolding section per currency in regionsMap. The
 * init block builds every section up front, keyed by currency in regionsMap order, and adds them
 * all at once. updateHoldings then only buckets the incoming list by currency and hands each
 * bucket to its section. The section list set up in init is not touched again here.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.trade.ui.R

import com.quaroza.kernel.data.Holding

/**
 * Description: 债券的持仓
 *
 */

class HoldingGroupBond constructor(
    segType: SegType,
    secGroupType: String
) : HoldingGroup(segType, secGroupType) {

    private val regionsMap = mapOf(
        Currency.USD to R.drawable.ic_us_stock,
        Currency.HKD to R.drawable.ic_hk_stock,
        Currency.CNH to R.drawable.ic_cn_stock,
        Currency.SGD to R.drawable.ic_market_index_sgp,
        Currency.AUD to R.drawable.ic_market_index_aus,
        Currency.GBP to R.drawable.ic_uk_stock,
        Currency.NULL to R.drawable.bg_transparent,
    )

    /**
     * Uses LinkedHashMap, so iteration keeps regionsMap order, which is also the order the
     * sections are added in.
     */
    private val holdingCollection = LinkedHashMap<Currency, PinnedHolding>()

    init {
        regionsMap.forEach {
            val data = PinnedData(
                it.key.region,
                it.value,
                it.key.currencyStrResId,
                it.key
            )
            holdingCollection[it.key] = PinnedHolding(
                segType,
                secGroupType,
                data,
                sectionName = it.key.name
            )
        }
        addAllSections(holdingCollection.values.toList())
    }

    override fun updateHoldings(holdings: List<Holding>?) {
        super.updateHoldings(holdings)

        // Buckets are keyed by Currency.getCurrencyByName. A currency that has no section in
        // holdingCollection is bucketed but never handed on.
        val currencyHoldingsMap = mutableMapOf<Currency, MutableList<Holding>?>()
        holdings?.forEach {
            val currency = Currency.getCurrencyByName(it.currency)
            if (currencyHoldingsMap[currency] == null) {
                currencyHoldingsMap[currency] = mutableListOf()
            }
            currencyHoldingsMap[currency]?.add(it)
        }

        holdingCollection.forEach {
            // A currency with no holdings in this update is passed null.
            it.value.setHolding(currencyHoldingsMap[it.key])
        }
    }
}
