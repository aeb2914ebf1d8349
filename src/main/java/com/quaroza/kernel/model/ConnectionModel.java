/*
 * Manages the app's MQTT connections, one per server URI, and routes their traffic. Callers queue
 * connect, subscribe and unsubscribe requests as Messages, and ConnectionHandler runs them one at
 * a time on the Daemon looper, creating a URI's Connection on first use through getInstance.
 * Incoming messages go to every MsgHandler registered with addHandler, and status changes go to
 * every ConnectStatusListener. Credentials come from AccountKernelModel and are refreshed on each
 * getInstance call.
 */
package com.quaroza.kernel.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.tools.L;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.FixedAndroidLogHandler;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.nio.Daemon;

import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.network.Connection;
import com.quaroza.kernel.network.MQTTLogCollector;
import com.quaroza.kernel.network.MQTTPerformanceCollector;
import com.quaroza.kernel.network.MQTTSuccessRateCollector;
import com.quaroza.kernel.oauth.AccountKernelModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionModel {

    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCONNECT = 2;
    private static final int MSG_SUBSCRIBE = 3;
    private static final int MSG_UNSUBSCRIBE = 4;
    private static final int MSG_PUBLISH = 5;
    /**
     * Created lazily by ensureHandler on the first queued request; requests are handled in the
     * order sent, on the Daemon looper thread.
     */
    private static ConnectionHandler handler;

    /**
     * One Connection per server URI; getInstance adds entries, and nothing in this class removes
     * them, not even destroy.
     */
    private static ConcurrentHashMap<String, Connection> connection = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, MsgHandler> handlers = new ConcurrentHashMap<>();
    /**
     * Snapshot of the values in handlers that onMessageArrived iterates. addHandler swaps in a new
     * list instead of changing this one, so a delivery in progress never iterates a list being
     * modified.
     */
    private static volatile ArrayList<MsgHandler> msgHandlers = new ArrayList<>();
    private static List<ConnectStatusListener> connectStatusListeners = new ArrayList<>();
    private static final String BUNDLE_KEY_TOPICS = "key_topics";
    private static final String BUNDLE_KEY_TOPIC = "key_topic";
    private static final String BUNDLE_KEY_MESSAGE = "key_message";

    /**
     * Connects only when a user is logged in and no connection is already up, so repeated init
     * calls don't queue duplicate connects.
     */
    public static void init() {
        if (AccountKernelModel.isLogIn() && !isConnected()) {
            asyncConnect();
        }
    }


    /**
     * Handlers are keyed by api, so a second add with the same key replaces the first. Adding
     * quote:h1, trade:h2 and then quote:h3 leaves h3 and h2 in the snapshot, in the map's order.
     */
    public static void addHandler(String api, MsgHandler handler) {
        handlers.put(api, handler);
        msgHandlers = new ArrayList<>(handlers.values());
    }

    public static void addConnectStatusListener(ConnectStatusListener connectStatusListener) {
        connectStatusListeners.add(connectStatusListener);
    }


    /**
     * Reuses the Connection for serverURI, or creates one with the three collectors and both
     * callbacks attached, so interceptors are added once per URI. Device id, uuid and access token
     * are read fresh and pushed on every call, so a new token reaches an existing Connection.
     */
    public static Connection getInstance(String serverURI) {
        String clientId = AndroidUtil.getDeviceId();
        String username = AccountKernelModel.getUuid();
        String password = AccountKernelModel.getAccessToken();
        Connection connect = connection.get(serverURI);
        if (connect == null) {
            connect = Connection.create(
                    clientId,
                    serverURI,
                    username,
                    password);
            connect.addInterceptor(new MQTTPerformanceCollector());
            connect.addInterceptor(new MQTTLogCollector());
            connect.addInterceptor(new MQTTSuccessRateCollector());
            connect.setNewMsgCallback((topic, message) -> onMessageArrived(message, topic));
            connect.setStatusCallback(ConnectionModel::onConnectStatusChanged);
            connection.put(serverURI, connect);

        }
        connect.updateUuidAndPassword(username, password, clientId);
        return connect;
    }

    /**
     * Destroys each Connection but leaves it in the map, so later getInstance calls return the
     * same object.
     */
    public static void destroy() {
        for (Connection connect : connection.values()) {
            connect.destroy();
        }
    }

    private static void onMessageArrived(byte[] messageByte, String topic) {

        // Every registered handler receives every message, whatever its topic.
        for (MsgHandler msgHandler : msgHandlers) {
            msgHandler.onMessageArrived(messageByte, topic);
        }
        // Builds that are not the online version also broadcast the topic as a STOCK_MQTT_QUOTE
        // event.
        if (!Volatiles.isOnlineVersion()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_MQTT_QUOTE, true, "", topic));
        }
    }

    private static void onConnectStatusChanged(Connection.Status status) {
        for (ConnectStatusListener connectStatusListener : connectStatusListeners) {
            connectStatusListener.onStatusChanged(status);
        }
    }

    public static void subscribe(String topic, String serverURI) {
        subscribe(new String[]{topic}, serverURI);
    }

    public static void unsubscribe(String topic, String serverURI) {
        unsubscribe(new String[]{topic}, serverURI);
    }

    /**
     * An empty topic is dropped before anything is queued; the topic and message travel in the
     * Message's Bundle.
     */
    public static void publish(String topic, String message) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_PUBLISH;
        msg.setData(packagePub(topic, message));
        ensureHandler();
        handler.sendMessage(msg);
    }

    /**
     * Queues a connect for the quote URL and then for the request URL, and the handler processes
     * them in that order.
     */
    private static void asyncConnect() {
        ensureHandler();
        handler.sendMessage(Message.obtain(handler, MSG_CONNECT, Api.BASE_MQTT_URL));
        handler.sendMessage(Message.obtain(handler, MSG_CONNECT, Api.BASE_MQTT_REQUEST_URL));
    }

    private static void asyncDisconnect() {
        ensureHandler();
        handler.sendMessage(Message.obtain(handler, MSG_DISCONNECT, Api.BASE_MQTT_URL));
    }

    /**
     * Null topics or a null URI are dropped. The URI goes in msg.obj, which handleMessage
     * requires, and the topics go in the Bundle.
     */
    public static void subscribe(String[] topics, String serverURI) {
        if (topics == null || serverURI == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_SUBSCRIBE;
        msg.obj = serverURI;
        msg.setData(packageTopics(topics));
        ensureHandler();
        handler.sendMessage(msg);
    }

    public static void unsubscribe(String[] topics, String serverURI) {
        if (topics == null || serverURI == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_UNSUBSCRIBE;
        msg.obj = serverURI;
        msg.setData(packageTopics(topics));
        ensureHandler();
        handler.sendMessage(msg);
    }

    private static Bundle packageTopics(String[] topics) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(BUNDLE_KEY_TOPICS, topics);
        return bundle;
    }

    private static Bundle packagePub(String topic, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TOPIC, topic);
        bundle.putString(BUNDLE_KEY_MESSAGE, message);
        return bundle;
    }

    private static String getTopic(Bundle bundle) {
        return bundle.getString(BUNDLE_KEY_TOPIC);
    }

    private static String getMessage(Bundle bundle) {
        return bundle.getString(BUNDLE_KEY_MESSAGE);
    }

    private static String[] getTopics(Bundle bundle) {
        return bundle.getStringArray(BUNDLE_KEY_TOPICS);
    }

    private static void ensureHandler() {
        if (handler == null) {
            handler = new ConnectionHandler();
        }
    }

    private static class ConnectionHandler extends Handler {

        public ConnectionHandler() {
            super(Daemon.looper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Every request must carry its server URI in obj; a request without one is logged as
            // an exception and discarded.
            if (msg.obj == null) {
                L.exception(new RuntimeException("serverUri == null"));
                return;
            }
            String uri = msg.obj.toString();
            switch (msg.what) {
                case MSG_CONNECT:
                    // getInstance creates the Connection if this URI has none yet, so any request,
                    // even a subscribe, can create a new Connection.
                    getInstance(uri).reconnect();
                    break;
                case MSG_DISCONNECT:
                    getInstance(uri).disconnect();
                    break;
                case MSG_SUBSCRIBE:
                    getInstance(uri).subscribe(uri, getTopics(msg.getData()));
                    break;
                case MSG_UNSUBSCRIBE:
                    getInstance(uri).unsubscribe(getTopics(msg.getData()));
                    break;
            }
        }
    }

    public interface MsgHandler {
        void onMessageArrived(byte[] messageByte, String topic);
    }

    /**
     * Returns true as soon as any one connection reports connected; with no connections it returns
     * false.
     */
    public static boolean isConnected() {
        synchronized (ConnectionModel.class) {
            Collection<Connection> values = connection.values();
            for (Connection connect : values) {
                if (connect.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface ConnectStatusListener {
        void onStatusChanged(Connection.Status status);
    }

    private static void showMqttLog(String tag) {
        Logger logger = Logger.getLogger(tag);
        logger.setLevel(Level.FINE);
        logger.addHandler(new FixedAndroidLogHandler());
    }
}
