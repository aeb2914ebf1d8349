package base.stock.tiger.trade.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A group of cash-flow types (deposits, trades, fees, ...) to filter the money details by. */
data class FundType(
    val groupId: Long? = null,
    val desc: String? = null,
    val subTypes: List<FundSubType>? = null,
)

/** One cash-flow type inside a [FundType] group. */
data class FundSubType(
    val detailId: Long? = null,
    val desc: String? = null,
)

/** One movement of cash in the account. */
data class FundDetailItem(
    val type: String? = null,
    val desc: String? = null,
    val businessDate: String? = null,
    var transactTime: String? = null,
    val currency: String? = null,
    val amount: Double? = null,
) {
    /** Turns a [transactTime] sent as epoch milliseconds into the time of day shown in the list. */
    fun transTransactTime() {
        val millis = transactTime?.toLongOrNull() ?: return
        transactTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(millis))
    }
}

/** A page of money details: [pageNum] 0 is the first page. */
data class FundDetailPage(
    val pageNum: Int = 0,
    val items: List<FundDetailItem>? = null,
)
