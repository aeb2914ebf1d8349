package base.stock.tiger.trade.data

/**
 * An option position that can be exercised, or an exercise / expire request made on one. [type]
 * is "Exercise" or "Expire"; [executingDate] is "yyyyMMdd".
 */
data class OptionExerciseItem(
    val id: Long? = null,
    val contractId: Long? = null,
    val symbol: String? = null,
    val callPut: String? = null,
    val expireDate: String? = null,
    val strike: String? = null,
    val position: Double? = null,
    val availableQuantity: Double? = null,
    val type: String? = null,
    val status: String? = null,
    val requestQuantity: Double? = null,
    val quantity: Double? = null,
    val executingDate: String? = null,
    val isForce: Boolean? = null,
    val reason: String? = null,
)
