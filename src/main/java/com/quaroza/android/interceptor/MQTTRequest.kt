/*
 * Bundles the topic filter, an optional response topic and the message for one MQTT request.
 */
package com.quaroza.android.interceptor

import org.eclipse.paho.mqttv5.common.MqttMessage

class MQTTRequest(
    val topicFilter: String,
    val responseTopic: String?,
    val message: MqttMessage
)
