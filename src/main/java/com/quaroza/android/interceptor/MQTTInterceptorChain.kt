/*
 * Holds one MQTTRequest and a list of response callbacks. messageArrived passes each response, its
 * topic and any exception to every registered callback in the order they were added.
 */
package com.quaroza.android.interceptor

import org.eclipse.paho.mqttv5.common.MqttException
import org.eclipse.paho.mqttv5.common.MqttMessage

class MQTTInterceptorChain(
    val request: MQTTRequest
) : MQTTInterceptor.MQTTChain {

    /**
     * Callers append to this list directly; with none added, responses go nowhere.
     */
    val onResponseCallBack: MutableList<MQTTInterceptorCallBack> = ArrayList()

    override fun request(): MQTTRequest {
        return request
    }

    fun messageArrived(responseTopic: String?, message: MqttMessage, exception: MqttException?) {
        onResponseCallBack.forEach {
            it.callBack(responseTopic, message, exception)
        }
    }
}
