/*
 * Builds the stock-alert and message-count endpoint URLs from the base URLs in Api and hands them
 * out, filling in the placeholders for delete and per-symbol queries. update() must run before any
 * field or getter is read, because every field starts as an empty string.
 */
package com.quaroza.quote.network

import com.quaroza.kernel.api.Api

class AlertApi {
    companion object {
        var API_STOCK_ALERT_CREATE = ""
        var API_STOCK_ALERT_MODIFY = ""
        private var API_STOCK_ALERT_DELETE = ""
        private var API_STOCK_ALERT_LIST = ""
        var API_STOCK_ALERT_LIST_MARKET = ""

        var API_MSG_REMINDING_COUNT = ""

        var API_STOCK_DELETE_ALL = ""

        /**
         * Reads Api's base URLs when called, so calling it again after those change rebuilds every
         * endpoint.
         */
        fun update() {
            val baseAlertUrl = Api.BASE_ALERT_URL
            val baseCommunityUrl = Api.BASE_COMMUNITY_URL

            API_STOCK_ALERT_CREATE = "$baseAlertUrl/v1/stock/alerts"
            API_STOCK_ALERT_MODIFY = "$baseAlertUrl/v1/stock/alerts/update"
            API_STOCK_ALERT_DELETE = "$baseAlertUrl/v1/stock/alerts/{id}"
            API_STOCK_DELETE_ALL = "$baseAlertUrl/v1/stock/alerts/batch-switch"
            API_STOCK_ALERT_LIST = "$baseAlertUrl/v1/stock/alerts/{market}/{symbol}"
            API_STOCK_ALERT_LIST_MARKET = "$baseAlertUrl/v1/stock/alerts"
            API_MSG_REMINDING_COUNT = "$baseCommunityUrl/v11/message/reminding/count"
        }

        fun deleteAlert(id: Long): String {
            return API_STOCK_ALERT_DELETE.replace("{id}", id.toString())
        }

        fun getQuoteAlert(market: String, symbol: String): String {
            // For market "US" and symbol "ABC", the path ends in /alerts/US/ABC.
            return API_STOCK_ALERT_LIST.replace("{market}", market)
                .replace("{symbol}", symbol)
        }

        fun deleteQuoteAlerts(): String {
            return API_STOCK_ALERT_CREATE
        }

        fun deleteAllFromQuote(): String {
            return API_STOCK_DELETE_ALL
        }
    }
}
