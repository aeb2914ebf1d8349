package com.quaroza.android;

import org.eclipse.paho.mqttv5.client.IMqttToken;
import org.eclipse.paho.mqttv5.client.MqttAsyncClient;
import org.eclipse.paho.mqttv5.client.MqttClientPersistence;
import org.eclipse.paho.mqttv5.client.MqttPingSender;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.packet.MqttProperties;

/**
 * The client that MqttConnection drives: Paho's asynchronous MQTT 5 client, pinged by the given
 * sender, with the connecting state and the listener forms of subscribe and unsubscribe. Results
 * of connect arrive through the MqttCallback.
 */
class MqttClient extends MqttAsyncClient {

    MqttClient(String serverURI, String clientId, MqttClientPersistence persistence, MqttPingSender pingSender)
            throws MqttException {
        super(serverURI, clientId, persistence, pingSender, null);
    }

    boolean isConnecting() {
        return comms.isConnecting();
    }

    IMqttToken subscribe(String[] topicFilters, int[] qos, IMqttActionListener callback) throws MqttException {
        return subscribe(topicFilters, qos, null, callback);
    }

    IMqttToken unsubscribe(String[] topicFilters, IMqttActionListener callback) throws MqttException {
        return unsubscribe(topicFilters, null, callback, new MqttProperties());
    }
}
