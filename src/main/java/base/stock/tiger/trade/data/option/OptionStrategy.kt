package base.stock.tiger.trade.data.option

/**
 * An option strategy of the screener (covered call, bull spread, ...): its [type] key, display
 * texts, and the [category] and [mood] keys it belongs to.
 */
class OptionStrategy {
    var type: String? = null
    var name: String? = null
    var description: String? = null
    var icon: String? = null
    var category: String? = null
    var mood: String? = null
}
