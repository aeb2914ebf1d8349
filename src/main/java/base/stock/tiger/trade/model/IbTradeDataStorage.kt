/*
 * Keeps the holdings, orders and asset snapshot for the SEC segment up to date, driven entirely by
 * broadcasts. Construction registers the receivers. Each handler parses the intent payload,
 * updates the inherited holdings and orders maps or the single GlobalAssetManager, and then
 * broadcasts a broader update event (ASSETS_UPDATE, POSITION_UPDATE, ORDER_LIST_UPDATE or
 * ORDER_UPDATE) for listeners. ignoreAssetCheck stays true until the first successful full asset
 * load and is set back to true by clear(); it is passed to every checkOnAssetUpdate call.
 */
package base.stock.tiger.trade.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.data.GlobalAsset
import base.stock.tiger.trade.data.GlobalAssetManager
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.data.OrderError
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.DataStatus
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.Order

import java8.util.stream.StreamSupport

/**
 *
 * Holding数据
 * Order数据
 * Asset数据
 *
 */

class IbTradeDataStorage : BaseTradeDataStorage() {
    /**
     * The one asset manager, returned only for SegType.SEC.
     */
    private val assetManager = GlobalAssetManager()
    /**
     * True until a full asset load succeeds, and restored by clear().
     */
    private var ignoreAssetCheck = true

    init {
        registerEvents()
    }

    /**
     * Any segment other than SEC yields null.
     */
    override fun getAssetManager(segType: SegType): GlobalAssetManager? {
        return when (segType) {
            SegType.SEC -> assetManager
            else -> null
        }
    }

    val mainCurrency: String
        get() = assetManager.getAsset().getMainCurrency().name

    /**
     * Clears the inherited data first, then the asset, and re-arms ignoreAssetCheck so the next
     * full load is treated as the first one again.
     */
    override fun clear() {
        super.clear()

        assetManager.clearAsset()
        ignoreAssetCheck = true
    }

    /**
     * Sets calcPnlByOurselves on the managed asset object on every call, from
     * totalUpnlInMainCurrency.
     */
    override fun getAsset(): GlobalAsset {
        val globalAsset = assetManager.getAsset()
        globalAsset.calcPnlByOurselves = calculateUnPnlByOurSelves()
        return globalAsset
    }

    /**
     * Ignores segType and always returns the combined asset.
     */
    override fun getAsset(segType: SegType): IAsset {
        return getAsset()
    }

    /**
     * Nine receivers are registered. MQTT_POSITION_INDIVIDUAL and POSITION_INDIVIDUAL_IB both go
     * to onSingleHoldingUpdate.
     */
    private fun registerEvents() {
        BroadcastUtil.registerReceiver(Event.MQTT_ORDER_INDIVIDUAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onIndividualOrderUpdate(intent)
            }
        })
        BroadcastUtil.registerReceiver(Event.MQTT_POSITION_INDIVIDUAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onSingleHoldingUpdate(intent)
            }
        })
        BroadcastUtil.registerReceiver(Event.MQTT_ORDER_ERROR_MSG, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOrderError(intent)
            }
        })
        BroadcastUtil.registerReceiver(Event.POSITION_ALL_IB, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadHoldingsComplete(intent)
            }
        })

        BroadcastUtil.registerReceiver(Event.POSITION_INDIVIDUAL_IB, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onSingleHoldingUpdate(intent)
            }
        })

        BroadcastUtil.registerReceiver(Event.ASSETS_ALL_IB, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadAssetComplete(intent)
            }
        })

        BroadcastUtil.registerReceiver(Event.ASSET_UPDATE_FROM_MQTT_IB, object : BroadcastReceiver() {
            // The parameters are nullable here because onMqttAssetUpdateComplete accepts a
            // nullable intent.
            override fun onReceive(context: Context?, intent: Intent?) {
                onMqttAssetUpdateComplete(intent)
            }
        })

        BroadcastUtil.registerReceiver(Event.ORDER_LIST_IB, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOrderListComplete(intent)
            }
        })

        BroadcastUtil.registerReceiver(Event.ORDER_LIST_INDIVIDUAL_IB, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadIndividualOrderListComplete(intent)
            }
        })
    }

    private fun onLoadAssetComplete(intent: Intent) {
        val isSuccess = IntentUtil.isSuccessWithoutError(intent)
        if (isSuccess) {
            val json = IntentUtil.extractMsg(intent)
            if (json != null) {
                val asset = GlobalAsset.fromJson(json)
                if (asset != null) {
                    // The comparison must run before updateAsset replaces the stored snapshot, or
                    // it would compare the new asset with itself.
                    checkOnAssetUpdate(assetManager.getAsset(), asset, ignoreAssetCheck)
                    assetManager.updateAsset(asset)
                    // ASSETS_UPDATE is sent only when an asset was parsed, so a failed full load
                    // broadcasts nothing. The MQTT path, by contrast, always broadcasts.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ASSETS_UPDATE, isSuccess))
                    if (ignoreAssetCheck) {
                        ignoreAssetCheck = false
                    }
                }
            }
        }
    }

    private fun onMqttAssetUpdateComplete(intent: Intent?) {
        val isSuccess = IntentUtil.isSuccessWithoutError(intent)
        if (isSuccess) {
            val json = IntentUtil.extractMsg(intent)
            if (json != null) {
                // A copy is taken so the comparison sees the earlier values even if the MQTT
                // update changes the managed object.
                val oldAsset = assetManager.getAsset().copy()
                assetManager.updateAssetFromMqtt(json)

                checkOnAssetUpdate(oldAsset, assetManager.getAsset(), ignoreAssetCheck)
            }
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ASSETS_UPDATE, isSuccess))
    }

    private fun onSingleHoldingUpdate(intent: Intent) {
        // Uses isSuccess, not isSuccessWithoutError as the full loads do.
        val isSuccess = IntentUtil.isSuccess(intent)
        if (isSuccess) {
            val holding = Holding.fromJson(IntentUtil.extractMsg(intent))
            // Holdings with an empty key are ignored. An empty holding removes its key, and any
            // other holding inserts or replaces the entry under that key.
            if (holding != null && !TextUtils.isEmpty(holding.key)) {
                if (holding.isEmpty) {
                    holdings.remove(holding.key)
                } else {
                    holdings[holding.key] = holding
                }
            }
        }

        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_UPDATE, isSuccess))
    }

    private fun onLoadHoldingsComplete(intent: Intent) {
        val isSuccess = IntentUtil.isSuccessWithoutError(intent)
        if (isSuccess) {
            // The map is replaced only when a list was parsed. Entries with a null or empty key
            // are dropped, and the status is set to SUCCESS even if parsing returned null.
            val list = Holding.listFromJson(IntentUtil.extractMsg(intent))
            if (list != null) {
                holdings.clear()
                StreamSupport.stream(list).filter { holding -> !holding.key.isNullOrEmpty() }.forEach { holding -> holdings[holding.key] = holding }
            }
            setDataStatusHolding(SegType.SEC, DataStatus.SUCCESS)
        } else {
            // A failure marks ERROR only while no status is set yet, so a failed reload does not
            // overwrite an earlier SUCCESS.
            if (getDataStatusHolding(SegType.SEC).isNone()) {
                setDataStatusHolding(SegType.SEC, DataStatus.ERROR)
            }
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_UPDATE, isSuccess))
    }

    private fun onLoadOrderListComplete(intent: Intent) {
        val isSuccess = IntentUtil.isSuccess(intent)
        if (isSuccess) {
            val json = IntentUtil.extractMsg(intent)
            // Hands the parsed list and the server time from the intent to the inherited
            // compareAndNotifyOrder.
            compareAndNotifyOrder(Order.listFromJson(json), IntentUtil.extractServerTime(intent))
        } else {
            if (getDataStatusOrder(SegType.SEC).isNone()) {
                setDataStatusOrder(SegType.SEC, DataStatus.ERROR)
            }
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_LIST_UPDATE, isSuccess))
    }

    private fun onLoadIndividualOrderListComplete(intent: Intent) {
        val isSuccess = IntentUtil.isSuccess(intent)
        if (isSuccess) {
            val json = IntentUtil.extractMsg(intent)
            val list = Order.listFromJson(json)
            if (list != null) {
                val symbol = IntentUtil.getExtraString(intent)
                //找出与该key匹配的所有本地订单
                val om = LinkedHashMap<Long?, Order?>()
                for ((key, value) in orders) {
                    if (key !== null) {
                        if (value.equalsKey(symbol)) {
                            om[key] = value
                        }
                    }
                }
                //删除后重新添加最新的订单
                for ((key) in om) {
                    orders.remove(key)
                }
                // Every received order is then stored by orderId, and orders for other symbols are
                // left alone. If the received list is empty, all local orders for the symbol end
                // up removed.
                for (order in list) {
                    orders[order.orderId] = order
                }
            }
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_UPDATE, isSuccess))
    }

    private fun onIndividualOrderUpdate(intent: Intent) {
        val isSuccess = IntentUtil.isSuccess(intent)
        if (isSuccess) {
            val json = IntentUtil.extractMsg(intent)
            val order = Order.fromJson(json)
            if (order != null) {
                val orderId = order.orderId
                var localOrder: Order? = null
                // An unknown order is stored as is and localOrder stays null. A known order keeps
                // its instance, which is updated only after onOrderUpdate, so that call sees both
                // the new and the old state.
                if (orders.containsKey(orderId)) {
                    localOrder = orders[orderId]
                } else {
                    orders[orderId] = order
                }
                onOrderUpdate(order, localOrder)
                if (localOrder != null) {
                    localOrder.update(order)
                }
            }
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_UPDATE, isSuccess))
    }

    private fun onOrderError(intent: Intent) {
        // No success check is made. The error is handled only if it parses, and the order passed
        // on is null when its id is not in orders.
        val orderError = OrderError.fromJson(IntentUtil.extractMsg(intent))
        if (orderError != null) {
            val order = orders[orderError.orderId]
            onOrderError(orderError, order)
        }
    }

    private fun calculateUnPnlByOurSelves(): Double {
        return totalUpnlInMainCurrency
    }
}
