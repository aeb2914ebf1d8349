/*
 * Reads a JSON list of (Long order id, String) pairs from an intent's serialized extra or from a
 * TradeResult's extra, and decides whether to show a cross-day order warning for the first order
 * in it. The entry points that take an Intent or a TradeResult only parse the pairs and pass them
 * to showCrossDayOrderWarn, which resolves true after the dialog's callback runs, or false at once
 * when no warning applies. Separately, it keeps one process-wide permission map keyed by Long, and
 * checks whether a millisecond timestamp falls in a range under a given bound type.
 */
package base.stock.trade.utils

import android.app.Activity
import android.content.Intent

import base.stock.tiger.trade.data.trade.TradeResult
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.TradePrefs
import base.stock.trade.ui.TradeDialogs
import base.stock.tools.GsonHelper
import base.stock.tools.Promise
import base.stock.tools.component.IntentUtil

import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.RangeBoundType
import com.quaroza.kernel.data.community.TweetOrderPermissionBean

class TradeUtils {

    companion object {

        /**
         * The getter returns this same map, so every caller reads and writes one shared instance
         * rather than a copy.
         */
        private val ORDER_PERMISSION_CACHE = HashMap<Long, TweetOrderPermissionBean>()

        @JvmStatic
        fun getOrderPermissionCache(): HashMap<Long, TweetOrderPermissionBean> {
            return ORDER_PERMISSION_CACHE
        }

        @JvmStatic
        fun getPlaceOrderId(intent: Intent): Long? {
            // The safe cast gives null when the extra is missing or is not a String.
            val json = IntentUtil.getExtraSerialize(intent) as? String
            val orderInfos = GsonHelper.fromJson<ArrayList<Pair<Long, String>>>(json, object : TypeToken<ArrayList<Pair<Long, String>>>() {}.type)
            // Only the first pair's Long is used; the result is null when parsing yields nothing
            // or the list is empty.
            return orderInfos?.firstOrNull()?.first
        }

        @JvmStatic
        fun processPlaceOrderResultSimple(context: Activity, intent: Intent): Promise<Unit, Unit> {
            val json = IntentUtil.getExtraSerialize(intent) as? String
            val orderInfos = GsonHelper.fromJson<ArrayList<Pair<Long, String>>>(json, object : TypeToken<ArrayList<Pair<Long, String>>>() {}.type)
            return processPlaceOrderResult(context, orderInfos)
        }

        @JvmStatic
        fun processPlaceOrderResult(context: Activity, orderIds: List<Pair<Long, String>>?): Promise<Unit, Unit> {
            // The empty block drops the Boolean from the warning step, so callers only learn that
            // the step has finished.
            return showCrossDayOrderWarn(context, orderIds).thenSimple {
            }
        }

        @JvmStatic
        fun showCrossDayOrderWarnSimple(context: Activity, intent: Intent): Promise<Boolean, Unit> {
            val json = IntentUtil.getExtraSerialize(intent) as? String
            val orderInfos = GsonHelper.fromJson<ArrayList<Pair<Long, String>>>(json, object : TypeToken<ArrayList<Pair<Long, String>>>() {}.type)
            return showCrossDayOrderWarn(context, orderInfos)
        }

        @JvmStatic
        fun showCrossDayOrderWarnSimple(context: Activity, result: TradeResult): Promise<Boolean, Unit> {
            // Same parsing as the Intent overload, but it reads the JSON from result.extra.
            val orderInfos = GsonHelper.fromJson<ArrayList<Pair<Long, String>>>(result.extra, object : TypeToken<ArrayList<Pair<Long, String>>>() {}.type)
            return showCrossDayOrderWarn(context, orderInfos)
        }

        @JvmStatic
        fun showCrossDayOrderWarn(context: Activity, orderInfos: List<Pair<Long, String>>?): Promise<Boolean, Unit> {
            return Promise { resolve, _ ->
                // Only a non-trading-hours order with a message gets the warning dialog
                val order = if (TigerAccountModel.isUsingOmnibus()
                    && !TradePrefs.getPreOnOrderReminderHidden()
                ) {
                    // Only the first order id is looked up in the current storage; an id with no
                    // stored order also leads to false.
                    orderInfos?.firstOrNull()?.first?.let { orderId ->
                        ElmeRioDataModel.currentStorage().getOrder(orderId)?.takeIf {
                            it.isNonTradingHoursOrder && !it.message.isNullOrEmpty() }
                    }
                } else {
                    null
                }
                if (order != null) {
                    // resolve(true) is called only from the dialog's callback, so the promise
                    // stays unresolved while the dialog is showing.
                    TradeDialogs.showCrossDayOrderWarn(context, order.message) {
                        resolve(true)
                    }
                } else {
                    // The reject callback is never used; every path ends in resolve.
                    resolve(false)
                }
            }
        }

        @JvmStatic
        fun isInTradingTime(beginTimeMillis: Long, endTimeMillis: Long, currentTimeMillis: Long, rangeBoundType: RangeBoundType): Boolean {
            // With begin 1000 and end 2000, current 2000 gives false for OPEN and CLOSED_OPEN and
            // true for OPEN_CLOSED; current 1000 gives true only for CLOSED_OPEN and the default
            // branch.
            return when (rangeBoundType) {
                RangeBoundType.OPEN -> {
                    beginTimeMillis < currentTimeMillis && currentTimeMillis < endTimeMillis
                }
                RangeBoundType.CLOSED_OPEN -> {
                    beginTimeMillis <= currentTimeMillis && currentTimeMillis < endTimeMillis
                }
                RangeBoundType.OPEN_CLOSED -> {
                    beginTimeMillis < currentTimeMillis && currentTimeMillis <= endTimeMillis
                }
                else -> {
                    beginTimeMillis <= currentTimeMillis && currentTimeMillis <= endTimeMillis
                }
            }
        }
    }
}
