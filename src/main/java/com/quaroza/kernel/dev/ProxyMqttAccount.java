/*
 * MQTT connection options that give Paho a fresh TunnelFactory, so connections may go through the
 * configured proxy.
 */
package com.quaroza.kernel.dev;

import javax.net.SocketFactory;

import org.eclipse.paho.mqttv5.client.MqttConnectionOptions;

public class ProxyMqttAccount extends MqttConnectionOptions {
    @Override
    public SocketFactory getSocketFactory() {
        return new TunnelFactory();
    }
}
