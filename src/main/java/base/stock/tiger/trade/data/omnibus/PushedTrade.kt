/*
 * Handles portfolio pushes for the current account while omnibus mode is on. A matching payload is
 * parsed as protobuf and screened by portfolio id, segment type and quote currency. It is then
 * broadcast as an OmnibusAsset and turned into a list of Holding objects. When the count of
 * non-zero positions is unchanged, those holdings update the stored holdings for the segment in
 * place; otherwise a broadcast asks the trade tab to reload its positions. The legalLatestPrices
 * map is filled by a market-briefs callback and read later to price stock holdings; it is cleared
 * whenever a push fails the mode or topic check.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tiger.trade.pb.PushedAssetPositions
import base.stock.tools.L
import base.stock.tools.LongLogUtil
import base.stock.tools.toJson
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.putSegType
import base.stock.tools.network.HttpConnect
import com.quaroza.kernel.api.QuoteApi
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.network.Responses

class PushedTrade : IPushedTrade {

    /**
     * Quotes keyed by holding key. Only the market-briefs callback writes to it, and the in-place
     * update reads it. A push outside omnibus mode, or for another account, empties it so old
     * quotes are not applied to a different context.
     */
    private val legalLatestPrices: MutableMap<String, StockMarket> = mutableMapOf()

    companion object {
        const val TAG = "PushedTrade"
    }
    override fun matches(topic: String): Boolean {
       return topic.startsWith("api/unify_push/portfolios")
    }

    /**
     * Two gates run before parsing: omnibus mode must be on, and the topic must contain the
     * current account id. A null id makes the comparison with true fail, so that push is dropped
     * like a non-matching one.
     */
    override fun onMsgArrived(s: ByteArray, topic: String) {
        if (ElmeRioModel.isUsingOmnibus().not()) {
            legalLatestPrices.clear()
            return
        }
        val accountId = TigerAccountModel.getCurrentAccountId()
        if (accountId?.isNotEmpty() == true && topic.contains(accountId)) {
            onOmnibusAssetAndPositionsMsgArrived(s)
        } else {
            legalLatestPrices.clear()
            L.mqtt(TAG, "mqtt topic dropped: $topic")
        }
    }


    private fun onOmnibusAssetAndPositionsMsgArrived(payLoad: ByteArray) {
        val assetPositions = PushedAssetPositions.parseFrom(payLoad)
        // Only portfolio id 0 is handled; a push for any other portfolio returns here with no
        // broadcast.
        if (assetPositions.portfolioId != 0L) {
            return
        }
        val segType = assetPositions.segType
        L.mqtt(TAG, "mqtt segType: $segType")
        // An unknown segment string maps to null and ends processing.
        val targetSegType = SegType.fromString(segType, null)
        if (targetSegType == null) return
        // A quote currency in the push must agree with the segment's quote type. For "ETH" the
        // push is kept when the segment has no quote type or its type is also "ETH": ETH with null
        // is kept, ETH with "USD" is dropped. Any other currency is kept only on an exact match,
        // so "USD" against null is dropped.
        if (!assetPositions.assetQuoteType.isNullOrEmpty()) {
            var segTypeQuote = TradeApi.getQuoteType(targetSegType)
            val drop = if(assetPositions.assetQuoteType == "ETH"){
                segTypeQuote != null && segTypeQuote != "ETH"
            }else{
                assetPositions.assetQuoteType != segTypeQuote
            }
            if (drop) {
                return
            }
        }
        L.mqtt(TAG, "mqtt asset: $segType ${toJson(assetPositions.assetSnapshot)}")
        // The new asset is built from the push plus the asset already stored for this segment,
        // then broadcast as JSON tagged with the segment.
        val ola = OmnibusAsset.fromMQTT(assetPositions, ElmeRioDataModel.omnibusInstance().getAsset(targetSegType), targetSegType)
        val assetPositionIntent =
            IntentUtil.makeIntent(Event.ASSET_POSITION_FROM_MQTT_BS, true, toJson(ola))
        BroadcastUtil.sendBroadcast(putSegType(assetPositionIntent, targetSegType))
        // FUND pushes update only the asset; holdings are left untouched.
        if (segType == "FUND") {
            return
        }
        // The consolidated segment is checked against the SEC setting. In strategy mode the
        // complex position list is mapped; otherwise the plain list is.
        val needUseComplexPositions = PositionSettingsModel.isPortfolioStrategyMode(
            if (targetSegType == SegType.CONSOLIDATED) SegType.SEC else targetSegType)

        var newHoldingList: MutableList<Holding>
        if (needUseComplexPositions) {
            newHoldingList = assetPositions.complexPositionSnapshotList.orEmpty().map {
                from(it)
            }.toMutableList()
        } else {
            newHoldingList = assetPositions.positionSnapshotList.orEmpty().map {
                from(position = it)
            }.toMutableList()
        }
        // Stock holdings priced by quotes have their keys sent for fresh quotes. The in-place
        // update below reads only the quotes already stored in legalLatestPrices when it runs.
        val latestPriceHoldingList = newHoldingList.filter { it.needUpdateHoldingByQuote() && it.isStock() }
            .map { it.key }
        legalLatestPrices(latestPriceHoldingList)
        LongLogUtil.d(TAG, "mqtt holdings: $segType ${toJson(newHoldingList)}")
        if (segType == "FUT") {
            ElmeRioModel.cacheOmnibusFutureHoldings(newHoldingList.filter { it.isFuture() })
        }
        val holdingList = ElmeRioDataModel.getHoldings(targetSegType)

        // Stored entries with a zero position are not counted. For example, 3 stored with one at
        // zero, plus a push of 2, gives equal counts and takes the in-place path.
        var currentHoldingCount = 0
        if (!holdingList.isNullOrEmpty()) {
            val entriesIterator = holdingList.entries.iterator()
            while (entriesIterator.hasNext()) {
                if (entriesIterator.next().value.position != 0L) {
                    currentHoldingCount++
                }
            }
        }
        if (currentHoldingCount == newHoldingList.size) {
            // 正常涨跌情况，只更新已有持仓，不更新list
            val holdingMap = LinkedHashMap<Long, Holding?>(holdingList.size)
            holdingList.forEach {
                holdingMap[it.value?.contractId ?: 0L] = it.value
            }
            for (holding in newHoldingList) {
                if (holdingMap[holding.contractId] != null) {
                    val originalHolding = holdingMap[holding.contractId]
                    // A quote-priced stock uses the cached quote for its key when one exists, else
                    // the pushed raw latest price. Every other holding uses the pushed raw price.
                    originalHolding?.updateWithPushed(
                        holding,
                        if (originalHolding.needUpdateHoldingByQuote() && originalHolding.isStock()) {
                            legalLatestPrices[originalHolding.key]?.let {
                                Holding.getLatestPriceByQuote(it)
                            } ?: holding.rawLatestPrice
                        } else holding.rawLatestPrice,
                        needUseComplexPositions
                    )
                } else {
                    // 新持仓
                    LongLogUtil.d(TAG, "short link happens here: ${holding.key}")
                    val positionIntent = IntentUtil.makeIntent(Event.TAB_TRADE_REFRESH_POSITION)
                    BroadcastUtil.sendBroadcast(putSegType(
                        positionIntent,
                        targetSegType))
                    // A pushed contract missing from the store requests a full refresh, and the
                    // loop stops there, so later pushed holdings are not applied. POSITION_UPDATE
                    // is still sent afterwards.
                    break
                }
            }
            val positionIntent =
                IntentUtil.makeIntent(Event.POSITION_UPDATE, true)
            BroadcastUtil.sendBroadcast(putSegType(positionIntent, targetSegType))
        } else {
            // 持仓数量变化，需要刷列表
            if (newHoldingList.isNotEmpty()) {
                val positionIntent =
                    IntentUtil.makeIntent(Event.TAB_TRADE_REFRESH_POSITION)
                BroadcastUtil.sendBroadcast(putSegType(positionIntent, targetSegType))
            }
        }
    }

    /**
     * An empty key list makes no request. On a failed response or a parse exception the map is
     * left as it was. On success, new quotes are merged in and replace any entries with the same
     * key.
     */
    private fun legalLatestPrices(keys: List<String>) {
        if (keys.isEmpty()) {
            return
        }
        val url = QuoteApi.getAllTypeMarketBriefsUrl(false, false)
        val params = QuoteApi.makeMarketBriefsParams(keys)
        HttpConnect.getInstance().postJson(url, params, null, QuoteApi.makeMarketBriefsUrlParams(false)) { success, result, ex ->
            val response = Responses.parse(success, ex, result)
            if (!response.success) {
                return@postJson
            }
            try {
                val map = StockMarket.parseQuoteFromJson(response.data.toString())
                legalLatestPrices.putAll(map)
            } catch (e: Exception) {
                L.exception(e)
            }
        }
    }
}
