/*
 * Builds MQTT topic strings for quote streams and asks ConnectionModel to subscribe to or
 * unsubscribe from them, and sends each incoming message to the topic parsers registered in
 * init(). Most topics use the main broker address; the crypto topics use Api.BASE_MQTT_URL_CRYPTO
 * instead. Topic strings are built from the symbol or region, a stream kind and a suffix that
 * carries the current app language and a format (pb or json). A subscribe and its matching
 * unsubscribe match only if they build the same string. So the language, the broker and, for US
 * Lv2, the data source must be the same at both calls. init() must run before messages can reach
 * any parser, because it registers the handler and fills the topics list.
 */
package com.quaroza.quote.model

import android.text.TextUtils
import base.stock.data.Region
import base.stock.tools.L
import base.stock.tools.LanguageUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.orFalse
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.model.ConnectionModel
import com.quaroza.quote.model.mqtt.ITopic
import com.quaroza.quote.model.mqtt.TopicAUDepth
import com.quaroza.quote.model.mqtt.TopicCCLv2
import com.quaroza.quote.model.mqtt.TopicFutureLv2
import com.quaroza.quote.model.mqtt.TopicHKOptionLv2
import com.quaroza.quote.model.mqtt.TopicHkBroker
import com.quaroza.quote.model.mqtt.TopicHkDepth
import com.quaroza.quote.model.mqtt.TopicNZDepth
import com.quaroza.quote.model.mqtt.TopicOTCDepth
import com.quaroza.quote.model.mqtt.TopicOptionChain
import com.quaroza.quote.model.mqtt.TopicOptionDepth
import com.quaroza.quote.model.mqtt.TopicOptionMarket
import com.quaroza.quote.model.mqtt.TopicPortfolioIndex
import com.quaroza.quote.model.mqtt.TopicQuoteCommon
import com.quaroza.quote.model.mqtt.TopicQuoteFutureMarket
import com.quaroza.quote.model.mqtt.TopicQuoteGrey
import com.quaroza.quote.model.mqtt.TopicQuoteMarket
import com.quaroza.quote.model.mqtt.TopicQuoteTick
import com.quaroza.quote.model.mqtt.TopicUsLv2Tape
import org.json.JSONException

class QuoteConnectModel {
    companion object {
        private const val TAG = "QUOTE"
        private const val TOPIC_QUOTE = "quote"
        /**
         * Shared list of parsers that onMessageArrived walks in insertion order. It is filled once
         * by init() and is public, so other code can read or change it.
         */
        val topics = ArrayList<ITopic>()

        @JvmStatic
        fun init() {
            ConnectionModel.init()
            ConnectionModel.addHandler(TAG) { bs, topic -> onMessageArrived(bs, topic) }
            if (topics.isEmpty()) {
                topics.add(TopicQuoteCommon())
                topics.add(TopicQuoteMarket())
                topics.add(TopicQuoteTick())
                topics.add(TopicQuoteFutureMarket())
                topics.add(TopicHkDepth())
                topics.add(TopicAUDepth())
                topics.add(TopicNZDepth())
                topics.add(TopicQuoteGrey())
                topics.add(TopicHkBroker())
                topics.add(TopicPortfolioIndex())
                topics.add(TopicFutureLv2())
                topics.add(TopicOptionMarket())
                topics.add(TopicHKOptionLv2())
                topics.add(TopicOptionChain())
                topics.add(TopicOptionDepth())
                topics.add(TopicOTCDepth())
                topics.add(TopicUsLv2Tape())
                topics.add(TopicCCLv2())
            }
        }

        /**
         * Offers the raw payload to every parser whose willHandle accepts the topic, so more than
         * one parser may process the same message. A JSONException thrown by one parser ends the
         * loop and is only logged, so parsers later in the list skip that message. Any other
         * exception type is not caught here.
         */
        private fun onMessageArrived(bs: ByteArray, topic: String) {
            try {
                topics.forEach { if (it.willHandle(topic)) it.onMsgArrived(bs) }
            } catch (e: JSONException) {
                L.exception(e)
            }
        }

        @JvmStatic
        fun subQuote(keys: Collection<String>) {
            if (!CollectionUtil.isEmpty(keys)) {
                subscribeTopics(keys.map { getTopicQuoteSimple(it) }.toTypedArray())
            }
        }

        fun subDepthQuote(region: Region) {
            // No depth topic is subscribed here.
        }

        /**
         * 通讯加密货币报价
         */
        @JvmStatic
        fun subCCQuote(keys: Collection<String>) {
            if (!CollectionUtil.isEmpty(keys)) {
                subscribeCCTopics(keys.map { getTopicQuoteSimple(it) }.toTypedArray())
            }
        }

        /**
         * 退订加密货币报价
         */
        @JvmStatic
        fun unsubCCQuote(keys: Collection<String>) {
            if (!CollectionUtil.isEmpty(keys)) {
                unsubscribeCCTopics(keys.map { getTopicQuoteSimple(it) }.toTypedArray())
            }
        }

        @JvmStatic
        fun subQuoteIndex(markets: Collection<String>) {
            if (!CollectionUtil.isEmpty(markets)) {
                subscribeTopics(markets.map { String.format("api/quote/market/%s/indices/?format=json&lang=%s", it, LanguageUtil.getAppLanguage()) }.toTypedArray())
            }
        }

        @JvmStatic
        fun unSubQuoteIndex(markets: Collection<String>) {
            if (!CollectionUtil.isEmpty(markets)) {
                unsubscribeTopics(markets.map { String.format("api/quote/market/%s/indices/?format=json&lang=%s", it, LanguageUtil.getAppLanguage()) }.toTypedArray())
            }
        }

        /**
         * Produces "quote/<symbol>/simple" plus the pb suffix; subQuote, unsubQuote and the crypto
         * quote methods all share this format.
         */
        private fun getTopicQuoteSimple(symbol: String): String {
            return TOPIC_QUOTE + "/" + symbol + "/simple" + pbSuffix()
        }

        /**
         * Same shape as the simple topic, but with the "detail" stream kind; used by both the
         * stock and crypto detail calls.
         */
        private fun getTopicStockDetail(symbol: String): String {
            return TOPIC_QUOTE + "/" + symbol + "/detail" + pbSuffix()
        }

        /**
         * Reads the language on each call, so every topic reflects the language in effect at that
         * moment.
         */
        private fun pbSuffix(): String {
            return "/?lang=" + LanguageUtil.getAppLanguageAsRequestParams() + "&format=pb"
        }

        /**
         * Only the US option-market topic uses the json form.
         */
        private fun jsonSuffix(): String {
            return "/?lang=" + LanguageUtil.getAppLanguageAsRequestParams() + "&format=json"
        }

        /**
         * The stream kind is passed in by the caller, and the US Lv2 methods take it from the
         * current Lv2 data source.
         */
        private fun getMarketLv2Tape(symbol: String, type: String): String {
            return TOPIC_QUOTE + "/" + symbol + "/" + type + pbSuffix()
        }

        private fun getTopicQuoteGreyMarket(symbol: String): String {
            // Grey-market topics use the "quote-grey-hk" stream kind on the main broker.
            return "quote/$symbol/quote-grey-hk${pbSuffix()}"
        }

        /**
         * 場外
         * @param symbol s
         */
        @JvmStatic
        fun subOTCDepth(symbol: String) {
            // Has no null or empty check, unlike the unsubscribe; an empty symbol still yields a
            // topic with an empty path segment.
            ConnectionModel.subscribe("quote/$symbol/quote-depth-otc${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        /**
         * 退訂場外
         * @param symbol s
         */
        @JvmStatic
        fun unsubOTCDepth(symbol: String?) {
            // A null symbol is silently ignored, so callers can pass a symbol that was never set.
            if (symbol == null) {
                return
            }
            ConnectionModel.unsubscribe("quote/$symbol/quote-depth-otc${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        /**
         * 港股經紀商報價
         *
         * @param symbol String
         */
        @JvmStatic
        fun subHKBroker(symbol: String) {
            ConnectionModel.subscribe("quote/$symbol/quote-broker-hk${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        /**
         * 退订港股经纪商报价
         *
         * @param symbol String?
         */
        @JvmStatic
        fun unsubHKBroker(symbol: String?) {
            if (symbol == null) {
                return
            }
            ConnectionModel.unsubscribe("quote/$symbol/quote-broker-hk${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        /**
         * 港股深度报价
         */
        @JvmStatic
        fun subHKDepthQuote(symbol: String?) {
            // The elvis return skips null input; an empty string is still subscribed.
            symbol ?: return
            ConnectionModel.subscribe("quote/$symbol/quote-depth-hk${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        /**
         * 退订港股深度报价
         */
        @JvmStatic
        fun unsubHKDepthQuote(symbol: String?) {
            if (symbol == null) {
                return
            }
            ConnectionModel.unsubscribe("quote/$symbol/quote-depth-hk${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun subAUDepthQuote(symbol: String?) {
            symbol ?: return
            ConnectionModel.subscribe("quote/$symbol/quote-depth-au${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubAUDepthQuote(symbol: String?) {
            if (symbol == null) {
                return
            }
            ConnectionModel.unsubscribe("quote/$symbol/quote-depth-au${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun subOptionMarket() {
            // The market is fixed to US and the format is json, so this topic takes no symbol
            // argument.
            ConnectionModel.subscribe("api/option/market/US${jsonSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubOptionMarket() {
            ConnectionModel.unsubscribe("api/option/market/US${jsonSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun subNZDepthQuote(symbol: String?) {
            symbol ?: return
            ConnectionModel.subscribe("quote/$symbol/quote-depth-nz${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubNZDepthQuote(symbol: String?) {
            if (symbol == null) {
                return
            }
            ConnectionModel.unsubscribe("quote/$symbol/quote-depth-nz${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        /**
         * 期货行情墙
         */
        @JvmStatic
        fun subFutureWall() {
            // Futures market wall; subMarket sends any futures region here instead of building a
            // per-region topic.
            ConnectionModel.subscribe("quote/fut/market${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubFutureWall() {
            ConnectionModel.unsubscribe("quote/fut/market${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        /**
         * 成交明细
         * @param symbol s
         * @param future future
         */
        @JvmStatic
        fun subTick(symbol: String?, future: Boolean?) {
            // Both arguments must be non-null. The future flag picks "fut-tick" over "tick", so an
            // unsubscribe with a different flag builds the other topic and leaves this one
            // subscribed.
            if (symbol == null || future == null) {
                return
            }
            if (future) {
                ConnectionModel.subscribe("quote/$symbol/fut-tick${pbSuffix()}", Api.BASE_MQTT_URL)
            } else {
                ConnectionModel.subscribe("quote/$symbol/tick${pbSuffix()}", Api.BASE_MQTT_URL)
            }
        }

        @JvmStatic
        fun unsubTick(symbol: String?, future: Boolean?) {
            // Must receive the same future flag that was used for subTick.
            if (symbol == null || future == null) {
                return
            }
            if (future) {
                ConnectionModel.unsubscribe("quote/$symbol/fut-tick${pbSuffix()}", Api.BASE_MQTT_URL)
            } else {
                ConnectionModel.unsubscribe("quote/$symbol/tick${pbSuffix()}", Api.BASE_MQTT_URL)
            }
        }

        @JvmStatic
        fun subMarket(region: Region?) {
            if (region == null) {
                return
            }
            // Every futures region maps to the one shared wall topic, so unsubscribing one futures
            // region also drops the wall for any other futures region using it.
            if (region.isFuture) {
                subFutureWall()
            } else {
                ConnectionModel.subscribe(getMarketTopic(region), Api.BASE_MQTT_URL)
            }
        }

        @JvmStatic
        fun unsubMarket(region: Region?) {
            if (region == null) {
                return
            }
            if (region.isFuture) {
                unsubFutureWall()
            } else {
                ConnectionModel.unsubscribe(getMarketTopic(region), Api.BASE_MQTT_URL)
            }
        }

        /**
         * 市场报价
         * @param region r
         * @return String
         */
        private fun getMarketTopic(region: Region): String {
            // Any region whose isCn is true collapses to "CN", so those regions share one topic.
            // Other regions use their enum name; for example, a region named HK gives
            // "quote/HK/market/?lang=<lang>&format=pb".
            val m = region.name
            return "quote/" + (if (region.isCn) "CN" else m) + "/market" + pbSuffix()
        }

        /**
         * 加密货币行情TAPE
         * @param symbol s
         */
        @JvmStatic
        fun subCCTapeLv2(symbol: String) {
            // Goes to the crypto broker address, unlike the other Lv2 tapes in this class.
            ConnectionModel.subscribe(getCCMarketLv2Topic(symbol), Api.BASE_MQTT_URL_CRYPTO)
        }

        /**
         * 加密货币行情TAPE
         * @param symbol s
         */
        @JvmStatic
        fun unsubCCTapeLv2(symbol: String) {
            ConnectionModel.unsubscribe(getCCMarketLv2Topic(symbol), Api.BASE_MQTT_URL_CRYPTO)
        }

        /**
         * Stream kind "quote-cc-lv2" with the pb suffix.
         */
        private fun getCCMarketLv2Topic(symbol: String) = "quote/$symbol/quote-cc-lv2${pbSuffix()}"

        @JvmStatic
        fun subCCDetail(symbol: String?) {
            // Reuses the detail-topic format, but on the crypto broker; null is skipped, while an
            // empty string is not.
            symbol?.let { subscribeCCTopic(getTopicStockDetail(symbol)) }
        }
        @JvmStatic
        fun unsubCCDetail(symbol: String?) {
            symbol?.let { unsubscribeCCTopic(getTopicStockDetail(symbol)) }
        }

        @JvmStatic
        fun subStockDetail(symbol: String?) {
            // Subscribes on the main broker; unsubStockDetail also rejects empty strings, which
            // this method does not.
            symbol?.let { subscribeTopic(getTopicStockDetail(symbol)) }
        }

        /**
         * Batch forms send the whole array in one ConnectionModel call instead of one call per
         * topic.
         */
        private fun subscribeTopics(symbol: Array<String>) {
            ConnectionModel.subscribe(symbol, Api.BASE_MQTT_URL)
        }

        private fun subscribeTopic(symbol: String) {
            ConnectionModel.subscribe(symbol, Api.BASE_MQTT_URL)
        }

        private fun unsubscribeTopics(symbol: Array<String>) {
            ConnectionModel.unsubscribe(symbol, Api.BASE_MQTT_URL)
        }

        private fun unsubscribeTopic(symbol: String) {
            ConnectionModel.unsubscribe(symbol, Api.BASE_MQTT_URL)
        }

        /**
         * Crypto counterparts of the helpers above; they differ only in the broker address passed.
         */
        private fun subscribeCCTopic(topic: String) = ConnectionModel.subscribe(topic, Api.BASE_MQTT_URL_CRYPTO)
        private fun unsubscribeCCTopic(topic: String) = ConnectionModel.unsubscribe(topic, Api.BASE_MQTT_URL_CRYPTO)

        private fun subscribeCCTopics(symbol: Array<String>) = ConnectionModel.subscribe(symbol, Api.BASE_MQTT_URL_CRYPTO)
        private fun unsubscribeCCTopics(symbol: Array<String>) = ConnectionModel.unsubscribe(symbol, Api.BASE_MQTT_URL_CRYPTO)

        @JvmStatic
        fun subOptionLv2Tape(symbol: String, region: Region) {
            // Hong Kong options use the "option-depth-hk" stream kind and all other regions use
            // "option-depth". So the region passed must match on subscribe and unsubscribe.
            if (region.isHk) {
                ConnectionModel.subscribe(String.format("quote/%s/option-depth-hk%s", symbol, pbSuffix()), Api.BASE_MQTT_URL)
            } else {
                ConnectionModel.subscribe(String.format("quote/%s/option-depth%s", symbol, pbSuffix()), Api.BASE_MQTT_URL)
            }
        }

        @JvmStatic
        fun unsubOptionLv2Tape(symbol: String, region: Region) {
            if (region.isHk) {
                ConnectionModel.unsubscribe(String.format("quote/%s/option-depth-hk%s", symbol, pbSuffix()), Api.BASE_MQTT_URL)
            } else {
                ConnectionModel.unsubscribe(String.format("quote/%s/option-depth%s", symbol, pbSuffix()), Api.BASE_MQTT_URL)
            }
        }

        /**
         * 美股期货 futureLv2
         */
        @JvmStatic
        fun subFutureLv2Tape(symbol: String) {
            // Futures Lv2 depth on the main broker; the symbol is not checked for null or empty.
            ConnectionModel.subscribe("quote/$symbol/quote-fut-lv2${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubFutureLv2Tape(symbol: String) {
            ConnectionModel.unsubscribe("quote/$symbol/quote-fut-lv2${pbSuffix()}", Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubQuote(keys: Collection<String>) {
            if (!CollectionUtil.isEmpty(keys)) {
                unsubscribeTopics(keys.map { getTopicQuoteSimple(it) }.toTypedArray())
            }
        }

        @JvmStatic
        fun subQuote(key: String?) {
            // TextUtils.isEmpty rejects both null and "", and let supplies the non-null value for
            // the topic builder.
            if (!TextUtils.isEmpty(key)) {
                key?.let { subscribeTopic(getTopicQuoteSimple(it)) }
            }
        }

        @JvmStatic
        fun unsubQuote(key: String?) {
            if (!TextUtils.isEmpty(key)) {
                key?.let { unsubscribeTopic(getTopicQuoteSimple(it)) }
            }
        }

        @JvmStatic
        fun subUsLv2Tape(symbol: String?) {
            if (!TextUtils.isEmpty(symbol)) {
                // The stream kind comes from the current Lv2 data source at call time. If that
                // source changes before unsubUsLv2Tape runs, the unsubscribe builds a different
                // topic and the old stream stays subscribed.
                val type = QuoteModel.currentLv2DataSource.getNewConnectionParams()
                symbol?.let { subscribeTopic(getMarketLv2Tape(it, type)) }
            }
        }

        @JvmStatic
        fun subUsLv2Tape(symbol: String?, overnightSupported: Boolean?) {
            if (!TextUtils.isEmpty(symbol)) {
                // A null overnightSupported is treated as false when choosing the data source
                // whose connection params form the stream kind.
                val type = QuoteModel.getCurrentLv2DataSource(overnightSupported.orFalse()).getNewConnectionParams()
                symbol?.let { subscribeTopic(getMarketLv2Tape(it, type)) }
            }
        }

        @JvmStatic
        fun unsubUsLv2Tape(symbol: String?) {
            if (!TextUtils.isEmpty(symbol)) {
                // Must resolve to the same data source as the matching subscribe, so use the same
                // overload.
                val type = QuoteModel.currentLv2DataSource.getNewConnectionParams()
                symbol?.let { unsubscribeTopic(getMarketLv2Tape(it, type)) }
            }
        }

        @JvmStatic
        fun unsubUsLv2Tape(symbol: String?, overnightSupported: Boolean?) {
            if (!TextUtils.isEmpty(symbol)) {
                // Pass the same overnightSupported value that was given to the subscribe, so the
                // stream kind matches.
                val type = QuoteModel.getCurrentLv2DataSource(overnightSupported.orFalse()).getNewConnectionParams()
                symbol?.let { unsubscribeTopic(getMarketLv2Tape(it, type)) }
            }
        }

        @JvmStatic
        fun unsubStockDetail(symbol: String?) {
            if (!TextUtils.isEmpty(symbol)) {
                symbol?.let { unsubscribeTopic(getTopicStockDetail(it)) }
            }
        }

        @JvmStatic
        fun subQuoteGreyMarket(key: String?) {
            // Single-key form rejects null and empty keys before building the grey-market topic.
            if (key != null && key.isNotEmpty()) {
                ConnectionModel.subscribe(getTopicQuoteGreyMarket(key), Api.BASE_MQTT_URL)
            }
        }

        @JvmStatic
        fun subQuoteGreyMarket(keys: Collection<String>?) {
            // Delegates to opQuoteGreyMarket; null and empty collections are no-ops.
            opQuoteGreyMarket(keys, true)
        }

        @JvmStatic
        fun unsubQuoteGreyMarket(key: String?) {
            if (key != null && key.isNotEmpty()) {
                ConnectionModel.unsubscribe(getTopicQuoteGreyMarket(key), Api.BASE_MQTT_URL)
            }
        }

        @JvmStatic
        fun unsubQuoteGreyMarket(keys: Collection<String>?) {
            opQuoteGreyMarket(keys, false)
        }


        @Suppress("NAME_SHADOWING")
        @JvmStatic
        private fun opQuoteGreyMarket(keys: Collection<String>?, isSub: Boolean) {
            // isNullOrEmpty also smart-casts keys to non-null for the map below.
            if (keys.isNullOrEmpty()) {
                return
            }
            // This local array shadows the companion's parser list, which the suppression allows;
            // it holds only the topic strings to send.
            val topics = keys.map { getTopicQuoteGreyMarket(it) }.toTypedArray()
            if (isSub) {
                ConnectionModel.subscribe(topics, Api.BASE_MQTT_URL)
            } else {
                ConnectionModel.unsubscribe(topics, Api.BASE_MQTT_URL)
            }
        }

        @JvmStatic
        fun subOptionChain(symbol: String?, currentDate: String?) {
            // Both the symbol and the date are required; if either is null, nothing is sent.
            if (currentDate != null && symbol != null) {
                ConnectionModel.subscribe(getOptionChainTopic(symbol, currentDate), Api.BASE_MQTT_URL)
            }
        }

        @JvmStatic
        fun unsubOptionChain(symbol: String?, currentDate: String?) {
            if (symbol != null && currentDate != null) {
                ConnectionModel.unsubscribe(getOptionChainTopic(symbol, currentDate), Api.BASE_MQTT_URL)
            }
        }

        private fun getOptionChainTopic(symbol: String, currentDate: String?): String {
            // Every "W" in the date is removed before it is joined to the symbol with an
            // underscore. So a date that differs only by those W characters maps to the same
            // topic.
            val date = currentDate?.replace("W", "")
            // Produces "quote/<symbol>_<date>/option-chain" plus the pb suffix. Callers check the
            // date for null first, so the literal "null" never appears here.
            return String.format("quote/%s_%s/option-chain%s", symbol, date, pbSuffix())
        }
    }
}
