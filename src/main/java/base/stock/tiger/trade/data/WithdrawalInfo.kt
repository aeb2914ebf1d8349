/*
 * Models one withdrawal record parsed from JSON with GsonHelper and derives display values from
 * it: formatted paid and created times, a masked payee card number, and status checks that compare
 * the status string to fixed constants.
 */
package base.stock.tiger.trade.data

import base.stock.tiger.trade.R
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

data class WithdrawalInfo(
	val id: String?,
	var amount: Double?,
	val createdAt: Long,
	val currency: String?,
	val fee: Double?,
	val status: String?,
	val statusDesc: String?,
	val updatedAt: Long?,
	val payeeInfo: PayeeInfo?,
	val rejectReason: String?,
	val paidAt: Long?,
	val cancelable: Boolean
) {

	companion object {

		/**
		 * Uses WithdrawalInfoListType so Gson keeps the list's element type, which a plain List
		 * class would lose at runtime.
		 */
		fun listFromJson(json: String) = GsonHelper.fromJson<List<WithdrawalInfo>>(json, WithdrawalInfoListType().getType())

		fun fromJson(json: String) = GsonHelper.fromJson(json, WithdrawalInfo::class.java)

		/**
		 * 待审核
		 */
		private const val Unaudited = "Unaudited"

		/**
		 * 审核中
		 */
		private const val Auditing = "Auditing"

		/**
		 * 提现中
		 */
		private const val Withdrawaling = "Withdrawaling"

		/**
		 * 成功
		 */
		private const val Success = "Success"

		private const val Refund = "Refund"

		/**
		 * 已付款
		 */
		private const val Paid = "Paid"

		/**
		 * 未付款
		 */
		private const val Unpaid = "Unpaid"

		/**
		 * 被拒
		 */
		private const val Rejected = "Rejected"

		/**
		 * 取消
		 */
		private const val Canceled = "Canceled"
	}

	val payTime: String
		get() = if (paidAt != null) {
			TimeUtil.toDate(paidAt)
		} else {
			ResourceUtil.getString(R.string.common_22)
		}

	val createdTime: String
		get() = TimeUtil.toDate(createdAt)

	val bankCardNo: String
		get() {
			val cardNo = payeeInfo?.cardNo
			return when {
				cardNo == null -> {
					ResourceUtil.getString(R.string.common_22)
				}
				// Card numbers over 8 characters keep the first and last four, e.g. "1234567890"
				// becomes "1234****7890".
				cardNo.length > 8 -> {
					StringBuilder().append(cardNo.substring(0..3)).append("****").append(cardNo.substring(cardNo.length - 4 until cardNo.length)).toString()
				}
				// Lengths 4 to 8 show only the last four, e.g. "123456" becomes "****3456";
				// shorter numbers are returned unmasked.
				cardNo.length in 4..8 -> {
					"****" + cardNo.substring(cardNo.length - 4 until cardNo.length)
				}
				cardNo.length < 4 -> cardNo
				else -> ResourceUtil.getString(R.string.common_22)
			}
		}

	val isRejected: Boolean
		get() = status == Rejected

	val isCanceled: Boolean
		get() = status == Canceled

	val isPaid: Boolean
		get() = status == Paid
}
