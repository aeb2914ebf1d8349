/*
 * Holds a user-defined stock screener as one ScreenerCondition per metric plus three market
 * conditions, and turns them into a JSON request body. The market choice is exclusive: setMarket
 * puts only the matching region's market condition in CUSTOM and the other two in ANY. When CN is
 * chosen, it clears every condition outside the shorter CN list. screenerConditions picks the CN
 * list or the full HK/US list from the CN market's state, and generateJsonParams, getSortCount and
 * transFrom all iterate that list. So the market must be set before conditions are loaded or
 * serialized, which transFrom does by applying market, then filter items, then order filters.
 */
package base.stock.discovery.data

import base.stock.data.Region

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The title and id are taken from the stored screener's name and id by transFrom; id stays null
 * when the constructor default is used.
 */
class CustomScreener(var title: String = "", val id: String? = null) {

    /**
     * The three market conditions share the name market and differ only in region; whichever one
     * is in CUSTOM state is the selected market that getMarket and screenerConditions read.
     */
    var usMarket = ScreenerCondition(ScreenerCondition.ConditionName.market, region = Region.US)

    var hkMarket = ScreenerCondition(ScreenerCondition.ConditionName.market, region = Region.HK)

    var cnMarket = ScreenerCondition(ScreenerCondition.ConditionName.market, region = Region.CN)

    /**
     * Each remaining field is a metric condition; it is serialized only while it appears in the
     * list returned by screenerConditions and is not in ANY state.
     */
    var marketValue = ScreenerCondition(ScreenerCondition.ConditionName.marketValue)

    var peRate = ScreenerCondition(ScreenerCondition.ConditionName.peRate)

    var pbRate = ScreenerCondition(ScreenerCondition.ConditionName.pbRate)

    var eps = ScreenerCondition(ScreenerCondition.ConditionName.eps)

    var roa = ScreenerCondition(ScreenerCondition.ConditionName.roa)

    var roe = ScreenerCondition(ScreenerCondition.ConditionName.roe)

    var latestPrice = ScreenerCondition(ScreenerCondition.ConditionName.latestPrice)

    var changeRate = ScreenerCondition(ScreenerCondition.ConditionName.changeRate)

    var committee = ScreenerCondition(ScreenerCondition.ConditionName.committee)

    var volume = ScreenerCondition(ScreenerCondition.ConditionName.volume)

    var turnoverRate = ScreenerCondition(ScreenerCondition.ConditionName.turnoverRate)

    var grossMargin = ScreenerCondition(ScreenerCondition.ConditionName.grossMargin)

    var netIncomeMargin = ScreenerCondition(ScreenerCondition.ConditionName.netIncomeMargin)

    var earningsFromContOpsMargin = ScreenerCondition(ScreenerCondition.ConditionName.earningsFromContOpsMargin)

    var totalDebtToEquity = ScreenerCondition(ScreenerCondition.ConditionName.totalDebtToEquity)

    var ltDebtToEquity = ScreenerCondition(ScreenerCondition.ConditionName.ltDebtToEquity)

    var ebitToInterestExp = ScreenerCondition(ScreenerCondition.ConditionName.ebitToInterestExp)

    var totalLiabilitiesToTotalAssets = ScreenerCondition(ScreenerCondition.ConditionName.totalLiabilitiesToTotalAssets)

    var totalAssetTurnover = ScreenerCondition(ScreenerCondition.ConditionName.totalAssetTurnover)

    var fixedAssetTurnover = ScreenerCondition(ScreenerCondition.ConditionName.fixedAssetTurnover)

    var accountsReceivableTurnover = ScreenerCondition(ScreenerCondition.ConditionName.accountsReceivableTurnover)

    var inventoryTurnover = ScreenerCondition(ScreenerCondition.ConditionName.inventoryTurnover)

    var currentRatio = ScreenerCondition(ScreenerCondition.ConditionName.currentRatio)

    var quickRatio = ScreenerCondition(ScreenerCondition.ConditionName.quickRatio)

    var totalRevenues1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.totalRevenues1YrGrowth)

    var grossProfit1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.grossProfit1YrGrowth)

    var netIncome1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.netIncome1YrGrowth)

    var accountsReceivable1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.accountsReceivable1YrGrowth)

    var inventory1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.inventory1YrGrowth)

    var totalAssets1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.totalAssets1YrGrowth)

    var tangibleBookValue1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.tangibleBookValue1YrGrowth)

    var cashFromOperations1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.cashFromOperations1YrGrowth)

    var capitalExpenditures1YrGrowth = ScreenerCondition(ScreenerCondition.ConditionName.capitalExpenditures1YrGrowth)

    var totalRevenues3YrCagr = ScreenerCondition(ScreenerCondition.ConditionName.totalRevenues3YrCagr)

    var grossProfit3YrCagr = ScreenerCondition(ScreenerCondition.ConditionName.grossProfit3YrCagr)

    var netIncome3YrCagr = ScreenerCondition(ScreenerCondition.ConditionName.netIncome3YrCagr)

    var accountsReceivable3YrCagr = ScreenerCondition(ScreenerCondition.ConditionName.accountsReceivable3YrCagr)

    var inventory3YrCagr = ScreenerCondition(ScreenerCondition.ConditionName.inventory3YrCagr)

    var totalAssets3YrCagr = ScreenerCondition(ScreenerCondition.ConditionName.totalAssets3YrCagr)

    var tangibleBookValue3YrCagr = ScreenerCondition(ScreenerCondition.ConditionName.tangibleBookValue3YrCagr)

    var cashFromOps3YrCagr = ScreenerCondition(ScreenerCondition.ConditionName.cashFromOps3YrCagr)

    var capitalExpenditures3YrCagr =
            ScreenerCondition(ScreenerCondition.ConditionName.capitalExpenditures3YrCagr)

    /**
     * A new screener starts with US selected, so getMarket returns US before any setMarket call.
     */
    init {
        usMarket.updateScreenerState(ScreenerCondition.ConditionState.CUSTOM)
    }

    /**
     * Each market condition becomes CUSTOM only if its region matches. For example,
     * setMarket(Region.HK) leaves US ANY, HK CUSTOM and CN ANY, so screenerConditions returns the
     * full HK/US list.
     */
    fun setMarket(region: Region) {
        usMarket.updateScreenerState(if (region == Region.US) ScreenerCondition.ConditionState.CUSTOM else ScreenerCondition.ConditionState.ANY)
        hkMarket.updateScreenerState(if (region == Region.HK) ScreenerCondition.ConditionState.CUSTOM else ScreenerCondition.ConditionState.ANY)
        cnMarket.updateScreenerState(if (region == Region.CN) ScreenerCondition.ConditionState.CUSTOM else ScreenerCondition.ConditionState.ANY)
        // The CN market supports fewer conditions; reset the ones it does not offer
        if (cnMarket.state == ScreenerCondition.ConditionState.CUSTOM) {
            // Kotlin's minus drops every element that the CN list contains, leaving the conditions
            // only the HK/US list holds (those after turnoverRate), so stale financial filters
            // cannot linger hidden while CN is active.
            val result = hkUsMarketConditions() - cnMarketConditions()
            result.forEach { it.clearAll() }
        }
    }

    /**
     * A null market string leaves the current selection unchanged; otherwise the string is mapped
     * through Region.fromString before the exclusive update above.
     */
    fun setMarket(market: String?) {
        market?.let { mkt ->
            setMarket(Region.fromString(mkt))
        }
    }

    /**
     * US is checked first, then HK, then CN; if none is CUSTOM, US is returned as the fallback.
     */
    fun getMarket(): String {
        if (usMarket.state == ScreenerCondition.ConditionState.CUSTOM) {
            return usMarket.region.name
        }
        if (hkMarket.state == ScreenerCondition.ConditionState.CUSTOM) {
            return hkMarket.region.name
        }
        return if (cnMarket.state == ScreenerCondition.ConditionState.CUSTOM) {
            cnMarket.region.name
        } else {
            Region.US.name
        }
    }

    /**
     * Keys are the enum names of the conditions. Value filters come from non-sort conditions not
     * in ANY state, and orderings come from sort conditions whose sortState is not ANY.
     */
    @Throws(JSONException::class)
    fun generateJsonParams(): JSONObject {
        return JSONObject().apply {
            val rules = screenerConditions()
            val params = rules.filter { !it.isSort }.filter { it.state != ScreenerCondition.ConditionState.ANY }
            val orders = rules.filter { it.isSort }.filter { it.sortState != ScreenerCondition.ConditionSort.ANY }
            params.forEach {
                // The selected market contributes its region name directly, for example "market":
                // "HK", instead of a filter object; the market conditions in ANY state were
                // already removed at the filter above.
                if (it.name == ScreenerCondition.ConditionName.market
                        && it.state == ScreenerCondition.ConditionState.CUSTOM) {
                    put(it.name.name, it.region.name)
                    return@forEach
                }
                if (it.state != ScreenerCondition.ConditionState.ANY) {
                    put(it.name.name, it.generateFilterParam())
                }
            }
            // orderFilter is added only when at least one ordering is set, and its entries follow
            // the order of the active condition list.
            if (orders.isNotEmpty()) {
                put("orderFilter", JSONArray().apply {
                    orders.forEach {
                        put(it.generateSortJsonParam())
                    }
                })
            }
        }
    }

    /**
     * Only the CN market's state picks the list, so US and HK both use the full list.
     */
    fun screenerConditions(): ArrayList<ScreenerCondition> {
        return if (cnMarket.state == ScreenerCondition.ConditionState.CUSTOM) {
            cnMarketConditions()
        } else {
            hkUsMarketConditions()
        }
    }

    /**
     * The first 14 entries are the same conditions, in the same order, as the CN list; the
     * subtraction in setMarket relies on that overlap.
     */
    private fun hkUsMarketConditions(): ArrayList<ScreenerCondition> {
        return arrayListOf(usMarket, hkMarket, cnMarket, marketValue, peRate, pbRate,
                eps, roa, roe,
                latestPrice, changeRate, committee,
                volume, turnoverRate,
                grossMargin, netIncomeMargin, earningsFromContOpsMargin, totalDebtToEquity,
                ltDebtToEquity, ebitToInterestExp, totalLiabilitiesToTotalAssets, totalAssetTurnover,
                fixedAssetTurnover, accountsReceivableTurnover,
                inventoryTurnover, currentRatio, quickRatio,
                totalRevenues1YrGrowth, grossProfit1YrGrowth, netIncome1YrGrowth,
                accountsReceivable1YrGrowth, inventory1YrGrowth,
                totalAssets1YrGrowth, tangibleBookValue1YrGrowth, cashFromOperations1YrGrowth,
                capitalExpenditures1YrGrowth,
                totalRevenues3YrCagr, grossProfit3YrCagr, netIncome3YrCagr, accountsReceivable3YrCagr,
                inventory3YrCagr, totalAssets3YrCagr, tangibleBookValue3YrCagr,
                cashFromOps3YrCagr, capitalExpenditures3YrCagr)
    }

    /**
     * The CN list keeps the three market conditions and the valuation, price and trading metrics
     * only.
     */
    private fun cnMarketConditions(): ArrayList<ScreenerCondition> {
        return arrayListOf(usMarket, hkMarket, cnMarket, marketValue, peRate, pbRate,
                eps, roa, roe,
                latestPrice, changeRate, committee,
                volume, turnoverRate)
    }

    /**
     * Counts the sort conditions in the active list that report isActive, leaving out the market
     * conditions.
     */
    fun getSortCount(): Int {
        return screenerConditions().filter {
            it.name != ScreenerCondition.ConditionName.market && it.isSort && it.isActive()
        }.size
    }

    companion object {

        /**
         * A null name becomes an empty title. setMarket runs first so that screenerConditions
         * returns the right list and the CN clearing happens before any stored values are applied.
         */
        fun transFrom(customQuoteScreener: CustomQuoteScreener): CustomScreener {
            return CustomScreener(customQuoteScreener.name
                    ?: "", customQuoteScreener.id).apply {
                setMarket(customQuoteScreener.strategy?.market)
                val strategyItems = customQuoteScreener.strategy?.items
                strategyItems?.let { items ->
                    val itemsMap = items.associate { it.type to it }
                    screenerConditions().forEach { condition ->
                        if (itemsMap.containsKey(condition.name.name)) {
                            val item = itemsMap[condition.name.name]
                            condition.setScreenCondition(item?.min, item?.max)
                            condition.isSort = false
                        }
                    }
                }
                // Order filters are applied after items, so a condition named in both ends up with
                // isSort true and its order range set last.
                val orderFilters = customQuoteScreener.strategy?.orderFilter
                orderFilters?.let { filters ->
                    val filtersMap = filters.associate { it.compare to it }
                    screenerConditions().forEach { condition ->
                        if (filtersMap.containsKey(condition.name.name)) {
                            val filter = filtersMap[condition.name.name]
                            condition.setOrderFilter(filter?.start, filter?.end)
                            condition.isSort = true
                        }
                    }
                }
            }
        }
    }
}
