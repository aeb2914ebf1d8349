/*
 * Socket factory for the MQTT client. It first asks SSLSocketTunneling for an SSL socket tunneled
 * through the configured proxy. When that returns null, because no proxy is usable or the
 * handshake failed, it falls back to a direct socket from Paho's default SSL socket factory. All
 * four createSocket overloads follow this same try-tunnel-then-fallback path.
 */
package com.quaroza.kernel.dev;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

import org.eclipse.paho.mqttv5.client.security.SSLSocketFactoryFactory;
import org.eclipse.paho.mqttv5.common.MqttSecurityException;

class TunnelFactory extends SocketFactory {
    SocketFactory socketFactoryImpl;

    /**
     * Builds the fallback factory from Paho's SSLSocketFactoryFactory with no configuration name;
     * a MqttSecurityException is only printed.
     */
    TunnelFactory() {
        SSLSocketFactoryFactory fac = new SSLSocketFactoryFactory();
        try {
            socketFactoryImpl = fac.createSocketFactory(null);
        } catch (MqttSecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket s = SSLSocketTunneling.getTunnelSocket(host, port);
        if (s == null) {
            return socketFactoryImpl.createSocket(host, port);
        }
        return s;
    }

    /**
     * The tunnel path ignores localHost and localPort; only the direct fallback binds to them.
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket s = SSLSocketTunneling.getTunnelSocket(host, port);
        if (s == null) {
            return socketFactoryImpl.createSocket(host, port, localHost, localPort);
        }
        return s;
    }

    /**
     * The InetAddress overloads pass the host name to the tunnel, because the proxy CONNECT line
     * is built from a host string.
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket s = SSLSocketTunneling.getTunnelSocket(host.getHostName(), port);
        if (s == null) {
            return socketFactoryImpl.createSocket(host, port);
        }
        return s;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket s = SSLSocketTunneling.getTunnelSocket(address.getHostName(), port);
        if (s == null) {
            return socketFactoryImpl.createSocket(address, port, localAddress, localPort);
        }
        return s;
    }
}
