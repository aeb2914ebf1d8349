/*
 * Holds shared cache managers for trade data: portfolio assets, aggregation assets, fund
 * positions, and one holdings cache per SegType. The asset and fund caches are created lazily on
 * first access, while holdings caches are built on demand in getHoldingCache and kept in a map.
 * Each DataCacheItemManager receives a string key and the full generic Gson Type of its
 * DataCacheItem, built from an anonymous TypeToken so the type argument survives erasure.
 */
package base.stock.tiger.trade.model

import base.stock.data.SegType
import base.stock.tiger.trade.data.AggregationAsset
import base.stock.tiger.trade.data.AggregationAssetData
import base.stock.tiger.trade.data.omnibus.PortfolioAssets
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.DataCacheItem
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.fund.FundAssetOverviewAndPosition
import com.quaroza.kernel.model.DataCacheItemManager

class TradeCacheModel {
    companion object {
        private const val FUND_CACHE_POSITION = "fund_cache_position"
        private const val TRADE_CACHE_ASSET = "trade_cache_asset"
        private const val TRADE_CACHE_AGGREGATION_ASSET = "trade_cache_aggregation_asset"

        private const val TRADE_CACHE_HOLDING = "trade_cache_holding"

        val assetCache by lazy {
            val type = object : TypeToken<DataCacheItem<PortfolioAssets>>() {
            }.type
            DataCacheItemManager<PortfolioAssets>(TRADE_CACHE_ASSET, type)
        }

        val aggregationAssetCache by lazy {
            val type = object : TypeToken<DataCacheItem<AggregationAssetData>>() {
            }.type
            DataCacheItemManager<AggregationAssetData>(TRADE_CACHE_AGGREGATION_ASSET, type)
        }


        /**
         * Memo of holdings cache managers filled only by getHoldingCache, so each SegType maps to
         * at most one manager.
         */
        private val holdingCaches: HashMap<SegType, DataCacheItemManager<List<Holding>>> = HashMap()

        val fundPositionCache by lazy {
            val type = object : TypeToken<DataCacheItem<FundAssetOverviewAndPosition>>() {
            }.type
            DataCacheItemManager<FundAssetOverviewAndPosition>(FUND_CACHE_POSITION, type)
        }

        /**
         * Builds the key from the segment name, so SegType SEC gives "trade_cache_holding_SEC".
         * Later calls with the same segType return the same manager instead of creating a new one.
         */
        fun getHoldingCache(segType: SegType): DataCacheItemManager<List<Holding>> {
            var cache = holdingCaches[segType]
            if (cache == null) {
                cache =
                    DataCacheItemManager(
                        TRADE_CACHE_HOLDING + "_${segType.name}",
                        object : TypeToken<DataCacheItem<List<Holding>>>() {
                        }.type
                    )
                holdingCaches[segType] = cache
            }
            return cache
        }


    }
}
