/*
 * Models one transfer of funds between account segments as read from JSON, and maps its raw status
 * code to display text. The is* flags compare status to the short codes below, ignoring case, and
 * statusText checks them in a fixed order to pick a string resource. Companion helpers convert
 * whole lists to and from JSON through GsonHelper.
 */
package base.stock.tiger.trade.data

import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatPrice
import com.google.gson.reflect.TypeToken

/**
 * These are status codes as received; comparisons ignore case, so "succ" also counts as success.
 */
private const val NEW = "New"
private const val PROCESS = "Proc"
private const val SUCCESS = "Succ"
private const val FAIL = "Fail"
private const val CANCEL = "Canc"

data class SegmentFundsTransfer(
    val id: Long,
    val fromSegment: String,
    val toSegment: String,
    val currency: String,
    val amount: Double,
    val status: String?,
    val message: String?,
    val updatedAt: Long,
    val createdAt: Long
) {

    val isNew: Boolean
        get() = NEW.equals(status, true)
    val isProcess: Boolean
        get() = PROCESS.equals(status, true)
    val isSuccess: Boolean
        get() = SUCCESS.equals(status, true)
    val isFail: Boolean
        get() = FAIL.equals(status, true)
    val isCancel: Boolean
        get() = CANCEL.equals(status, true)

    /**
     *
    资金调拨状态:新建：New,处理中：Proc,
    成功：Succ,失败：Fail,用户取消：Canc,
     *
     */
    val statusText
        get() = when {
            // New and Proc share the pending text; a null or unrecognised status falls through to
            // an empty string.
            isNew || isProcess -> ResourceUtil.getString(R.string.common_pending_1)
            isFail -> ResourceUtil.getString(R.string.common_transfer_failed)
            isCancel -> ResourceUtil.getString(R.string.common_canceled)
            isSuccess -> ResourceUtil.getString(R.string.common_received)
            else -> ""
        }
    /**
     * SegType.fromString maps the raw segment string to a SegType whose accountName is shown.
     */
    val fromSegmentName
        get() = SegType.fromString(fromSegment).accountName
    val amountWithCurrency
        get() = "${amount.formatPrice()} $currency"
    val updateTime
        get() = TimeUtil.toDate(updatedAt)

    companion object {

        fun listFromJson(json: String): List<SegmentFundsTransfer> {
            //解析
            return GsonHelper.fromJson(json, LIST_TYPE)
        }

        fun listToJson(data: List<SegmentFundsTransfer>): String {
            //序列化
            return GsonHelper.toJson(data)
        }

        // The TypeToken keeps the generic element type at runtime, so Gson builds
        // SegmentFundsTransfer items rather than untyped maps.
        private val LIST_TYPE = object : TypeToken<ArrayList<SegmentFundsTransfer>>() {}.type
    }
}
