/*
 * Carries the result of placing an order on top of the inherited contract fields, and converts it
 * to and from JSON through GsonHelper.
 */
package base.stock.tiger.trade.data

import base.stock.tools.GsonHelper
import com.quaroza.kernel.data.BaseContractInfo

class PlaceOrderInfo(var dayTradesRemaining: Int, var orderId: Long, quantityUnit: Int, var preview: Boolean) : BaseContractInfo() {

    /**
     * quantityUnit is a plain constructor parameter here, so it is copied into the inherited
     * property.
     */
    init {
        this.quantityUnit = quantityUnit
    }

    companion object {

        @JvmStatic
        fun fromJson(result: String?): PlaceOrderInfo? {
            return GsonHelper.fromJson(result, PlaceOrderInfo::class.java)
        }

        @JvmStatic
        fun toJson(info: PlaceOrderInfo?): String? {
            return GsonHelper.toJson(info)
        }

        @JvmStatic
        fun isValid(placeOrderInfo: PlaceOrderInfo?): Boolean {
            // An orderId of 0 counts as no order, as does null.
            return placeOrderInfo != null && placeOrderInfo.orderId != 0L
        }

    }

}
