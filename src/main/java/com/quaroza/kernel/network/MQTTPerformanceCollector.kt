/*
 * Writes one QuoteTrackModel row per MQTT request when its reply or failure reaches the callback
 * added to the chain. Each row holds the send time, topic filter, response topic ("" when null), a
 * status code, elapsed milliseconds, three "0" fields, then request and reply payload sizes
 * formatted by NumberUtil.toSimpleString. On failure the status is the exception's reason code;
 * otherwise it is the ret field of the reply parsed as ApiResultPB. A reply that cannot be parsed
 * is logged to CrashlyticUtil and still yields a row.
 */
package com.quaroza.kernel.network

import android.util.Base64

import base.stock.tools.NumberUtil

import com.quaroza.android.interceptor.MQTTInterceptor
import com.quaroza.android.interceptor.MQTTInterceptorCallBack
import com.quaroza.android.interceptor.MQTTInterceptorChain
import com.quaroza.common.pb.ApiResultPB
import com.quaroza.kernel.utils.CrashlyticUtil
import com.quaroza.kernel.utils.QuoteTrackModel

import org.eclipse.paho.mqttv5.common.MqttException
import org.eclipse.paho.mqttv5.common.MqttMessage

class MQTTPerformanceCollector : MQTTInterceptor {

    override fun intercept(chain: MQTTInterceptorChain) {
        val request = chain.request()
        // Captured by the callback both as the row's timestamp and as the base for the elapsed
        // time.
        val currentTimeMillis = System.currentTimeMillis()
        chain.onResponseCallBack.add(object : MQTTInterceptorCallBack {
            override fun callBack(responseTopic: String?, message: MqttMessage, exception: MqttException?) {
                // A failed request skips parsing and reports the MQTT reason code as its status.
                if (exception != null) {
                    QuoteTrackModel.addTrackData(
                            currentTimeMillis, request.topicFilter,
                            responseTopic
                                    ?: "", exception.reasonCode.toString(), (System.currentTimeMillis() - currentTimeMillis).toString(),
                            "0", "0", "0",
                            NumberUtil.toSimpleString(request.message.payload.size.toDouble()),
                            NumberUtil.toSimpleString(message.payload.size.toDouble()))
                }
                else {
                    // Stays null when parsing fails, so the row's status becomes the text "null".
                    var result: ApiResultPB?
                    try {
                        result = ApiResultPB.parseFrom(message.payload)
                    }
                    catch (t: Throwable) {
                        // The raw payload is logged as single-line Base64 next to the topic,
                        // followed by the throwable itself.
                        CrashlyticUtil.log("MQTTPerformanceCollector topic:$responseTopic,payload:${Base64.encodeToString(message.payload, Base64.NO_WRAP)}")
                        CrashlyticUtil.log(t)
                        result = null
                    }
                    // Same column layout as the failure row, so both kinds can be read side by
                    // side.
                    QuoteTrackModel.addTrackData(
                            currentTimeMillis, request.topicFilter,
                            responseTopic
                                    ?: "", result?.ret.toString(), (System.currentTimeMillis() - currentTimeMillis).toString(),
                            "0", "0", "0",
                            NumberUtil.toSimpleString(request.message.payload.size.toDouble()),
                            NumberUtil.toSimpleString(message.payload.size.toDouble()))
                }
            }
        })
    }
}
