package com.quaroza.android;

/**
 * Paho's MQTT 5 action listener, for the connect, subscribe and ping results inside this package
 * (MqttActionListener here is the listener that MqttAndroidClient's users implement).
 */
interface IMqttActionListener extends org.eclipse.paho.mqttv5.client.MqttActionListener {
}
