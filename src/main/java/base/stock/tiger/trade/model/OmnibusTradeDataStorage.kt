/*
 * Keeps an in-memory copy of omnibus account assets, holdings and orders, split by segment:
 * securities, futures, digital currency, fund and consolidated. Registering receivers at
 * construction routes load-complete, MQTT push and future contract or quote events to handlers
 * here. Those handlers parse the intent's JSON message and replace or merge it into the matching
 * map or asset manager, and most then broadcast an update event for listeners. Securities holdings
 * and orders use the inherited holdings and orders maps, while the other segments have their own
 * maps here. getHoldings and getAssetManager map a SegType to the right store, and clear empties
 * all of them and announces it.
 */
package base.stock.tiger.trade.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import base.stock.app.BaseApp
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.data.OmnibusAssetManager
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.PortfolioAssets
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.Notifications
import base.stock.tools.component.getSegType
import base.stock.tools.component.putSegType
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.DataStatus
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.fund.PositionItem
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.navigations.Navigations

import java.util.concurrent.ConcurrentSkipListMap

import java8.util.stream.StreamSupport

/**
 * Securities state lives in the inherited holdings and orders maps and in secAssetManager, so no
 * separate securities map is declared here.
 */
class OmnibusTradeDataStorage : BaseTradeDataStorage() {

    /**
     * One asset manager per segment, chosen by getAssetManager. updateAssets fills only the first
     * four, so the consolidated manager changes only through updateAsset or an MQTT update whose
     * intent carries that segment type.
     */
    private val secAssetManager = OmnibusAssetManager()
    private val futAssetManager = OmnibusAssetManager()
    private val digiAssetManager = OmnibusAssetManager()
    private val fundAssetManager = OmnibusAssetManager()
    private val consolidatedAssetManager = OmnibusAssetManager()

    /**
     * Keyed by holding key and sorted by it. Skip-list maps reject null keys and values, and the
     * bulk loaders drop entries with an empty key before inserting.
     */
    private val futureHoldings = ConcurrentSkipListMap<String, Holding>()
    private val digiccyHoldings = ConcurrentSkipListMap<String, Holding>()
    private val fundTBSGHoldings = ConcurrentSkipListMap<String, Holding>()
    private val consolidatedHoldings = ConcurrentSkipListMap<String, Holding>()

    /**
     * Each instance registers its own full set of receivers as soon as it is built, so events
     * start reaching this object right away.
     */
    init {
        registerEvents()
    }

    /**
     * A null asset is ignored, and so is a segment with no manager, because getAssetManager then
     * returns null.
     */
    fun updateAsset(segType: SegType, asset: OmnibusAsset?) {
        asset?.let { getAssetManager(segType)?.updateAsset(asset) }
    }

    /**
     * Only the non-null parts are applied, so a segment missing from the payload keeps its
     * previous asset rather than being cleared.
     */
    fun updateAssets(assets: PortfolioAssets?) {
        assets?.let {
            if (null != assets.sec) {
                secAssetManager.updateAsset(assets.sec)
            }

            if (null != assets.fut) {
                futAssetManager.updateAsset(assets.fut)
            }

            if (null != assets.digi) {
                digiAssetManager.updateAsset(assets.digi)
            }

            if (null != assets.fund) {
                fundAssetManager.updateAsset(assets.fund)
            }
        }
    }

    /**
     * These getters read the manager directly, with none of the empty-asset fallback that
     * getAsset(segType) has.
     */
    val futAsset: OmnibusAsset
        get() = futAssetManager.asset

    val digiAsset: OmnibusAsset
        get() = digiAssetManager.asset

    val fundAsset: OmnibusAsset
        get() = fundAssetManager.asset

    /**
     * Builds a new merged map in this order: securities, then futures, then digital currency. A
     * later putAll overwrites an equal key, so a future holding wins over a securities one with
     * the same key. Fund and consolidated holdings are left out. The map is new, but the Holding
     * objects in it are shared with storage.
     */
    fun getAllHoldings(): Map<String, Holding> {
        val ret = ConcurrentSkipListMap<String, Holding>()
        ret.putAll(holdings)
        if (!CollectionUtil.isEmpty(futureHoldings)) {
            ret.putAll(futureHoldings)
        }
        if (!CollectionUtil.isEmpty(digiccyHoldings)) {
            ret.putAll(digiccyHoldings)
        }
        return ret
    }

    /**
     * Only two cases. The live map is returned, not a copy.
     */
    fun getHoldings(isFuture: Boolean): Map<String, Holding> {
        return if (isFuture) {
            futureHoldings
        } else {
            holdings
        }
    }

    /**
     * Returns the live map, so writes by the caller change storage directly. Any other segment, or
     * null, yields null.
     */
    override fun getHoldings(segType: SegType?): MutableMap<String, Holding>? {
        return when (segType) {
            SegType.FUT -> futureHoldings
            SegType.SEC -> holdings
            SegType.DIGI -> digiccyHoldings
            SegType.FUND -> fundTBSGHoldings
            SegType.CONSOLIDATED -> consolidatedHoldings
            else -> null
        }
    }

    /**
     * With no segment given, the securities asset is used.
     */
    override fun getAsset(): OmnibusAsset {
        return secAssetManager.asset
    }

    /**
     * An unmapped segment yields a fresh empty OmnibusAsset. It is not stored, so changes made to
     * it are lost.
     */
    override fun getAsset(segType: SegType): OmnibusAsset {
        return (getAssetManager(segType)?.asset) ?: OmnibusAsset()
    }

    /**
     * The base state is cleared first, then every local map and manager. The broadcast goes last
     * so listeners only see storage once it is fully empty.
     */
    override fun clear() {
        super.clear()
        futureHoldings.clear()
        digiccyHoldings.clear()
        fundTBSGHoldings.clear()
        consolidatedHoldings.clear()
        secAssetManager.clearAsset()
        futAssetManager.clearAsset()
        digiAssetManager.clearAsset()
        fundAssetManager.clearAsset()
        consolidatedAssetManager.clearAsset()
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_DATA_STORAGE_CLEAR_OMNIBUS))
    }

    /**
     * Checks the merged copy, so only securities, futures and digital currency holdings count.
     */
    override fun haveHolding(): Boolean {
        return !CollectionUtil.isEmpty(getAllHoldings())
    }

    /**
     * Futures are searched first, then digital currency, then the base class. With equal keys in
     * several maps, the futures entry is the one returned.
     */
    override fun getHolding(key: String): Holding? {
        return when {
            futureHoldings.containsKey(key) -> futureHoldings[key]
            digiccyHoldings.containsKey(key) -> digiccyHoldings[key]
            else -> super.getHolding(key)
        }
    }

    /**
     * Every asset, holding and order update enters this storage through one of these receivers.
     */
    private fun registerEvents() {

        BroadcastUtil.registerReceiver(Event.ASSETS_ALL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadAssetComplete(intent)
            }
        })

        // Each MQTT asset event is tied to a fixed segment. The generic position event below reads
        // its segment from the intent instead, and a missing segment makes the handler return
        // without doing anything.
        BroadcastUtil.registerReceiver(Event.ASSET_UPDATE_FROM_MQTT_BS_SEC, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onMqttAssetUpdate(intent, SegType.SEC)
            }
        })
        BroadcastUtil.registerReceiver(Event.ASSET_UPDATE_FROM_MQTT_BS_FUT, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onMqttAssetUpdate(intent, SegType.FUT)
            }
        })
        BroadcastUtil.registerReceiver(Event.ASSET_UPDATE_FROM_MQTT_BS_DIGI, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onMqttAssetUpdate(intent, SegType.DIGI)
            }
        })
        BroadcastUtil.registerReceiver(Event.ASSET_UPDATE_FROM_MQTT_BS_FUND, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onMqttAssetUpdate(intent, SegType.FUND)
            }
        })
        BroadcastUtil.registerReceiver(Event.ASSET_POSITION_FROM_MQTT_BS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onMqttAssetUpdate(intent, intent?.getSegType())
            }
        })

        // Full position lists arrive per segment. Fund and consolidated lists come through the
        // public onLoad methods further down instead.
        BroadcastUtil.registerReceiver(Event.POSITION_ALL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadHoldingsComplete(intent)
            }
        })
        BroadcastUtil.registerReceiver(Event.POSITION_ALL_OMNIBUS_FUTURE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadFutureHoldingsComplete(intent)
            }
        })
        BroadcastUtil.registerReceiver(Event.POSITION_ALL_OMNIBUS_DIGICCY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDigiccyHoldingsComplete(intent)
            }
        })
        // Order list results per segment. The handler drops any result that carries a
        // portfolio_id.
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListComplete(intent, SegType.SEC)
            }
        })
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_OMNIBUS_FUTURE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListComplete(intent, SegType.FUT)
            }
        })
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_OMNIBUS_DIGICCY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListComplete(intent, SegType.DIGI)
            }
        })
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_ALL_TODAY_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListAllTodayComplete(intent, SegType.SEC)
            }
        })
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_FUTURE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListAllTodayComplete(intent, SegType.FUT)
            }
        })
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_DIGICCY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListAllTodayComplete(intent, SegType.DIGI)
            }
        })
        // A fresh order list for a single trade key replaces only the orders matching that key.
        BroadcastUtil.registerReceiver(Event.ORDER_LIST_INDIVIDUAL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadIndividualOrderListComplete(intent)
            }
        })
        // REST and MQTT single-position updates share one handler.
        BroadcastUtil.registerReceiver(Event.POSITION_INDIVIDUAL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onSingleHoldingUpdate(intent)
            }
        })

        BroadcastUtil.registerReceiver(Event.MQTT_ORDER_INDIVIDUAL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onIndividualOrderUpdate(intent, context)
            }
        })
        BroadcastUtil.registerReceiver(Event.MQTT_OMNIBUS_ORDER_ERROR_MSG, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOmnibusOrderError(intent, context)
            }
        })

        BroadcastUtil.registerReceiver(Event.MQTT_POSITION_INDIVIDUAL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onSingleHoldingUpdate(intent)
            }
        })
        // The holding is parsed only to choose which segment's full list to reload. Futures are
        // checked before digital currency, and anything else reloads securities.
        BroadcastUtil.registerReceiver(Event.OMNIBUS_HOLDING_NEED_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val holding = Holding.fromJson(IntentUtil.extractMsg(intent))
                    when {
                        holding.isFuture() -> {
                            ElmeRioModel.loadOmnibusHoldings(SegType.FUT)
                        }
                        holding.isDigiccy() -> {
                            ElmeRioModel.loadOmnibusHoldings(SegType.DIGI)
                        }
                        else -> {
                            ElmeRioModel.loadOmnibusHoldings(SegType.SEC)
                        }
                    }
                }
            }
        })

        // Future contract and quote refreshes re-attach data to all orders and future holdings.
        BroadcastUtil.registerReceiver(Event.FUTURE_STORAGE_CONTRACT_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onFutureContractsUpdate(intent)
            }
        })
        BroadcastUtil.registerReceiver(Event.FUTURE_STORAGE_QUOTES_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onFutureQuotesUpdate(intent)
            }
        })
    }

    /**
     * Segments with no manager give null. updateAsset and onMqttAssetUpdate treat that as a no-op,
     * and getAsset falls back to an empty asset.
     */
    override fun getAssetManager(segType: SegType): OmnibusAssetManager? {
        return when (segType) {
            SegType.FUT -> futAssetManager
            SegType.SEC -> secAssetManager
            SegType.DIGI -> digiAssetManager
            SegType.FUND -> fundAssetManager
            SegType.CONSOLIDATED -> consolidatedAssetManager
            else -> null
        }
    }

    private fun onOmnibusOrderError(intent: Intent, context: Context) {
        // Errors are not notified while the app is in the background.
        val isBg = BaseApp.getInstance().isBackground()
        // The message must also be marked successful with no error before any notification is
        // built.
        if (!isBg && IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val order = Order.fromJson(msg)
            // A message that does not parse to an order produces no notification.
            if (order == null) {
                return
            }

            var cancelDesc: String = ""
            /*
            * Reason显示 order 的 remarkInfo
            * 如果 order.status 为 Inactive，Reason 显示为订单取消的原因
            * */
            if (order.status == OrderStatus.Inactive) {
                // For an Inactive order, the remark is wrapped in the cancellation-reason string.
                // Otherwise the raw remark is used, or an empty string when it is null.
                cancelDesc = ResourceUtil.getString(R.string.common_reason_for_order_cancellation_, order.getRemarkInfo(true))
            } else {
                cancelDesc = order.getRemarkInfo(true).orEmpty()
            }

            // Decides the account type for the order detail page. When isTradeUp is set, the trade
            // service's omnibus flag chooses between OMNIBUS and IB_FD. Otherwise the current
            // account type from TigerAccountModel is used.
            val accountType = if (KernelService.getAndroidService().isTradeUp) {
                val isUseOmnibus = KernelService.getTradeService().isUsingOmnibus
                if (isUseOmnibus) {
                    Account.OMNIBUS
                } else {
                    Account.IB_FD
                }
            } else {
                TigerAccountModel.currentAccountType()
            }

            val notificationIntent = Navigations.getOrderDetailPageIntentWithError(msg,
                accountType)

            // The order id, converted to Int, is passed as the notification id, and the
            // notification opens the order detail page built above.
            Notifications.notify(R.string.common_order_update, cancelDesc, notificationIntent, order.orderId.toInt(), false, false)
        }
    }

    /**
     * A new order is inserted directly. For a known order, the stored object is kept and merged
     * only after onOrderUpdate has seen both, so it compares the incoming order with the
     * pre-update state. Merging first would make old and new look the same.
     */
    private fun onIndividualOrderUpdate(intent: Intent, context: Context) {
        val success = IntentUtil.isSuccess(intent)
        if (success) {
            val msg = IntentUtil.extractMsg(intent)
            val order = Order.fromJson(msg)
            order?.let {
                val oldOrder: Order?
                val orderId: Long = order.orderId
                if (orders.containsKey(orderId)) {
                    oldOrder = orders[orderId]
                } else {
                    oldOrder = null
                    orders[orderId] = order
                }

                // Order-change handling through onOrderUpdate runs only in the foreground, but the
                // stored order is updated either way.
                val isBg = BaseApp.getInstance().isBackground()
                if (!isBg) {
                    BaseTradeDataStorage.onOrderUpdate(order, oldOrder)
                }

                if (null != oldOrder) {
                    oldOrder.update(order)
                }
            }
        }
        // Sent on failure too, with the success flag, so listeners can end their loading state.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_UPDATE, success))
    }

    /**
     * Swaps out every order matching the trade key from the intent extra. For example, orders {1:
     * A with key X, 2: B with key Y} and a fresh list [A', C] for key X give {2: B, A', C}.
     */
    private fun onLoadIndividualOrderListComplete(intent: Intent) {
        val success = IntentUtil.isSuccessWithoutError(intent)
        if (success) {
            val msg = IntentUtil.extractMsg(intent)
            val order = Order.listFromJson(msg)
            order?.let {
                val tradeKey = IntentUtil.getExtraString(intent)
                val entityMap = hashMapOf<Long, Order>()
                // Matching ids are collected first and removed afterwards, so the map is not
                // changed while it is being iterated.
                orders.forEach { item ->
                    item.key?.let {
                        if (item.value.equalsTradeKey(tradeKey))
                            entityMap[it] = item.value
                    }
                }
                entityMap.forEach {
                    orders.remove(it.key)
                }

                order.forEach {
                    orders[it.orderId] = it
                }
            }
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_UPDATE, success))
    }

    private fun onLoadOrderListComplete(intent: Intent, segType: SegType) {
        // Only lists without a portfolio id are handled, so this storage is not overwritten by
        // portfolio-specific results.
        if (!intent.isIndependent()) return

        val success = IntentUtil.isSuccess(intent)
        if (success) {
            val msg = IntentUtil.extractMsg(intent)
            val orders = Order.listFromJson(msg)
            val serverTime = IntentUtil.extractServerTime(intent)
            compareAndNotifyOmnibusOrder(orders, serverTime, segType)
        } else {
            // A failure sets ERROR only while the status is still none, so an earlier SUCCESS is
            // not downgraded by a later failed refresh.
            if (getDataStatusOrder(segType).isNone()) {
                setDataStatusOrder(segType, DataStatus.ERROR)
            }
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_LIST_UPDATE, success))
    }

    private fun Intent.isIndependent(): Boolean {
        // getLongExtra defaults to 0, so an intent with no portfolio_id counts as independent.
        val portfolioId = getLongExtra("portfolio_id", 0L)
        return portfolioId == 0L
    }

    /**
     * Keeps only orders that are neither canceled nor filled, then compares them like a normal
     * list. Unlike the plain list handler, it sends no ORDER_LIST_UPDATE broadcast.
     */
    private fun onLoadOrderListAllTodayComplete(intent: Intent, segType: SegType) {
        val success = IntentUtil.isSuccess(intent)
        if (success) {
            val msg = IntentUtil.extractMsg(intent)
            val orders = Order.listFromJson(msg)
            // A null parse result is passed on as null rather than as an empty list.
            var filterOrders: MutableList<Order>? = null
            orders?.let {
                filterOrders = ArrayList()
                orders.forEach {
                    // A null status passes this test, because null != true. For example, statuses
                    // [filled, null, working] keep the last two.
                    if (it.status?.isCanceled != true && it.status?.isFilled != true) {
                        filterOrders!!.add(it)
                    }
                }
            }
            val serverTime = IntentUtil.extractServerTime(intent)
            compareAndNotifyOmnibusOrder(filterOrders, serverTime, segType)
        } else {
            if (getDataStatusOrder(segType).isNone()) {
                setDataStatusOrder(segType, DataStatus.ERROR)
            }
        }
    }

    /**
     * On success, the parsed list replaces the holdings, is cached and marks SUCCESS. On a first
     * failure, the cached list is shown instead and the status becomes ERROR.
     */
    private fun onLoadHoldingsComplete(intent: Intent) {
        val success = IntentUtil.isSuccessWithoutError(intent)
        if (success) {
            val msg = IntentUtil.extractMsg(intent)
            val holdingList = Holding.listFromJson(msg)
            updateHoldingList(holdingList)
            TradeCacheModel.getHoldingCache(SegType.SEC).saveData(holdingList)
            setDataStatusHolding(SegType.SEC, DataStatus.SUCCESS)
        } else {
            if (getDataStatusHolding(SegType.SEC).isNone()) {
                val cache = TradeCacheModel.getHoldingCache(SegType.SEC).getData()
                updateHoldingList(cache)
                setDataStatusHolding(SegType.SEC, DataStatus.ERROR)
            }
        }
        // The broadcast echoes the request's request_time extra, or 0 if it is missing, and is
        // tagged with the SEC segment.
        var realIntent = IntentUtil.makeIntent(Event.POSITION_UPDATE.name, success, null, 0, null,
            intent.getLongExtra("request_time", 0))
        BroadcastUtil.sendBroadcast(realIntent.putSegType(SegType.SEC))
    }

    /**
     * A null list leaves holdings untouched, while an empty list clears them all. Entries with an
     * empty key are dropped, and for a repeated key the last one wins.
     */
    private fun updateHoldingList(holdingList: List<Holding>?) {
        holdingList?.let {
            holdings.clear()
            StreamSupport.stream(holdingList).filter {
                !TextUtils.isEmpty(it.key)
            }.forEach {
                holdings[it.key] = it
            }
        }
    }

    private fun onLoadFutureHoldingsComplete(intent: Intent) {
        val success = IntentUtil.isSuccessWithoutError(intent)
        if (success) {
            val msg = IntentUtil.extractMsg(intent)
            val holdingList = Holding.listFromJson(msg)
            holdingList?.let {
                // The raw parsed list is cached before empty keys are filtered out.
                ElmeRioModel.cacheOmnibusFutureHoldings(holdingList)
                futureHoldings.clear()
                StreamSupport.stream(holdingList).filter {
                    !TextUtils.isEmpty(it.key)
                }.forEach {
                    futureHoldings[it.key] = it
                }
            }
            // SUCCESS is set even when the message parses to null, in which case the previous
            // futures map stays as it was.
            setDataStatusHolding(SegType.FUT, DataStatus.SUCCESS)
        } else {
            if (getDataStatusHolding(SegType.FUT).isNone()) {
                setDataStatusHolding(SegType.FUT, DataStatus.ERROR)
            }
        }
        var realIntent = IntentUtil.makeIntent(Event.POSITION_UPDATE, success)
        BroadcastUtil.sendBroadcast(realIntent.putSegType(SegType.FUT))
    }

    /**
     * Same replace-and-filter flow as futures, but nothing is cached.
     */
    private fun onLoadDigiccyHoldingsComplete(intent: Intent) {
        val success = IntentUtil.isSuccessWithoutError(intent)
        if (success) {
            val msg = IntentUtil.extractMsg(intent)
            val holdingList = Holding.listFromJson(msg)
            holdingList?.let {
                digiccyHoldings.clear()
                StreamSupport.stream(holdingList).filter {
                    !TextUtils.isEmpty(it.key)
                }.forEach {
                    digiccyHoldings[it.key] = it
                }
            }
            setDataStatusHolding(SegType.DIGI, DataStatus.SUCCESS)
        } else {
            if (getDataStatusHolding(SegType.DIGI).isNone()) {
                setDataStatusHolding(SegType.DIGI, DataStatus.ERROR)
            }
        }
        var realIntent = IntentUtil.makeIntent(Event.POSITION_UPDATE, success)
        BroadcastUtil.sendBroadcast(realIntent.putSegType(SegType.DIGI))
    }

    /**
     * Called directly rather than through a receiver. Items are keyed by code and converted with
     * toHolding. A success with null items clears the fund map and leaves it empty.
     */
    fun onLoadFundTBSGHoldingsComplete(items: List<PositionItem>?, isSuccess: Boolean) {
        if (isSuccess) {
            fundTBSGHoldings.clear()
            items?.forEach {
                if (!it.code.isNullOrEmpty()) {
                    fundTBSGHoldings.put(it.code, it.toHolding())
                }
            }
            setDataStatusHolding(SegType.FUND, DataStatus.SUCCESS)
        } else {
            if (getDataStatusHolding(SegType.FUND).isNone()) {
                setDataStatusHolding(SegType.FUND, DataStatus.ERROR)
            }
        }
        var realIntent = IntentUtil.makeIntent(Event.POSITION_UPDATE, isSuccess)
        BroadcastUtil.sendBroadcast(realIntent.putSegType(SegType.FUND))
    }

    /**
     * Items are stored by key with no empty-key filter. A failure changes nothing: no status is
     * set and no broadcast is sent.
     */
    fun onLoadConsolidatedHoldingsComplete(items: List<Holding>?, isSuccess: Boolean) {
        if (isSuccess) {
            consolidatedHoldings.clear()
            items?.forEach {
                consolidatedHoldings.put(it.key, it)
            }
            var realIntent = IntentUtil.makeIntent(Event.POSITION_UPDATE, true)
            BroadcastUtil.sendBroadcast(realIntent.putSegType(SegType.CONSOLIDATED))
        }
    }

    private fun onFutureContractsUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // Contracts are re-attached to every order and future holding. The two broadcasts
            // below carry no segment, so all position and order listeners refresh.
            KernelService.getQuoteService().attachContracts(orders.values, futureHoldings.values, false)
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_UPDATE, true))
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_UPDATE, true))
        }
    }

    private fun onFutureQuotesUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // Same as the contract refresh, but re-attaching quotes.
            KernelService.getQuoteService().attachQuotes(orders.values, futureHoldings.values, false)
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_UPDATE, true))
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_UPDATE, true))
        }
    }

    private fun attachAllContract() {
        KernelService.getQuoteService().attachFutureContract(futureHoldings.values, true)
    }

    /**
     * A holding reported empty removes its entry. Otherwise it replaces the entry in the map for
     * its segment. The broadcast carries the key as its symbol, or null when the update failed or
     * had no key.
     */
    private fun onSingleHoldingUpdate(intent: Intent) {
        val success = IntentUtil.isSuccess(intent)
        var symbol: String? = null

        if (success) {
            val holding = Holding.fromJson(IntentUtil.extractMsg(intent))
            if (holding != null && !TextUtils.isEmpty(holding.key)) {
                symbol = holding.key
                if (holding.isEmpty()) {
                    // The segment is picked in the same order everywhere: futures, then digital
                    // currency, then securities.
                    when {
                        holding.isFuture() -> futureHoldings.remove(holding.key)
                        holding.isDigiccy() -> digiccyHoldings.remove(holding.key)
                        else -> holdings.remove(holding.key)
                    }
                } else {
                    when {
                        holding.isFuture() -> {
                            // Combo types are copied from the entry being replaced, which is null
                            // the first time a key appears, before the new object takes its place.
                            holding.copyComboTypes(futureHoldings[holding.key])
                            futureHoldings[holding.key] = holding

                            // Single future holdings are also cached, like the full futures list.
                            ElmeRioModel.cacheIndividualOmnibusFutureHolding(holding)
                        }
                        holding.isDigiccy() -> {
                            holding.copyComboTypes(digiccyHoldings[holding.key])
                            digiccyHoldings[holding.key] = holding
                        }
                        else -> {
                            holding.copyComboTypes(holdings[holding.key])
                            holdings[holding.key] = holding
                        }
                    }
                }
            }
        }

        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_UPDATE, success, null, symbol))
    }

    private fun onMqttAssetUpdate(intent: Intent?, segType: SegType?) {
        // Returns early on a missing intent, a missing segment or an unsuccessful message.
        if (intent == null || segType == null || !IntentUtil.isSuccessWithoutError(intent)) {
            return
        }

        val msg = IntentUtil.extractMsg(intent)
        // ASSETS_UPDATE is broadcast only when a manager exists for the segment and the message
        // has been applied to it.
        getAssetManager(segType)?.let {
            it.updateAssetFromMqtt(msg)
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ASSETS_UPDATE, true).putSegType(segType))
        }
    }

    private fun onLoadAssetComplete(intent: Intent) {
        // The payload is not read here. A successful load only triggers an ASSETS_UPDATE broadcast
        // with no segment.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ASSETS_UPDATE, true))
        }
    }
}
