/*
 * Continues the PIN path of an order cancellation: an Int result of 1 sends queryTigerOrders to
 * Flutter with type "11" and no verifyType, and any other result only dismisses the loading
 * indicator.
 */
package com.example.f_retail.channel

import com.example.f_retail.sdk.CallBack

class TigerPinCallBack(
    private val plugin: TigerSdkPlugin,
    private val orderId: String
) : CallBack {
    override fun success(data: Any?) {
        if (data is Int && 1 == data.toInt()) {
            val params = mapOf(
                Pair("url", plugin.queryTigerOrders),
                Pair("params", mapOf(Pair("orderId", orderId), Pair("type", "11")))
            )

            plugin.toFlutterChannelMethod("queryTigerOrders", params, null)
        } else {
            plugin.dismissLoading()
        }
    }
}
