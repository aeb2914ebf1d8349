/*
 * Holds the screener configuration. It looks up a strategy's category and mood by type, ignoring
 * case, and can reorder strategies so the template's picks for a hold and trend status come first.
 */
package base.stock.tiger.trade.data.option

class OptionScreenerConfiguration {
    var mood: List<Mood>? = null
    var category: List<Category>? = null
    var strategy: List<OptionStrategy>? = null
    var template: Template? = null

    /**
     * Works on a copy. For each template name in order, the first strategy of that type moves to
     * the front, so names [b, a] over [a, b, c] give [b, a, c]. A null template or no matches
     * keeps the original order, and a null strategy list returns null.
     */
    fun getStrategy(holdStatus: HoldStatus, trendStatus: TrendStatus): List<OptionStrategy>? {
        val strategies = strategy?.toMutableList() ?: return null
        val strategyName = template?.get(holdStatus)?.get(trendStatus)
        val needMoveItems = arrayListOf<OptionStrategy>()
        strategyName?.forEach {
            strategies.firstOrNull { s -> s.type == it }?.let { strategy ->
                needMoveItems.add(strategy)
            }
        }
        if (needMoveItems.isNotEmpty()) {
            strategies.removeAll(needMoveItems)
            strategies.addAll(0, needMoveItems)
        }
        return strategies
    }

    fun getCategory(strategy: OptionStrategy?): Category? {
        if (strategy == null) {
            return null
        }
        // Returns null when the category has a null type or nothing matches.
        return category?.firstOrNull { it.type?.equals(strategy.category, true) == true }
    }

    fun getMood(strategy: OptionStrategy?): Mood? {
        if (strategy == null) {
            return null
        }
        return mood?.firstOrNull { it.type?.equals(strategy.mood, true) == true }
    }
}
