package base.stock.tiger.trade.data

/**
 * Asks to exercise (type "Exercise") or let expire (type "Expire") [quantity] contracts of an
 * option, on [date] ("yyyy-MM-dd", null for today). [exceptOutOfMoneyExercise] is only sent with
 * "Exercise".
 */
data class AddOptionExerciseReq(
    val contractId: Long,
    val quantity: Int,
    val type: String,
    val date: String?,
    val exceptOutOfMoneyExercise: Boolean? = null,
)

/** The underlying stock position before and after an exercise. */
data class OptionExerciseStockChangePreviewData(
    val symbol: String? = null,
    val stkPositionBefore: Double? = null,
    val stkPositionChange: Double? = null,
    val stkPositionAfter: Double? = null,
)
