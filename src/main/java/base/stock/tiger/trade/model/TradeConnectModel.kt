/*
 * Manages MQTT topic subscriptions through ConnectionModel and turns incoming trade pushes into
 * app broadcasts. init must run first so that onMessageArrived is registered as the handler. Each
 * payload is first offered to every IPushedTrade whose matches accepts the topic. If the topic
 * also looks like a trade topic, the payload is parsed as JSON, its type is read, and it is routed
 * by the "omnibus" flag to a handler. The handler checks the account mode in ElmeRioModel and
 * re-broadcasts the data as an intent with an Event constant.
 */
package base.stock.tiger.trade.model

import android.text.TextUtils
import base.stock.consts.Event
import base.stock.tiger.trade.data.OrderError
import base.stock.tiger.trade.data.omnibus.IPushedTrade
import base.stock.tiger.trade.data.omnibus.OmnibusFundTransMsg
import base.stock.tiger.trade.data.omnibus.OmnibusOrder
import base.stock.tiger.trade.data.omnibus.PushedNote
import base.stock.tiger.trade.data.omnibus.PushedTrade
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.LanguageUtil
import base.stock.tools.LongLogUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.model.ConnectionModel
import org.json.JSONException
import org.json.JSONObject

class TradeConnectModel {
    companion object {

        /**
         * Key under which the message handler is registered with ConnectionModel.
         */
        private const val TAG = "TRADE"

        /**
         * These names serve as topic names and also as the "ty"/"type" values compared in
         * onMessageArrived.
         */
        private const val TOPIC_ASSET = "asset"
        private const val TOPIC_POSITION = "position"
        private const val TOPIC_ORDER_STATUS = "orderstatus"
        private const val TOPIC_OMNIBUS = "omnibus"
        private const val TOPIC_FUND_TRANSFER = "segmentfundstransfer"
        private const val TOPIC_QUOTE = "quote"

        @JvmStatic
        fun init() {
            ConnectionModel.init()
            ConnectionModel.addHandler(TAG) { payload, topic -> onMessageArrived(payload, topic) }

        }

        /**
         * symbol!! throws on null; for symbol AAPL the topic is "quote/AAPL/trade".
         */
        fun subTrade(symbol: String?) {
            subscribeTopic(getTopicTrade(symbol!!))
        }

        fun unsubTrade(symbol: String?) {
            unsubscribeTopic(getTopicTrade(symbol!!))
        }

        fun subscribeTopics(symbol: Array<String>) {
            ConnectionModel.subscribe(symbol, Api.BASE_MQTT_URL)
        }

        fun subscribeTopic(symbol: String) {
            ConnectionModel.subscribe(symbol, Api.BASE_MQTT_URL)
        }

        /**
         * Crypto topics use their own broker URL, so they must be unsubscribed with
         * unsubscribeDigiccyTopic rather than unsubscribeTopic.
         */
        fun subscribeDigiccyTopic(symbol: String) {
            ConnectionModel.subscribe(symbol, Api.BASE_MQTT_URL_CRYPTO)
        }

        fun unsubscribeTopics(symbol: Array<String>) {
            ConnectionModel.unsubscribe(symbol, Api.BASE_MQTT_URL)
        }

        fun unsubscribeTopic(symbol: String?) {
            ConnectionModel.unsubscribe(symbol, Api.BASE_MQTT_URL)
        }

        fun unsubscribeDigiccyTopic(symbol: String?) {
            ConnectionModel.unsubscribe(symbol, Api.BASE_MQTT_URL_CRYPTO)
        }

        /**
         * Order status and position use contains because they are subscribed with a "/+" suffix,
         * so a topic like "orderstatus/123" passes. A topic like "quote/AAPL/trade" fails and
         * reaches only the pushedTrades handlers.
         */
        private fun isTradeTopic(topic: String): Boolean {
            return topic.endsWith(TOPIC_ASSET) || topic.contains(TOPIC_ORDER_STATUS)
                    || topic.contains(TOPIC_POSITION) || topic.endsWith(TOPIC_OMNIBUS) || topic.endsWith(TOPIC_FUND_TRANSFER)
        }

        /**
         * Both handlers are checked for every message, and every handler whose matches returns
         * true is called, not just the first.
         */
        private val pushedTrades = listOf<IPushedTrade>(PushedTrade(), PushedNote())
        private fun onMessageArrived(payload: ByteArray, topic: String) {
            try {
                pushedTrades.forEach {
                    if (it.matches(topic)) {
                        it.onMsgArrived(payload, topic)
                    }
                }

                if (isTradeTopic(topic)) {
                    LongLogUtil.d("PushedTrade", "trade topic: $topic")
                    // The payload is decoded as UTF-8. A non-JSON body throws JSONException, which
                    // the catch below logs, after the pushedTrades handlers have already run.
                    val json = JSONObject(String(payload, Charsets.UTF_8))
                    // "ty" takes precedence. If both "ty" and "type" are missing or empty, type
                    // stays "" and no branch of the when matches.
                    var type = json.optString("ty", "")
                    if (TextUtils.isEmpty(type)) {
                        type = json.optString("type", "")
                    }
                    // Unlisted types are ignored, and a fund transfer message without omnibus=true
                    // is dropped.
                    when (type) {
                        TOPIC_ASSET ->
                            if (json.optBoolean("omnibus", false)) {
                                onOmnibusAssetMsgArrived(json)
                            } else {
                                onAssetMsgArrived(json)
                            }
                        TOPIC_POSITION ->
                            if (json.optBoolean("omnibus", false)) {
                                onOmnibusPositionMsgArrived(json)
                            } else {
                                onPositionMsgArrived(json)
                            }
                        TOPIC_ORDER_STATUS -> {
                            if (json.optBoolean("omnibus", false)) {
                                onOmnibusOrderMsgArrived(json)
                            } else {
                                onOrderMsgArrived(json)
                            }
                        }
                        TOPIC_FUND_TRANSFER -> if (json.optBoolean("omnibus", false)) {
                            onOmnibusSegmentFundTransferMsgArrived(json)
                        }
                    }
                }
            } catch (e: JSONException) {
                L.exception(e)
            }
        }

        /**
         * The fund transfer topic is added only for omnibus accounts with futures permission.
         * unsubAssets removes it regardless.
         */
        fun subAssets() {
            subscribeTopic(TOPIC_ASSET)
            if (ElmeRioModel.isUsingOmnibus() && ElmeRioModel.isCurrentAccountHasFutPermission()) {
                subSegFundTrans()
            }
        }

        fun unsubAssets() {
            unsubscribeTopic(TOPIC_ASSET)
            unsubscribeTopic(TOPIC_FUND_TRANSFER)
        }


        private fun subSegFundTrans() {
            subscribeTopic(TOPIC_FUND_TRANSFER)
        }

        /**
         * "+" is the MQTT single-level wildcard, so this covers every topic one level below
         * "orderstatus".
         */
        fun subOrderStatus() {
            //订阅所有订单变化
            subscribeTopic(TOPIC_ORDER_STATUS + "/+")
        }

        fun subPosition() {
            subscribeTopic(TOPIC_POSITION + "/+")
        }

        fun subOmnibusTrade() {
            subscribeTopic(obtainOmnibusTradePushTopic())
            L.i("PushedTrade", "subscribe: ${obtainOmnibusTradePushTopic()}")
        }

        /**
         * The topic is rebuilt from the current account id and app language. Unsubscribing after
         * either changes targets a different topic from the one subscribed.
         */
        fun unsubOmnibusTrade() {
            unsubscribeTopic(obtainOmnibusTradePushTopic())
            L.i("PushedTrade", "unsubscribe: ${obtainOmnibusTradePushTopic()}")
        }

        /**
         * With account id 123, the topic ends in "accountId=123&lang=" followed by the app
         * language.
         */
        private fun obtainOmnibusTradePushTopic(): String {
            //api/unify_push/portfolios/?format=pb&accountId={}
            val account = TigerAccountModel.getCurrentAccountId()
            return "api/unify_push/portfolios/?format=pb&accountId=$account&lang=${LanguageUtil.getAppLanguage()}"
        }


        fun subStrucNotesInquiry() {
            subscribeTopic(obtainStrucNotesPushTopic())
        }

        fun unSubStrucNotesInquiry() {
            unsubscribeTopic(obtainStrucNotesPushTopic())
        }

        /**
         * Built the same way as the omnibus trade topic but with format=json, so it also depends
         * on the current account and language.
         */
        private fun obtainStrucNotesPushTopic(): String {
            val account = TigerAccountModel.getCurrentAccountId()
            return "api/structured_notes/inquiry/refresh/?lang=${LanguageUtil.getAppLanguage()}&format=json&accountId=$account"
        }


        /**
         * Parses the "data" object with Gson and shows its msg as a toast. Missing data does
         * nothing, and any exception is swallowed without logging.
         */
        private fun onOmnibusSegmentFundTransferMsgArrived(json: JSONObject) {
            try {
                json.optJSONObject("data")?.let {
                    val transMsg = GsonHelper.fromJson(
                        it.toString(),
                        OmnibusFundTransMsg::class.java
                    )
                    transMsg?.let { msg ->
                        Toasts.show(msg.msg)
                    }
                }
            } catch (e: Exception) {

            }
        }

        /**
         * Picks the broadcast event from the case-insensitive segType (FUT, SEC, DIGI or FUND) and
         * sends the data object's JSON string. Any other segType sends nothing.
         */
        private fun onOmnibusAssetMsgArrived(json: JSONObject) {
            try {
                json.optJSONObject("data")?.run {
                    val segType = this.optString("segType")
                    remove(segType)
                    if ("FUT".equals(segType, true)) {
                        BroadcastUtil.sendBroadcast(
                            IntentUtil.makeIntent(
                                Event.ASSET_UPDATE_FROM_MQTT_BS_FUT,
                                true,
                                toString()
                            )
                        )
                    } else if ("SEC".equals(segType, true)) {
                        BroadcastUtil.sendBroadcast(
                            IntentUtil.makeIntent(
                                Event.ASSET_UPDATE_FROM_MQTT_BS_SEC,
                                true,
                                toString()
                            )
                        )
                    } else if ("DIGI".equals(segType, true)) {
                        BroadcastUtil.sendBroadcast(
                            IntentUtil.makeIntent(
                                Event.ASSET_UPDATE_FROM_MQTT_BS_DIGI,
                                true,
                                toString()
                            )
                        )
                    } else if ("FUND".equals(segType, true)) {
                        BroadcastUtil.sendBroadcast(
                            IntentUtil.makeIntent(
                                Event.ASSET_UPDATE_FROM_MQTT_BS_FUND,
                                true,
                                toString()
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                L.exception(e)
            }
        }

        /**
         * Acts only in FD/ND mode and forwards the whole message JSON unchanged.
         */
        private fun onAssetMsgArrived(json: JSONObject?) {
            try {
                if (!ElmeRioModel.isUsingFdOrNd() || json == null) return
                BroadcastUtil.sendBroadcast(
                    IntentUtil.makeIntent(
                        Event.ASSET_UPDATE_FROM_MQTT_IB,
                        true,
                        json.toString()
                    )
                )
            } catch (e: Exception) {
                L.exception(e)
            }
        }

        /**
         * Acts only when not in omnibus mode. A message carrying errorCode becomes an order error
         * broadcast, and any other message is parsed into an Order using "timestamp" (0 if
         * absent).
         */
        private fun onOrderMsgArrived(json: JSONObject) {
            try {
                if (ElmeRioModel.isUsingOmnibus()) {
                    return
                }
                // opt returns null only when the key is absent, so any present errorCode value,
                // including 0, takes the error path.
                if (json.opt("errorCode") != null) {
                    val string =
                        OrderError.toString(OrderError.fromJson(json.toString()))
                    BroadcastUtil.sendBroadcast(
                        IntentUtil.makeIntent(
                            Event.MQTT_ORDER_ERROR_MSG,
                            true,
                            string
                        )
                    )
                    return
                }
                val order = ElmeRioModel.parseOrder(json.optLong("timestamp", 0), json)
                val string = Order.toString(order)
                BroadcastUtil.sendBroadcast(
                    IntentUtil.makeIntent(
                        Event.MQTT_ORDER_INDIVIDUAL,
                        true,
                        string
                    )
                )
            } catch (e: Exception) {
                L.exception(e)
            }
        }

        /**
         * Reads "data" as a string and converts it to an Order stamped with the message timestamp.
         * An empty or missing data field does nothing.
         */
        private fun onOmnibusOrderMsgArrived(json: JSONObject) {
            if (!ElmeRioModel.isUsingOmnibus()) {
                return
            }
            val timestamp = json.optLong("timestamp", 0)
            val data = json.optString("data")
            if (TextUtils.isEmpty(data)) {
                return
            }
            OmnibusOrder.fromJson(data)?.let {
                val order = OmnibusOrder.toOrder(it, timestamp)
                // An order counts as failed if it is Inactive or has any non-empty remark, so a
                // remark alone is enough to send it to the error event.
                if (order.status === OrderStatus.Inactive || !TextUtils.isEmpty(order.remark)) {
                    //失败订单走OmnibusErrorMsg流程
                    BroadcastUtil.sendBroadcast(
                        IntentUtil.makeIntent(
                            Event.MQTT_OMNIBUS_ORDER_ERROR_MSG,
                            true,
                            Order.toString(order)
                        )
                    )
                } else {
                    //走更新普通单订单流程，
                    val string = Order.toString(order)
                    BroadcastUtil.sendBroadcast(
                        IntentUtil.makeIntent(
                            Event.MQTT_ORDER_INDIVIDUAL_OMNIBUS,
                            true,
                            string
                        )
                    )
                }
            }
        }

        /**
         * The boolean sent equals whether data is non-empty, because this branch already requires
         * omnibus mode.
         */
        private fun onOmnibusPositionMsgArrived(json: JSONObject) {
            try {
                if (ElmeRioModel.isUsingOmnibus()) {
                    val data = json.optString("data")

                    BroadcastUtil.sendBroadcast(
                        IntentUtil.makeIntent(
                            Event.OMNIBUS_HOLDING_NEED_UPDATE,
                            ElmeRioModel.isUsingOmnibus() && !TextUtils.isEmpty(data),
                            data
                        )
                    )

                }
            } catch (e: Exception) {
                L.exception(e)
            }
        }

        /**
         * Handles only non-omnibus accounts, converting the JSON to a Holding and broadcasting its
         * string form.
         */
        private fun onPositionMsgArrived(json: JSONObject) {
            try {
                if (ElmeRioModel.isUsingOmnibus()) {
                    return
                }
                val holding = ElmeRioModel.parseHolding(json)
                BroadcastUtil.sendBroadcast(
                    IntentUtil.makeIntent(
                        Event.MQTT_POSITION_INDIVIDUAL,
                        true,
                        Holding.toString(holding)
                    )
                )
            } catch (e: Exception) {
                L.exception(e)
            }
        }

        /**
         * The quote trade topic for a symbol, used by subTrade and unsubTrade.
         */
        private fun getTopicTrade(symbol: String): String = "$TOPIC_QUOTE/$symbol/trade"

    }
}
