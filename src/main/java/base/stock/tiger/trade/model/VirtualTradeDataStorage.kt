/*
 * Holds the virtual account's trade data in memory: securities, futures and consolidated holdings,
 * one asset manager per segment, and the orders and securities holdings maps inherited from
 * BaseTradeDataStorage. Broadcast receivers registered at construction parse JSON from incoming
 * intents, replace or patch these maps, record the data status, and then rebroadcast ORDER_UPDATE,
 * POSITION_UPDATE or ASSETS_UPDATE so listeners can reread state through the getters. Securities
 * holdings live in the inherited holdings map and futures holdings in a separate map, and
 * getAllHoldings merges the two. Consolidated holdings arrive by a direct method call rather than
 * a broadcast. clear empties every map and asset manager.
 */
package base.stock.tiger.trade.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.data.VirtualAssetManager
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil.extractMsg
import base.stock.tools.component.IntentUtil.extractServerTime
import base.stock.tools.component.IntentUtil.getExtraString
import base.stock.tools.component.IntentUtil.getExtraStringOther
import base.stock.tools.component.IntentUtil.isSuccess
import base.stock.tools.component.IntentUtil.isSuccessWithoutError
import base.stock.tools.component.IntentUtil.makeIntent
import base.stock.tools.component.putSegType
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.DataStatus
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.Order

import java.util.concurrent.ConcurrentSkipListMap

import java8.util.stream.StreamSupport

/**
 * 模拟账户交易数据数据层
 */
class VirtualTradeDataStorage : BaseTradeDataStorage() {

    /**
     * One manager per segment; getAssetManager picks among these three and returns null for any
     * other SegType, which the asset getters and updaters depend on.
     */
    private val secAssetManager = VirtualAssetManager()
    private val futAssetManager = VirtualAssetManager()
    private val consolidatedAssetManager = VirtualAssetManager()

    /**
     * Keyed by holding key and kept sorted; the concurrent map lets getters read while broadcast
     * handlers replace entries. consolidatedHoldings is filled only by
     * onLoadConsolidatedHoldingsComplete.
     */
    private val futureHoldings = ConcurrentSkipListMap<String, Holding>()
    private val consolidatedHoldings = ConcurrentSkipListMap<String, Holding>()

    /**
     * When futures exist, it returns a new map that copies securities first and futures second, so
     * a futures entry overwrites a securities entry with the same key. For example, holdings {A}
     * and futures {B} give a fresh {A, B}. With no futures, it returns the live securities map
     * itself, so callers then see later changes.
     */
    fun getAllHoldings(): Map<String, Holding> {
        if (!CollectionUtil.isEmpty(futureHoldings)) {
            val map = ConcurrentSkipListMap<String, Holding>(holdings)
            map.putAll(futureHoldings)
            return map
        }
        return holdings
    }

    /**
     * Futures are checked first, so a key in both maps resolves to the futures holding;
     * consolidated holdings are never consulted here.
     */
    override fun getHolding(key: String): Holding? {
        return if (futureHoldings.containsKey(key)) {
            futureHoldings[key]
        } else super.getHolding(key)
    }

    /**
     * The no-argument form always reads the securities segment and may return null before any
     * asset has loaded.
     */
    override fun getAsset(): OmnibusAsset? {
        return secAssetManager.asset
    }

    /**
     * A null asset or a segment without a manager is ignored silently.
     */
    fun updateAsset(segType: SegType, asset: OmnibusAsset?) {
        asset?.let { getAssetManager(segType)?.updateAsset(it) }
    }

    /**
     * Unlike the no-argument form, this never returns null: an unsupported segment or a manager
     * without an asset yields a new empty OmnibusAsset.
     */
    override fun getAsset(segType: SegType): OmnibusAsset? {
        return getAssetManager(segType)?.asset ?: OmnibusAsset()
    }

    override fun clear() {
        super.clear()
        futureHoldings.clear()
        consolidatedHoldings.clear()
        secAssetManager.clearAsset()
        futAssetManager.clearAsset()
        consolidatedAssetManager.clearAsset()
    }

    /**
     * Covers only securities and futures; consolidated holdings are reachable only through the
     * SegType overload.
     */
    fun getHoldings(isFuture: Boolean): Map<String, Holding> {
        return if (isFuture) {
            futureHoldings
        } else holdings
    }

    /**
     * A null or unsupported segment gives null rather than an empty map.
     */
    override fun getHoldings(segType: SegType?): Map<String, Holding>? {
        return when(segType) {
            SegType.SEC-> holdings
            SegType.FUT-> futureHoldings
            SegType.CONSOLIDATED-> consolidatedHoldings
            else-> null
        }
    }

    /**
     * Uses the merged view, so an account holding only futures still counts as having holdings.
     */
    override fun haveHolding(): Boolean {
        return !CollectionUtil.isEmpty(getAllHoldings())
    }

    override fun getAssetManager(segType: SegType): VirtualAssetManager? {
        return when (segType) {
            SegType.SEC -> secAssetManager
            SegType.FUT -> futAssetManager
            SegType.CONSOLIDATED -> consolidatedAssetManager
            else -> null
        }
    }

    //-----------------------------------------------------------------------------
    // register events
    //-----------------------------------------------------------------------------

    init {
        // Receivers are registered as soon as an instance is built, so the maps start updating
        // before any caller asks for data.
        registerEvents()
    }

    private fun registerEvents() {
        // 股票，账户
        BroadcastUtil.registerReceiver(Event.ASSETS_ALL_VIRTUAL, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadAssetComplete(intent)
            }
        })
        // 股票，持仓
        BroadcastUtil.registerReceiver(Event.POSITION_ALL_VIRTUAL, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadHoldingsComplete(intent)
            }
        })
        // 期货，持仓
        BroadcastUtil.registerReceiver(Event.LOAD_VIRTUAL_FUTURE_HOLDING, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadFutureHoldings(intent)
            }
        })
        // 股票，订单列表
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_VIRTUAL, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListComplete(intent, SegType.SEC)
            }
        })
        // 期货，订单列表，仍用paper的接口加载
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_PAPER_FUTURE, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListComplete(intent, SegType.FUT)
            }
        })
        // 股票，订单列表，某一证券
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_INDIVIDUAL_VIRTUAL, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadIndividualOrderListComplete(intent)
            }
        })
        // 股票，持仓，某一证券
        BroadcastUtil.registerReceiver(Event.POSITION_INDIVIDUAL_VIRTUAL, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onSingleHoldingUpdate(intent)
            }
        })
        // mqtt收到订单变化
        BroadcastUtil.registerReceiver(Event.MQTT_ORDER_INDIVIDUAL_VIRTUAL, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onIndividualOrderUpdate(intent)
            }
        })
        // mqtt收到持仓变化
        BroadcastUtil.registerReceiver(Event.MQTT_POSITION_INDIVIDUAL_VIRTUAL, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onSingleHoldingUpdate(intent)
            }
        })
        // 期货合约更新
        BroadcastUtil.registerReceiver(Event.FUTURE_STORAGE_CONTRACT_UPDATE, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onFutureContractsUpdate(intent)
            }
        })
        // MQTT的期货行情点位（行情数据）更新
        BroadcastUtil.registerReceiver(Event.FUTURE_STORAGE_QUOTES_UPDATE, object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onFutureQuotesUpdate(intent)
            }
        })
    }

    /**
     * handle events
     */

    private fun onIndividualOrderUpdate(intent: Intent) {
        // An order id not seen yet is stored as is and passed with a null old order. For a known
        // id, the base onOrderUpdate receives both the new and the stored order before update
        // merges them, so that comparison still sees the previous state. ORDER_UPDATE is sent
        // either way and carries the success flag.
        val success = isSuccess(intent)
        if (success) {
            val json = extractMsg(intent)
            val order = Order.fromJson(json)
            if (order != null) {
                val orderId = order.orderId
                val oldOrder = if (orders.containsKey(orderId)) {
                    orders[orderId]
                } else {
                    orders[orderId] = order
                    null
                }
                BaseTradeDataStorage.onOrderUpdate(order, oldOrder)
                oldOrder?.update(order)
            }
        }
        BroadcastUtil.sendBroadcast(makeIntent(Event.ORDER_UPDATE, success))
    }

    private fun onLoadIndividualOrderListComplete(intent: Intent) {
        val success = isSuccess(intent)
        if (success) {
            val json = extractMsg(intent)
            val orderList = Order.listFromJson(json)
            if (orderList != null) {
                val symbol = getExtraString(intent)
                // Replaces the orders for one security: entries whose trade key matches the symbol
                // extra are removed, then the loaded list is inserted, and orders for other
                // symbols stay untouched. If parsing yields null, nothing changes but the
                // broadcast still reports success.
                val list = orders.filter { it.key != null && it.value.equalsTradeKey(symbol) }
                list.forEach { orders.remove(it.key) }
                orderList.forEach { orders[it.orderId] = it }
            }
        }
        BroadcastUtil.sendBroadcast(makeIntent(Event.ORDER_UPDATE, success))
    }

    private fun onLoadOrderListComplete(intent: Intent, segType: SegType) {
        val success = isSuccess(intent)
        if (success) {
            val result = extractMsg(intent)
            // On success, the full list and the server time go to compareAndNotifyOmnibusOrder for
            // this segment, which decides what changed and whom to notify.
            compareAndNotifyOmnibusOrder(Order.listFromJson(result), extractServerTime(intent), segType)
        } else {
            // ERROR is set only while the status is still none, so a segment that loaded once
            // keeps its earlier status after a failed refresh.
            if (getDataStatusOrder(segType).isNone()) {
                setDataStatusOrder(segType, DataStatus.ERROR)
            }
        }
        BroadcastUtil.sendBroadcast(makeIntent(Event.ORDER_LIST_UPDATE, success))
    }

    private fun onLoadHoldingsComplete(intent: Intent) {
        val success = isSuccessWithoutError(intent)
        if (success) {
            val json = extractMsg(intent)
            val list = Holding.listFromJson(json)
            if (list != null) {
                // A full load replaces the map, and entries with an empty key are dropped. If the
                // list fails to parse, the old holdings stay but the status still becomes SUCCESS.
                holdings.clear()
                StreamSupport.stream(list)
                        .filter { !TextUtils.isEmpty(it.key) }
                        .forEach {
                            holdings[it.key] = it
                        }
            }
            setDataStatusHolding(SegType.SEC, DataStatus.SUCCESS)
        } else {
            if (getDataStatusHolding(SegType.SEC).isNone()) {
                setDataStatusHolding(SegType.SEC, DataStatus.ERROR)
            }
        }
        val updateIntent = makeIntent(Event.POSITION_UPDATE, success)
        BroadcastUtil.sendBroadcast(putSegType(updateIntent, SegType.SEC))
    }

    private fun onSingleHoldingUpdate(intent: Intent) {
        val success = isSuccess(intent)
        // Stays null on failure or on an unusable holding, so the broadcast then carries no key.
        var key: String? = null
        if (success) {
            val json = extractMsg(intent)
            val h = Holding.fromJson(json)
            if (h != null && !TextUtils.isEmpty(h.key)) {
                key = h.key
                // An empty holding means the position is gone, so it is removed from whichever map
                // isFuture selects instead of being stored.
                if (h.isEmpty) {
                    if (h.isFuture) {
                        futureHoldings.remove(h.key)
                    } else {
                        holdings.remove(h.key)
                    }
                } else {
                    if (h.isFuture) {
                        // A futures holding gets its contract attached before it is stored, so
                        // readers never see it without contract data.
                        KernelService.getQuoteService().attachFutureContract(listOf(h), true)
                        futureHoldings[h.key] = h
                    } else {
                        holdings[h.key] = h
                    }
                }
            }
        }
        BroadcastUtil.sendBroadcast(makeIntent(Event.POSITION_UPDATE, success, null, key))
    }

    private fun onLoadAssetComplete(intent: Intent) {
        val success = isSuccessWithoutError(intent)
        val expectAccount = getExtraString(intent)
        // Both managers are cleared before the success and account checks. A failed response or
        // one for another account therefore leaves the assets empty and sends no ASSETS_UPDATE;
        // the consolidated asset is not touched.
        secAssetManager.clearAsset()
        futAssetManager.clearAsset()
        if (success && TextUtils.equals(TigerAccountModel.getVirtualAccount(), expectAccount)) {
            val json = extractMsg(intent)
            if (!TextUtils.isEmpty(json)) {
                val asset = OmnibusAsset.fromJson(json)
                if (asset != null) {
                    secAssetManager.updateAsset(asset)
                }
            }
            // The futures asset arrives in the second string extra of the same intent, alongside
            // the securities asset.
            val futuresJson = getExtraStringOther(intent)
            if (!TextUtils.isEmpty(futuresJson)) {
                val asset = OmnibusAsset.fromJson(futuresJson)
                if (asset != null) {
                    futAssetManager.updateAsset(asset)
                }
            }
            BroadcastUtil.sendBroadcast(makeIntent(Event.ASSETS_UPDATE, success))
        }
    }

    private fun onFutureContractsUpdate(intent: Intent) {
        // Contract and quote updates both reattach data to every order and futures holding, then
        // send POSITION_UPDATE and ORDER_UPDATE with success true and no segment, so all listeners
        // refresh.
        if (isSuccessWithoutError(intent)) {
            // 只更新依赖合约的数据
            KernelService.getQuoteService().attachContracts(orders.values, futureHoldings.values, false)
            // 期货合约信息更新后，通知holding更新
            BroadcastUtil.sendBroadcast(makeIntent(Event.POSITION_UPDATE, true))
            // 期货合约信息更新后，通知order更新
            BroadcastUtil.sendBroadcast(makeIntent(Event.ORDER_UPDATE, true))
        }
    }

    private fun onFutureQuotesUpdate(intent: Intent) {
        if (isSuccessWithoutError(intent)) {
            KernelService.getQuoteService().attachQuotes(orders.values, futureHoldings.values, false)
            // 期货行情点位（行情数据）更新后，通知holding更新
            BroadcastUtil.sendBroadcast(makeIntent(Event.POSITION_UPDATE, true))
            // 期货行情点位（行情数据）更新后，通知order更新
            BroadcastUtil.sendBroadcast(makeIntent(Event.ORDER_UPDATE, true))
        }
    }

    private fun onLoadFutureHoldings(intent: Intent) {
        val success = isSuccessWithoutError(intent)
        if (success) {
            val json = extractMsg(intent)
            val list = Holding.listFromJson(json)
            if (list != null) {
                futureHoldings.clear()
                StreamSupport.stream(list)
                        .filter { !TextUtils.isEmpty(it.key) }
                        .forEach {
                            futureHoldings[it.key] = it
                        }
            }
            setDataStatusHolding(SegType.FUT, DataStatus.SUCCESS)
        } else {
            if (getDataStatusHolding(SegType.FUT).isNone()) {
                setDataStatusHolding(SegType.FUT, DataStatus.ERROR)
            }
        }
        // 期货合约信息更新
        KernelService.getQuoteService().attachFutureContract(futureHoldings.values, true)

        // Contracts were attached above even on failure, to whatever futures holdings remain; the
        // update is tagged FUT so that securities listeners can ignore it.
        val updateIntent = makeIntent(Event.POSITION_UPDATE, success)
        BroadcastUtil.sendBroadcast(putSegType(updateIntent, SegType.FUT))
    }

    /**
     * 加载合并账户的持仓
     */
    fun onLoadConsolidatedHoldingsComplete(items: List<Holding>?, isSuccess: Boolean) {
        // On failure, the previous consolidated holdings stay and nothing is broadcast. On success
        // with null items, the map is emptied and the update is still sent.
        if (isSuccess) {
            consolidatedHoldings.clear()
            items?.forEach { consolidatedHoldings[it.key] = it }
            val intent = makeIntent(Event.POSITION_UPDATE, true)
            BroadcastUtil.sendBroadcast(putSegType(intent, SegType.CONSOLIDATED))
        }
    }
}
