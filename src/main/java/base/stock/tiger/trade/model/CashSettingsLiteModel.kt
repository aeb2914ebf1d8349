/*
 * Decides which cash items the lite portfolio view offers and how each is labelled, based on
 * whether the account uses contra. Contra accounts get three items and can keep a stored choice in
 * TradePrefs. Other accounts get only the cash balance.
 */
package base.stock.tiger.trade.model

import base.stock.tiger.trade.R
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.ResourceUtil

class CashSettingsLiteModel {
    companion object {
        const val CASH_ITEM_CASH_BALANCE = "CashBalance"
        const val CASH_ITEM_OUTSTANDING_AMOUNT = "OutstandingAmount"
        const val CASH_ITEM_OFFSET_AMOUNT = "OffsetAmount"

        private val CASH_ITEMS_CONTRA =
            listOf(
                CASH_ITEM_CASH_BALANCE,
                CASH_ITEM_OFFSET_AMOUNT,
                CASH_ITEM_OUTSTANDING_AMOUNT
            )

        private val CASH_ITEMS =
            listOf(
                CASH_ITEM_CASH_BALANCE
            )

        /**
         * A null or empty key gives "", and unknown keys come back unchanged. Under contra, the
         * cash balance is labelled as the net amount.
         */
        fun getReadableText(source: String?): String {
            return when {
                source.isNullOrEmpty() -> ""
                source == CASH_ITEM_CASH_BALANCE ->
                    if (TigerAccountModel.isUsingContra())
                        ResourceUtil.getString(R.string.mobile_comm_common_net_amount)
                    else ResourceUtil.getString(
                        R.string.mobile_comm_common_amount
                    )
                source == CASH_ITEM_OUTSTANDING_AMOUNT -> ResourceUtil.getString(R.string.mobile_comm_common_unsettled_amount)
                source == CASH_ITEM_OFFSET_AMOUNT -> ResourceUtil.getString(R.string.mobile_comm_common_settled_amount)
                else -> source
            }
        }

        /**
         * Recomputed on each read, so it follows a switch into or out of contra.
         */
        val dataFields: List<String>
            get() {
                return if (TigerAccountModel.isUsingContra()) {
                    CASH_ITEMS_CONTRA
                } else {
                    CASH_ITEMS
                }
            }

        var dataField: String?
            get() {
                if (TigerAccountModel.isUsingContra()) {
                    TradePrefs.getPortfolioLiteCashItem()?.let {
                        if (it.isNotEmpty()) {
                            return it
                        }
                    }
                }
                return CASH_ITEM_CASH_BALANCE
            }
            set(value) {
                // Stored whether or not contra is active, so the choice takes effect again once
                // contra applies.
                TradePrefs.setPortfolioLiteCashItem(value)
            }
    }
}
