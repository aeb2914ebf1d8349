/*
 * Maps integer alert category codes to enum values and to title string resources; any unknown code
 * becomes Null.
 */
package com.quaroza.quote.data

import com.quaroza.service.quote.R

enum class AlertCategory(val code: Int) {
    Null(0),
    PriceAlert(1),
    HandicapAlert(2),
    IndicatorAlert(3);

    companion object {
        fun getCategoryFromCode(code: Int):AlertCategory{
            return when(code) {
                1 -> PriceAlert
                2 -> HandicapAlert
                3 -> IndicatorAlert
                else -> Null
            }
        }
        fun isIndicatorCategory(category: AlertCategory): Boolean {
            return category == IndicatorAlert
        }
    }

    /**
     * Null has no title and returns 0, which is not a valid string resource id.
     */
    val titleStringRes get() = when (this) {
        PriceAlert -> R.string.common_price_alert
        HandicapAlert -> R.string.common_handicap_alert
        IndicatorAlert -> R.string.common_index_alert_1
        else -> 0
    }

}
