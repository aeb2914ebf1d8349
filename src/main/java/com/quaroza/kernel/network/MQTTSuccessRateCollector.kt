/*
 * Counts MQTT requests and failed replies, and turns MQTT requests off through MqttRequestModel
 * once failures pass ten. Each failure is logged under MQTT_REQ and shown as a toast only in
 * builds that are neither online nor RC. The counters are shared by all requests through this
 * instance and are not reset here.
 */
package com.quaroza.kernel.network

import base.stock.tools.L
import base.stock.tools.Volatiles
import base.stock.tools.view.Toasts

import com.quaroza.android.interceptor.MQTTInterceptor
import com.quaroza.android.interceptor.MQTTInterceptorCallBack
import com.quaroza.android.interceptor.MQTTInterceptorChain

import org.eclipse.paho.mqttv5.common.MqttException
import org.eclipse.paho.mqttv5.common.MqttMessage

class MQTTSuccessRateCollector : MQTTInterceptor {

    var failed = 0
    var total = 0

    override fun intercept(chain: MQTTInterceptorChain) {
        // Counted when the request passes through, before any reply arrives.
        total++
        chain.onResponseCallBack.add(object : MQTTInterceptorCallBack {
            override fun callBack(responseTopic: String?, message: MqttMessage, exception: MqttException?) {
                if (exception != null) {
                    failed++
                    val errorMsg = "MQTT 请求失败,topic:$responseTopic reasonCode:${exception.reasonCode}"
                    // Builds for which neither isOnlineVersion nor isRCVersion is true get a
                    // visible toast; others only log.
                    if (!Volatiles.isOnlineVersion() && !Volatiles.isRCVersion()) {
                        Toasts.show(errorMsg)
                    }
                    L.network("MQTT_REQ", errorMsg)
                }
                // Checked on every reply, successes included, so from the eleventh failure on each
                // reply repeats the toast and log and sets enable to false again, which adds
                // another downgrade row.
                if (failed > 10) {
                    if (!Volatiles.isOnlineVersion() && !Volatiles.isRCVersion()) {
                        Toasts.show("MQTT 请求异常次数过多，已降级")
                    }
                    L.network("MQTT_REQ", "MQTT 请求异常次数过多，已降级")
                    MqttRequestModel.enable = false
                }
            }
        })
    }

}
