/*
 * Android Service that keeps one MqttConnection and one MqttAndroidClient per server URI and
 * routes between them. Calls from clients look up the connection by URI and forward to it;
 * callbacks from a connection look up the client by that connection's URI, and are dropped if none
 * is registered. A connectivity broadcast receiver, registered in onCreate and removed in
 * onDestroy, reconnects every connection on a background thread whenever the device reports a
 * connected network.
 */
package com.quaroza.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.quaroza.android.interceptor.MQTTInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.mqttv5.client.MqttConnectionOptions;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import org.eclipse.paho.mqttv5.common.packet.UserProperty;

public class MqttService extends Service {
    public static final String TAG = "MqttService";
    private MqttServiceBinder mqttServiceBinder;
    private final ConcurrentHashMap<String, MqttConnection> connection = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, unlike the connection map, and read from connection callback threads.
     */
    private final Map<String, MqttAndroidClient> clients = new HashMap<>();
    private NetworkConnectionIntentReceiver networkConnectionMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
        mqttServiceBinder = new MqttServiceBinder(this);
        registerBroadcastReceivers();
    }

    @Override
    public void onDestroy() {
        // Each connection is asked to disconnect before the receiver is unregistered; the map is
        // not cleared.
        for (MqttConnection connection : connection.values()) {
            connection.disconnect();
        }
        if (mqttServiceBinder != null) {
            mqttServiceBinder = null;
        }
        unregisterBroadcastReceivers();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind overwrites the token on the single shared binder, so only the latest bind's
        // token is kept.
        String activityToken = intent.getStringExtra("MqttService.activityToken");
        mqttServiceBinder.setActivityToken(activityToken);
        return mqttServiceBinder;
    }

    private void registerBroadcastReceivers() {
        // The null check prevents a second registration, and unregistering resets the field so the
        // pair can run again.
        if (networkConnectionMonitor == null) {
            networkConnectionMonitor = new NetworkConnectionIntentReceiver();
            registerReceiver(networkConnectionMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterBroadcastReceivers() {
        if (networkConnectionMonitor != null) {
            unregisterReceiver(networkConnectionMonitor);
            networkConnectionMonitor = null;
        }
    }

    public void setClient(MqttAndroidClient client) {
        // Keyed by the client's URI, so a second client for the same server replaces the first for
        // every later callback.
        clients.put(client.getServerUri(), client);
    }

    public void onDisconnectComplete(MqttConnection conn, boolean reasonCode, Throwable exception) {
        MqttAndroidClient client = clients.get(conn.getServerURI());
        if (client != null) client.onDisconnectComplete(reasonCode, exception);
    }

    public void connect(String serverURI, MqttConnectionOptions mqttConnectionOptions, String clientId, ArrayList<MQTTInterceptor> interceptors) {
        // A new connection is always created, and an earlier one for this URI that is still
        // connected is disconnected before it is replaced in the map.
        MqttConnection previous = connection.remove(serverURI);
        if (previous != null && previous.isConnected()) previous.disconnect();
        MqttConnection conn = new MqttConnection(this, serverURI, interceptors);
        connection.put(serverURI, conn);
        conn.connect(mqttConnectionOptions, clientId);
    }

    public void onConnectComplete(MqttConnection conn, boolean reasonCode, Throwable exception, long startTime) {
        MqttAndroidClient client = clients.get(conn.getServerURI());
        if (client != null) client.onConnectComplete(reasonCode, exception, startTime);
    }

    /**
     * Returns false when no client is registered for the URI, which makes the connection keep any
     * correlation entry for that message.
     */
    public boolean messageArrived(MqttConnection conn, String topic, MqttMessage message) {
        MqttAndroidClient client = clients.get(conn.getServerURI());
        if (client != null) {
            return client.messageArrived(topic, message);
        }
        return false;
    }

    public void onSubscribeComplete(MqttConnection conn, String[] strings, boolean reasonCode, Throwable exception) {
        MqttAndroidClient client = clients.get(conn.getServerURI());
        if (client != null)
            client.onSubscribeComplete(reasonCode, strings, exception);
    }

    public void onUnsubscribeComplete(MqttConnection conn, String[] strings, boolean reasonCode, Throwable exception) {
        MqttAndroidClient client = clients.get(conn.getServerURI());
        if (client != null)
            client.onUnsubscribeComplete(reasonCode, strings, exception);
    }

    /**
     * A null or unknown URI is ignored.
     */
    public void disconnect(String serverURI) {
        if (serverURI != null) {
            MqttConnection conn = connection.get(serverURI);
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Like unsubscribe and sendRequest, this silently does nothing when no connection exists for
     * the URI, so no completion callback fires.
     */
    public void subscribe(String[] strings, int[] i, String serverURI) {
        MqttConnection conn = connection.get(serverURI);
        if (conn != null) conn.subscribe(strings, i);
    }

    public boolean isConnected(String url) {
        MqttConnection conn = connection.get(url);
        return conn != null && conn.isConnected();
    }

    public void unsubscribe(String[] strings, String serverURI) {
        MqttConnection conn = connection.get(serverURI);
        if (conn != null) conn.unsubscribe(strings);
    }

    /**
     * With no connection for the URI the call returns normally, without publishing or arming a
     * timeout.
     */
    public void sendRequest(String serverURI, String topicFilter, String responseTopic, String payload, String correlationData, ArrayList<UserProperty> userProperties, Handler h) throws MqttException {
        MqttConnection conn = connection.get(serverURI);
        if (conn != null) conn.sendRequest(topicFilter, responseTopic, correlationData, payload, userProperties, h);
    }

    private class NetworkConnectionIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The partial wake lock keeps the CPU awake while the background thread checks
            // connectivity; the ten-second timeout releases it even if the thread never reaches
            // release.
            PowerManager.WakeLock wakelock =
                    ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK, "tigerborkers:MQTT");
            wakelock.acquire(10000L);
            new Thread(() -> {
                if (isOnline()) {
                    reconnect();
                }
                wakelock.release();
            }).start();
        }
    }

    /**
     * Checks connectivity again and swallows each connection's MqttException so one failing
     * reconnect does not stop the others.
     */
    private void reconnect() {
        if (isOnline()) {
            for (MqttConnection c : connection.values()) {
                try {
                    c.reconnect();
                } catch (MqttException e) {
                }
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * Each connection decides for itself: only those whose client is not connected drop their
     * pending requests and disconnect.
     */
    public void notifyClientsOffline() {
        for (MqttConnection c : connection.values()) {
            c.offline();
        }
    }
}
