/*
 * Holds cashback amounts as strings and maps the sign of the period amount to a color through
 * ColorConfigs.
 */
package base.stock.tiger.trade.data.campaign

import base.stock.data.config.ColorConfigs

class DebitCardCashbackOverview {

    var total_cashback: String? = null
    var to_be_redeemed: String? = null
    var period_cashback: String? = null

    val periodColor: Int
        get() {
            val value: Double
            // Null or the exact text "0" gives 0; a leading minus gives -1; anything else, even
            // "0.00", gives 1.
            value = if (period_cashback == null || period_cashback == "0") {
                0.0
            } else if (period_cashback!!.startsWith("-")) {
                -1.0
            } else {
                1.0
            }
            return ColorConfigs.getColor(value)
        }

}
