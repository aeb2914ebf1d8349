/*
 * Logs each MQTT request under the tag MQTT_REQ and adds a callback to the chain that logs its
 * reply. The request line holds topic filter, response topic and payload text. The reply line
 * holds topic filter, elapsed milliseconds, response topic, return code, payload size and the
 * exception message, or 0 when there is none. The start time lives in the closure, so each request
 * times itself.
 */
package com.quaroza.kernel.network

import base.stock.tools.L

import com.quaroza.android.interceptor.MQTTInterceptor
import com.quaroza.android.interceptor.MQTTInterceptorCallBack
import com.quaroza.android.interceptor.MQTTInterceptorChain
import com.quaroza.common.pb.ApiResultPB

import org.eclipse.paho.mqttv5.common.MqttException
import org.eclipse.paho.mqttv5.common.MqttMessage

class MQTTLogCollector : MQTTInterceptor {

    private val TAG = "MQTT_REQ"

    override fun intercept(chain: MQTTInterceptorChain) {
        L.network(TAG, "--> ${chain.request.topicFilter}|${chain.request.responseTopic}|${chain.request.message.payloadString}")
        val startTime = System.currentTimeMillis()
        chain.onResponseCallBack.add(object : MQTTInterceptorCallBack {
            override fun callBack(responseTopic: String?, message: MqttMessage, exception: MqttException?) {
                // The return code comes from parsing the payload as ApiResultPB; if that throws,
                // it falls back to the exception's reason code, which prints as "null" when there
                // is no exception.
                val retCode = try {
                    ApiResultPB.parseFrom(message.payload).ret.toString()
                } catch (e: Exception) {
                    exception?.reasonCode.toString()
                }
                L.network(TAG, "<-- ${chain.request.topicFilter}|${System.currentTimeMillis() - startTime}|$responseTopic|$retCode|${message.payload.size}|${exception?.message ?: 0}")
            }
        })
    }


}

/** The message body as UTF-8 text, for the log. */
private val MqttMessage.payloadString: String
    get() = payload?.let { String(it, Charsets.UTF_8) } ?: ""
