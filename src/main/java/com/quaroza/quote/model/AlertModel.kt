package com.quaroza.quote.model

import android.content.Context
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.tools.GsonHelper
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.NotificationUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.quote.data.Alert
import com.quaroza.quote.data.AlertQuote
import java8.util.concurrent.CompletableFuture

/**
 * Price alerts: each request goes to the alert server and its reply is broadcast under the event
 * the alert screens listen to (PUSH_ALERT_*), with the reply's data as JSON on success.
 */
class AlertModel {

    companion object {

        private const val DEFAULT_PAGE_SIZE = 500

        /**
         * Alerts reach the user only when system notifications, the push switch and the stock
         * alert switch are all on.
         */
        @JvmStatic
        fun isAlertPushEnabled(context: Context): Boolean {
            val pushSettings = KernelPrefs.getPushSettings()
            return NotificationUtil.isNotificationEnabled(context) && pushSettings.isPushSwitchOpen && pushSettings.stockAlertSwitch
        }

        /**
         * The currency a price threshold is written in: a detail's trade currency, else the
         * currency of the contract's market.
         */
        @JvmStatic
        fun getCurrency(contract: IBContract?): String {
            val byRegion = Currency.getCurrencyByRegion(contract?.region)
            val currency = if (contract is StockDetail && !contract.tradeCurrency.isNullOrEmpty()) {
                Currency.getCurrencyByName(contract.tradeCurrency, byRegion)
            } else {
                byRegion
            }
            return currency.currencyString
        }

        /**
         * The alerts of one contract; the reply is also broadcast as PUSH_ALERT_LIST.
         */
        @JvmStatic
        @JvmOverloads
        fun getQuoteAlerts(contract: IBContract, page: Int = 0, size: Int = DEFAULT_PAGE_SIZE): CompletableFuture<ResponseData<AlertQuote>> {
            val future = UniversalAlertModel.getQuoteAlert(contract.region.name, contract.symbol, page, size)
            future.whenComplete { r, e -> broadcast(Event.PUSH_ALERT_LIST, r, e) }
            return future
        }

        /**
         * The alerts of one market, broadcast under the given event as an AlertMarket.
         */
        @JvmStatic
        @JvmOverloads
        fun getMarketQuoteAlerts(market: String, page: Int = 0, size: Int = DEFAULT_PAGE_SIZE, event: Event) {
            UniversalAlertModel.getMarketAlerts(market, page, size).whenComplete { r, e -> broadcast(event, r, e) }
        }

        @JvmStatic
        fun getQuoteAlertDailyCount() {
            UniversalAlertModel.getDailyCount().whenComplete { r, e -> broadcast(Event.PUSH_ALERT_COUNT, r, e) }
        }

        @JvmStatic
        fun createAlert(alert: Alert) {
            UniversalAlertModel.createAlert(alert).whenComplete { r, e -> broadcast(Event.PUSH_ALERT_CREATE, r, e) }
        }

        @JvmStatic
        fun modifyAlert(alerts: List<Alert>) {
            UniversalAlertModel.modifyAlerts(alerts).whenComplete { r, e -> broadcast(Event.PUSH_ALERT_MODIFY, r, e) }
        }

        @JvmStatic
        fun deleteAlert(id: Long) {
            UniversalAlertModel.deleteAlert(id).whenComplete { r, e -> broadcast(Event.PUSH_ALERT_DELETE, r, e) }
        }

        /**
         * Deletes every alert of the selected quotes (their keys are the symbols); the reply goes
         * out under the given event.
         */
        @JvmStatic
        fun deleteQuoteAlerts(symbols: Collection<String>, event: Event) {
            UniversalAlertModel.deleteSymbolAlerts(symbols.toList()).whenComplete { r, e -> broadcast(event, r, e) }
        }

        /**
         * Contracts leaving the watch list take their alerts with them.
         */
        @JvmStatic
        fun deleteAlertsFromQuote(contracts: List<IBContract>) {
            if (contracts.isEmpty()) {
                return
            }
            UniversalAlertModel.deleteSymbolAlerts(contracts.map { it.symbol })
                    .whenComplete { r, e -> broadcast(Event.PUSH_ALERT_DELETE_ALL_FROM_QUOTE, r, e) }
        }

        private fun broadcast(event: Event, response: ResponseData<*>?, error: Throwable?) {
            val success = error == null && response != null && response.isApiSuccess()
            val msg = when {
                success -> GsonHelper.toJson(response!!.data)
                error != null -> error.message ?: ""
                else -> response?.message ?: ""
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg))
        }
    }
}
