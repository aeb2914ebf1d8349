/*
 * Turns the answer of a cancel-order check into a verification step: true starts biometric
 * authentication, and false opens a PIN popup. A biometric "success" sends queryTigerOrders to
 * Flutter with type "11" and verifyType "1". If the device is supported but no biometric is
 * registered and enabled, nothing further happens.
 */
package com.example.f_retail.channel

import com.example.f_retail.R
import com.example.f_retail.RetailApplication
import com.example.f_retail.biometric.BiometricAuthUtils
import com.example.f_retail.sdk.CallBack
import com.sensorsdata.analytics.android.sdk.util.ToastUtil

class TigerCancelOrderCallBack(private val plugin: TigerSdkPlugin, private val orderId: String) : CallBack {

    override fun success(data: Any?) {
        if (true == data) {

            // Must be set before authentication starts, because the nested callback reads the id
            // back from the plugin with !!.
            plugin.cancelOrderId = orderId

            // isDeviceSupported returns text, so only the exact string "false" stops the flow
            // here.
            if (BiometricAuthUtils.getInstance(RetailApplication.pages.last()).isDeviceSupported() == "false") {

                ToastUtil.showShort(RetailApplication.pages.last(), RetailApplication.pages.last().getString(R.string.mt_tip_device_not_support_fingerprint))

                return
            }

            if (BiometricAuthUtils.getInstance(RetailApplication.pages.last()).hasBiometricsRegistered() && BiometricAuthUtils.getInstance(RetailApplication.pages.last()).getEnabledBiometrics().isNotEmpty()) {

                val title = RetailApplication.pages.last().getString(R.string.mt_touch_id)

                BiometricAuthUtils.getInstance(RetailApplication.pages.last()).startAuthentication(
                    RetailApplication.pages.last(),
                    title,
                    RetailApplication.pages.last().getString(R.string.mt_btn_cancel),
                    object : CallBack {
                        override fun success(data: Any?) {
                            if (data == "success") {

                                val orderId = plugin.cancelOrderId!!

                                val params = mapOf(
                                    Pair("url", plugin.queryTigerOrders),
                                    Pair("params", mapOf(Pair("orderId", orderId), Pair("type", "11"), Pair("verifyType", "1")))
                                )

                                plugin.showLoading()

                                plugin.toFlutterChannelMethod("queryTigerOrders", params, null)

                            } else if (data is String) {

                                // Any other string result from authentication is shown as a toast,
                                // and non-string results are ignored.
                                ToastUtil.showShort(RetailApplication.pages.last(), data)

                            }
                        }
                    })

                return
            }

        } else if (false == data) {

            // false means the PIN path, which receives the same order id.
            plugin.showPinPopu(orderId)

        }
    }
}
