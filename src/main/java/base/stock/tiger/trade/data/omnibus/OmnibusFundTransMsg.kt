/*
 * Describes one fund transfer between segments. It maps the transfer's status code to a display
 * message and to success and in-progress flags.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tiger.trade.R
import base.stock.tools.ResourceUtil

class OmnibusFundTransMsg {
    var createdAt: Long = 0L
    var amount: Double = 0.0
    var fromSegment: String? = null
    var settledAt: Long = 0
    var toSegment: String? = null
    var currency: String? = null
    var id: Long = 0L
    var status: String? = null
    var updatedAt: Long = 0

    val isSuccess: Boolean
        get() = SUCC == status

    val isProcess: Boolean
        get() = PROC == status

    /**
     * Returns null for any status outside the five known codes, so callers must handle a missing
     * message.
     */
    val msg: String?
        get() = when (status) {
            NEW -> ResourceUtil.getString(R.string.common_submitted)
            PROC -> ResourceUtil.getString(R.string.common_the_transfer_of_funds_is)
            CANC -> ResourceUtil.getString(R.string.common_canceled)
            SUCC -> ResourceUtil.getString(R.string.common_transfer_is_succeed)
            FAIL -> ResourceUtil.getString(R.string.common_transfer_failed_please_try_later)
            else -> null
        }

    /**
     * These codes are compared against status exactly, so matching is case-sensitive.
     */
    companion object {
        private const val NEW = "NEW"
        private const val CANC = "CANC" //已取消
        private const val PROC = "PROC" //处理中
        private const val SUCC = "SUCC" //成功
        private const val FAIL = "FAIL" //失败
    }
}
