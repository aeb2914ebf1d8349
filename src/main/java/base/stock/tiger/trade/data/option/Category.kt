/*
 * Holds one screener category. getRateCompat returns the rate list when type equals "income"
 * ignoring case, and otherwise returns the delta list.
 */
package base.stock.tiger.trade.data.option

class Category {
    var type: String? = null
    var name: String? = null
    var default: String? = null
    var rate: List<String>? = null
    var delta: List<String>? = null

    fun isIncome() = TYPE_INCOME.equals(type, true)

    fun getRateCompat() = if (isIncome()) {
        rate
    } else {
        delta
    }

    companion object {
        const val DELTA_2 = "0.5~0.8"
        const val TYPE_INCOME = "income"
    }
}
