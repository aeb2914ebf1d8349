/*
 * Holds one alert threshold value and builds it from a JSON string through GsonHelper.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper

data class AlertCondition(
        var threshold: Double
) {
    companion object {
        fun fromJson(json: String?): AlertCondition{
            return GsonHelper.fromJson(json, AlertCondition::class.java)
        }
    }
}
