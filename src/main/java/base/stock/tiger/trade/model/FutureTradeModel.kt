/*
 * Handles fund transfers between account segments: it queries transferable amounts or currencies,
 * submits a transfer, fetches transfer history and cancels a transfer order. Each call builds its
 * parameters through TradeApi and sends an asynchronous request with HttpTrade. The callback
 * passes the reply through ElmeRioModel.omnibusResponseParser and reports the outcome by
 * broadcasting an intent built from the caller's Event, a success flag and a message string. No
 * state is kept between calls, so a caller sees the result only through a receiver registered for
 * the Event it passed in.
 */
package base.stock.tiger.trade.model

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.data.AvailableSegmentTransfer
import base.stock.tiger.trade.data.SegmentFundsTransfer
import base.stock.tiger.trade.network.HttpTrade
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.format
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import org.json.JSONObject

class FutureTradeModel {

    companion object {
        /**
         * Requests the transferable amount of one currency, so the broadcast message is narrowed
         * to the entry for that currency.
         */
        fun getTransferAvailableAmount(fromSegment: String?,
                                       toSegment: String?,
                                       currency: String,
                                       event: Event) {
            getTransferAvailable(fromSegment, toSegment, currency, event)
        }

        /**
         * Passes a null currency, so the reply is filtered down to every entry with a valid
         * currency that leaves fromSegment.
         */
        fun getTransferAvailableCurrency(fromSegment: String?,
                                         toSegment: String?,
                                         event: Event) {
            getTransferAvailable(fromSegment, toSegment, null, event)
        }

        /**
         * 获取币种可划转金额
         * a = getTransferAvailable("VC", "FUTURE", null) 获取FUTURE可划转的所有币种可划入金额
         * b = getTransferAvailable("VC", "FUTURE", “USD”) 获取FUTURE可划转的指定币种可划入金额
         *
         * @param fromSegment
         * @param toSegment
         * @param event
         */
        private fun getTransferAvailable(fromSegment: String?,
                                         toSegment: String?,
                                         currency: String?,
                                         event: Event) {

            val map = TradeApi.makeTransferAvailable(fromSegment, toSegment, currency)

            HttpTrade.instance().getString(TradeApi.getTransferAvailableUrl(), map) { isSuccess, response, error ->
                val result = ElmeRioModel.omnibusResponseParser(isSuccess, response, error)
                // The message defaults to the parsed message, so it is broadcast unchanged on
                // failure, on an empty list or on a parse error.
                var message = result.msg
                if (result.isSuccess) {
                    try {
                        // Parses the list from result.msg rather than from the raw response.
                        val list = AvailableSegmentTransfer.listFromJson(result.msg)
                        if (!list.isNullOrEmpty()) {
                            // Each entry that matches both fromSegment and currency overwrites
                            // message, so if several match, the last one wins. If none match, the
                            // unfiltered text is sent.
                            if (currency != null) {
                                list.forEach {
                                    if (fromSegment == it?.fromSegment && it?.currency == currency) {
                                        message = GsonHelper.toJson(it)
                                    }
                                }
                            } else {
                                // The filtered list can be empty, and it is still serialized and
                                // sent as the message.
                                val newL = list.filter {
                                    it?.fromSegment == fromSegment && Currency.isValidCurrencyName(it?.currency)
                                }
                                message = GsonHelper.toJson(newL)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are logged and swallowed, and the broadcast below still
                        // goes out with whatever message was set.
                        L.e(e)
                    }
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, result.success, message))
            }
        }

        /**
         * 划转
         *
         * @param segmentFrom
         * @param segmentTo
         * @param currency
         * @param amount
         * @param event
         */
        fun transferSegmentFunds(segmentFrom: SegType,
                                 segmentTo: SegType,
                                 currency: Currency,
                                 amount: Double,
                                 event: Event) {
            // A same-segment transfer throws at once to the caller, before any request is made,
            // and no broadcast is sent.
            if (segmentFrom == segmentTo) {
                throw Exception("can not transfer same segment!")
            }
            // Segments and currency are sent by their enum names.
            val map = TradeApi.makeTransferFunds(segmentFrom.name,
                    segmentTo.name,
                    currency.name,
                    amount)

            HttpTrade.instance().postForm(TradeApi.getTransferFundsUrl(), map, TigerAccountModel.getTradeHeader()) { isSuccess, response, error ->
                val result = ElmeRioModel.omnibusResponseParser(isSuccess, response, error)
                var message = result.msg
                if (result.isSuccess) {
                    // On success the server text is replaced by a localized sentence built from
                    // the source account name, the formatted amount, the currency name and the
                    // target account name.
                    message = ResourceUtil.getString(R.string.common_transfer_ss_from_s_to,
                            segmentFrom.accountName,
                            amount.format(),
                            currency.name,
                            segmentTo.accountName
                    )
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, result.isSuccess, message))
            }
        }

        /**
         * 获取划转记录
         */
        fun getAllTransferHistory(event: Event) {
            // Both history parameters are left null.
            val map = TradeApi.makeTransferHistoryParams(null, null)
            HttpTrade.instance().getString(TradeApi.getTransferHistoryUrl(), map) { isSuccess, response, error ->
                val result = ElmeRioModel.omnibusResponseParser(isSuccess, response, error)
                var message = result.msg
                // The flag starts false and turns true only when a non-empty list is parsed, so a
                // successful request with no history entries is broadcast as unsuccessful.
                var success = false
                if (result.isSuccess) {
                    try {
                        // Reads the "data" array from the raw response. If that field is missing,
                        // an exception is thrown, caught and logged below.
                        val jsonArray = JSONObject(response).getJSONArray("data")
                        val list = SegmentFundsTransfer.listFromJson(jsonArray.toString())
                        if (!list.isNullOrEmpty()) {
                            success = true
                            message = SegmentFundsTransfer.listToJson(list)
                        }
                    } catch (e: Exception) {
                        L.e(e)
                    }
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, message))
            }
        }

        /**
         * 取消划转订单
         * @param id
         * @param event
         */
        fun cancelTransferOrder(id: Long, event: Event) {
            // The order id goes into the URL, and the request has no body.
            HttpTrade.instance().postString(TradeApi.getFutureTransferCancelApi(id), null, TigerAccountModel.getTradeHeader()) { isSuccess, response, error ->
                val result = ElmeRioModel.omnibusResponseParser(isSuccess, response, error)
                // The whole parsed result is handed to makeIntent instead of a separate flag and
                // message.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, result))
            }
        }
    }
}
