/*
 * Carries the deposit and withdrawal amounts in transit and a submit flag, parsed from JSON
 * through GsonHelper, and turns them into a notice. getNoticeText joins up to three localized
 * messages in a fixed order: blocked transfer, then deposit, then withdrawal.
 */
package base.stock.tiger.trade.data

import base.stock.tiger.trade.R
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

data class InstantFundingStatus(
    val depositAmount: Double,
    val withdrawAmount: Double,
    val instantFundingAmount: Double,
    val canSubmit: Boolean
) {

    /**
     * True when either amount is positive or submission is blocked; zero or negative amounts with
     * canSubmit true need no notice.
     */
    fun needNotice(): Boolean {
        return depositAmount > 0.0 || withdrawAmount > 0.0 || !this.canSubmit
    }

    fun getNoticeText(): String {
        var text = ""
        if (!canSubmit) {
            text += ResourceUtil.getString(R.string.common_account_transfer_in_process)
        }
        if (depositAmount > 0.0) {
            // The eight-space gap goes only between messages, so a deposit alone yields just its
            // message with no leading spaces.
            if (text.isNotEmpty()) {
                text += "        "
            }
            text += String.format(
                ResourceUtil.getString(R.string.common_s_deposit_in_transit), NumberUtil.formatPrice(
                    depositAmount
                )
            )
        }
        if (withdrawAmount > 0.0) {
            if (text.isNotEmpty()) {
                text += "        "
            }
            text += String.format(
                ResourceUtil.getString(R.string.common_s_withdrawal_in_transit), NumberUtil.formatPrice(
                    withdrawAmount
                )
            )
        }
        return text
    }

    companion object {
        fun fromJson(json: String?): InstantFundingStatus? {
            return GsonHelper.fromJson(json, InstantFundingStatus::class.java)
        }

    }
}
