/*
 * Home-page debit card item that holds card status, balance and cashback fields, and derives both
 * its visibility and its open state from the status string.
 */
package base.stock.trade.data

import android.text.TextUtils

import base.stock.data.Currency

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.stock.utils.ItemVisibleController

/**
 * Currency defaults to SGD when the caller passes none.
 */
class DebitCardData(
    index: Int = 0,
    /**
     * Card status
     */
    var status: String? = null,
    /**
     * Currency
     */
    var currency: Currency = Currency.SGD,
    /**
     * Cash balance
     */
    var cashBalance: Double? = null,
    /**
     * Cashback to be redeemed
     */
    var toBeRedeemend: String? = null,
    /**
     * Cashback threshold
     */
    var threshold: String? = null,
    /**
     * Card token
     */
    var cardToken: String? = null,
    /**
     * Cashback obtained in this period
     */
    var periodCashback: String? = null
) : HomeViewItemData(index, HomePageViewType.DEBITCARD), ItemVisibleController {

    /**
     * Any non-null status, BLOCKED included, makes the item visible.
     */
    override fun isVisible(): Boolean {
        return status != null
    }

    /**
     * For example, a null status gives false, "BLOCKED" gives false and "ACTIVE" gives true.
     */
    fun isCardOpen(): Boolean {
        return status != null &&
                "BLOCKED" != status &&
                !TextUtils.equals("CARD_NOT_VALID_CLIENT", status)
    }
}
