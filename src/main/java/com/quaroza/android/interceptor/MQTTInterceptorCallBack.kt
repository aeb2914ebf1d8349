/*
 * Receives the response topic, the message and any exception for one MQTT request.
 */
package com.quaroza.android.interceptor

import org.eclipse.paho.mqttv5.common.MqttException
import org.eclipse.paho.mqttv5.common.MqttMessage

interface MQTTInterceptorCallBack {
    fun callBack(responseTopic: String?, message: MqttMessage, exception: MqttException?)
}
