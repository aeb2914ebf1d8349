/*
 * One event in an observation history, with the raw server codes it came with. Two properties turn
 * those codes into display text: one for the kind of event and one for its outcome. A coupon event
 * shows its amount as the result; every other event shows a mapped result code.
 */
package base.stock.tiger.trade.data

import base.stock.tiger.trade.R
import base.stock.tools.ResourceUtil

data class HistoricalObservation(
        val event: String,
        val result: String,
        val date: Long,
        val amount: Double?,
        val currency: String?
) {

    /**
     * Four known event codes get localized labels; any other code shows "--".
     */
    val eventString: String
        get() = when (event) {
            "VALUATION" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_knockout_observation)
            "FINAL_VALUATION" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_final_observation)
            "FINAL_PAYMENT_DAY" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_final_settlement)
            "COUPON_PAYMENT" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_coupon_payment)
            else -> "--"
        }

    /**
     * Coupon events ignore result, and other events ignore amount and currency.
     */
    val resultString: String
        get() {
            // The amount goes through string concatenation with a currency prefix: USD 12.5 gives
            // "US$12.5", HKD gives "HK$", and any other currency gets a bare "$".
            if (event == "COUPON_PAYMENT") {
                if (currency == "USD") {
                    return "US$" + amount
                } else if (currency == "HKD") {
                    return "HK$" + amount
                }
                return "$" + amount
            } else {
                // Maps the outcome code to a label; unknown codes show "--".
                return when (result) {
                    "UN_KNOCK_OUT" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_knockout_observation_notrigered)
                    "KNOCKED_OUT" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_knockout_observation_symbol)
                    "BELOW_STRIKE_PRICE" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_final_settlement_lower_strike)
                    "ABOVE_STRIKE_PRICE" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_final_settlement_higher_strike)
                    "KNOCK_OUT_SETTLEMENT" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_final_settlement_ko_settlement)
                    "FINAL_PAYMENT_DAY" -> ResourceUtil.getString(R.string.mobile_comm_common_his_observation_events_final_settlement_expire_settlement)
                    else -> "--"
                }
            }
        }
}
