/*
 * Copies a CustomScreener's title, market and conditions into this screener's strategy, creating
 * the strategy when it is absent. update sets name and strategy before calling the two private
 * helpers, which rely on that order because they dereference strategy with !!. Each helper keys
 * the current strategy list by condition name in a map. It then applies every non-market
 * condition, removes keys for condition names the screener no longer holds, and writes the map's
 * values back as the new list.
 */
package base.stock.discovery.data

import base.stock.tools.NumberUtil

data class CustomQuoteScreener(
    val id: String?,
    var name: String?,
    var strategy: ScreenerStrategy1?
) {

    fun update(customScreener: CustomScreener): CustomQuoteScreener {
        name = customScreener.title
        if (strategy == null) {
            strategy = ScreenerStrategy1(customScreener.getMarket(), name = customScreener.title)
        } else {
            strategy!!.name = customScreener.title
            strategy!!.market = customScreener.getMarket()
        }
        updateCondition(customScreener)
        updateOrderFilter(customScreener)

        // Returns the same mutated instance so the call can be chained.
        return this
    }

    private fun updateOrderFilter(customScreener: CustomScreener) {
        // Entries are keyed by compare, so a duplicate compare keeps only the last entry; a null
        // orderFilter starts from an empty map.
        val updateOrders = HashMap(strategy!!.orderFilter?.map { it.compare to it }?.toMap() ?: mapOf<String, OrderFilter>())
        val newOrders = customScreener.screenerConditions().filter { it.name != ScreenerCondition.ConditionName.market }
        newOrders.forEach {
            if (it.isSort) {
                when (it.sortState) {
                    ScreenerCondition.ConditionSort.ANY -> updateOrders.remove(it.name.name)
                    // The top preset ranks 1 to 100 descending, while the bottom preset below uses
                    // -100 to -1.
                    ScreenerCondition.ConditionSort.TOP_DESCENDING -> updateOrders[it.name.name] = OrderFilter(it.name.name, OrderFilter.OrderDirection.desc, 1, 100)
                    ScreenerCondition.ConditionSort.BOTTOM_DESCENDING -> updateOrders[it.name.name] = OrderFilter(it.name.name, OrderFilter.OrderDirection.desc, -100, -1)
                    ScreenerCondition.ConditionSort.CUSTOM -> updateOrders[it.name.name] = OrderFilter(it.name.name, OrderFilter.OrderDirection.desc, it.start, it.end)
                }
            } else {
                // A condition that is not in sort mode drops any ordering stored under its name.
                updateOrders.remove(it.name.name)
            }
        }
        // Drop entries for conditions the screener no longer contains
        val otherNames = ScreenerCondition.ConditionName.values().toSet() - customScreener.screenerConditions().map { it.name }
            .toSet()
        otherNames.forEach {
            updateOrders.remove(it.name)
        }
        strategy!!.orderFilter = updateOrders.values.toList()
    }

    private fun updateCondition(customScreener: CustomScreener) {
        // Entries are keyed by type, which matches the condition names used as keys below.
        val updateConditions = HashMap(strategy!!.items?.map { it.type to it }
            ?.toMap() ?: mapOf<String, ScreenerStrategyItem>())
        val newConditions = customScreener.screenerConditions()
            .filter { it.name != ScreenerCondition.ConditionName.market }
        newConditions.forEach {
            if (it.isSort) {
                // A sort-mode condition feeds only orderFilter, so any range item under its name
                // is removed.
                updateConditions.remove(it.name.name)
            } else {
                when (it.state) {
                    ScreenerCondition.ConditionState.ANY -> updateConditions.remove(it.name.name)
                    // A bound that fails NumberUtil.isDoubleValid becomes null, which leaves that
                    // side of the range unset.
                    ScreenerCondition.ConditionState.CUSTOM -> updateConditions[it.name.name] =
                        ScreenerStrategyItem(
                            it.name.name,
                            if (NumberUtil.isDoubleValid(it.gt))
                                NumberUtil.parseDouble(it.gt)
                            else null,
                            if (NumberUtil.isDoubleValid(it.lt))
                                NumberUtil.parseDouble(it.lt)
                            else null
                        )
                    else -> {
                        // A preset state yields a string split on "~" into a lower part and an
                        // upper part; it must contain "~" so that ret[1] exists.
                        val ret = it.name.getParameterString(it.state).split("~")
                        updateConditions[it.name.name] = ScreenerStrategyItem(
                            it.name.name,
                            if (NumberUtil.isDoubleValid(ret[0]))
                                NumberUtil.parseDouble(ret[0])
                            else null,
                            if (NumberUtil.isDoubleValid(ret[1]))
                                NumberUtil.parseDouble(ret[1])
                            else null
                        )
                    }
                }
            }
        }
        // Drop entries for conditions the screener no longer contains
        val otherNames = ScreenerCondition.ConditionName.values().toSet() - customScreener.screenerConditions().map { it.name }
            .toSet()
        otherNames.forEach {
            updateConditions.remove(it.name)
        }
        strategy!!.items = updateConditions.values.toList()
    }
}
