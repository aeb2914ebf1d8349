package base.stock.discovery.data

/**
 * Carries a return code, server time and message, all nullable.
 */
data class CustomResponse(
    val ret: Int?,
    val serverTime: Long?,
    val msg: String?
)
