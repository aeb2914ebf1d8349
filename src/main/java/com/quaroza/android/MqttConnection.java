/*
 * Wraps one MQTT v5 client for one server URI, forwarding its connection, subscription, disconnect
 * and message events to the owning MqttService. Request/reply works through correlation data:
 * sendRequest registers an interceptor chain under the correlation string, runs the interceptors,
 * arms a one-second timeout and publishes. Whichever comes first (a reply carrying that
 * correlation data, the timeout, or a publish error) goes through callInterceptor, which removes
 * the chain so it is notified once. The service must call connect before subscribe, unsubscribe or
 * sendRequest can reach the broker.
 */
package com.quaroza.android;

import android.os.Handler;
import android.util.Log;

import com.quaroza.android.interceptor.MQTTInterceptor;
import com.quaroza.android.interceptor.MQTTInterceptorChain;
import com.quaroza.android.interceptor.MQTTRequest;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.mqttv5.client.IMqttToken;
import org.eclipse.paho.mqttv5.client.MqttCallback;
import org.eclipse.paho.mqttv5.client.MqttConnectionOptions;
import org.eclipse.paho.mqttv5.client.MqttDisconnectResponse;
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import org.eclipse.paho.mqttv5.common.packet.MqttProperties;
import org.eclipse.paho.mqttv5.common.packet.UserProperty;

public class MqttConnection implements MqttCallback {
    private static final String TAG = "MqttConnection";
    private MqttClient myClient = null;
    private MqttService service = null;
    /**
     * In the code shown this listener is invoked only from connect, for the already-connected case
     * and for a thrown exception; a real connect reports success through connectComplete instead.
     */
    private final MqttConnectionListener connectionListener = new MqttConnectionListener();
    /**
     * Set just before each real connect; both success paths report now minus this value as the
     * connect duration.
     */
    private long startConnectTime;
    /**
     * Keys are the correlation data as a String, the same value sendRequest puts in the message
     * properties. An entry is removed when a reply, the timeout or a publish error is delivered to
     * it, or when the whole map is cleared on connection loss.
     */
    private final ConcurrentHashMap<String, MQTTInterceptorChain> listenerHashMap = new ConcurrentHashMap<>();
    private final String serverURI;
    ArrayList<MQTTInterceptor> interceptors;

    MqttConnection(MqttService service, String serverURI, ArrayList<MQTTInterceptor> interceptors) {
        this.serverURI = serverURI;
        this.service = service;
        this.interceptors = interceptors;
    }

    public String getServerURI() {
        return serverURI;
    }

    /**
     * Chooses among three cases on the existing client: still connecting does nothing, already
     * connected reports success at once, and otherwise the same client reconnects with the new
     * options. Only the first call builds a client, so a later clientId is ignored. Any exception
     * is reported as a failed connect with a null token.
     */
    public void connect(MqttConnectionOptions mqttConnectionOptions, String clientId) {
        Log.e(TAG, "Connecting {" + serverURI + "}");
        try {
            if (myClient != null) {
                if (myClient.isConnecting()) {
                    Log.e(TAG, "myClient != null and the client is connecting. Connect return directly.");
                } else if (myClient.isConnected()) {
                    Log.e(TAG, "myClient != null and the client is connected and notify!");
                    // The reported duration is measured from the previous real connect, since
                    // startConnectTime is not reset here.
                    this.connectionListener.onSuccess(null);
                } else {
                    Log.e(TAG, "myClient != null and the client is not connected");
                    Log.e(TAG, "Do Real reconnect!");
                    startConnectTime = System.currentTimeMillis();
                    myClient.connect(mqttConnectionOptions);
                }
            } else {
                myClient = new MqttClient(serverURI, clientId, new MemoryPersistence(), new AlarmPingSender(service));
                myClient.setCallback(this);
                Log.e(TAG, "Do Real connect!");
                startConnectTime = System.currentTimeMillis();
                myClient.connect(mqttConnectionOptions);
            }
        } catch (Exception e) {
            connectionListener.onFailure(null, e);
        }
    }

    public void connectionLost(Throwable cause) {
        // Pending request chains are dropped, so late replies no longer reach interceptors.
        listenerHashMap.clear();
        try {
            // Any exception from disconnect is ignored, so connection loss never propagates an
            // error from here.
            myClient.disconnect();
        } catch (Exception e) {
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        callInterceptor(topic, message, null);
        // The map entry is removed only when the service reports the message handled; with no
        // registered client the service returns false.
        if (service.messageArrived(this, topic, message) && message.getProperties().getCorrelationData() != null) {
            listenerHashMap.remove(new String(message.getProperties().getCorrelationData()));
        }
    }

    /**
     * Messages without correlation data are ignored here. The first user property keyed "code"
     * decides the outcome: a value such as "404" clears the payload and replaces any passed
     * exception with MqttException(404), while "0" or no such property keeps the given exception.
     * A value that is not an integer makes parseInt throw NumberFormatException.
     */
    private void callInterceptor(String topic, MqttMessage message, MqttException exception) {
        if (message.getProperties().getCorrelationData() != null) {
            int code = 0;
            for (UserProperty userProperty : message.getProperties().getUserProperties()) {
                if (userProperty.getKey().equals("code")) {
                    code = Integer.parseInt(userProperty.getValue());
                    break;
                }
            }
            if (code != 0) {
                message.clearPayload();
                exception = new MqttException(code);
            }
            // Removing rather than reading makes delivery at most once: if the reply wins, the
            // later timeout finds no chain and does nothing. The received bytes are turned back
            // into a String to match the key sendRequest stored.
            MQTTInterceptorChain chain = listenerHashMap.remove(new String(message.getProperties().getCorrelationData()));
            if (chain != null) {
                chain.messageArrived(topic, message, exception);
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttToken token) {

    }

    @Override
    public void disconnected(MqttDisconnectResponse disconnectResponse) {
        // Broker or client disconnects are reported with false, unlike disconnect(), which reports
        // true when it fails or has no client.
        service.onDisconnectComplete(this, false, disconnectResponse.getException());
    }

    @Override
    public void mqttErrorOccurred(MqttException exception) {

    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        service.onConnectComplete(this, true, null, System.currentTimeMillis() - startConnectTime);
    }

    @Override
    public void authPacketArrived(int reasonCode, MqttProperties properties) {

    }

    public void subscribe(String topic, int qos) {
        subscribe(new String[]{topic}, new int[]{qos});
    }

    /**
     * Every outcome is reported through onSubscribeComplete: the async listener on success or
     * failure, a synchronous exception as failure, and a missing or unconnected client as failure
     * with MqttException(50001).
     */
    public void subscribe(String[] topic, int[] qos) {
        if (myClient != null) {
            if (myClient.isConnected()) {
                IMqttActionListener listener = new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        service.onSubscribeComplete(MqttConnection.this, topic, true, null);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                        service.onSubscribeComplete(MqttConnection.this, topic, false, e);
                    }
                };
                try {
                    myClient.subscribe(topic, qos, listener);
                } catch (Exception e) {
                    service.onSubscribeComplete(this, topic, false, e);
                }
                return;
            }
        }
        service.onSubscribeComplete(this, topic, false, new MqttException(50001));
    }

    void unsubscribe(String topic) {
        unsubscribe(new String[]{topic});
    }

    /**
     * Mirrors subscribe, but a missing or unconnected client is reported with MqttException(0).
     */
    void unsubscribe(String[] topic) {
        if (myClient != null) {
            if (myClient.isConnected()) {
                try {
                    myClient.unsubscribe(topic,
                            new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken asyncActionToken) {
                                    service.onUnsubscribeComplete(MqttConnection.this, topic, true, null);
                                }

                                @Override
                                public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                                    service.onUnsubscribeComplete(MqttConnection.this, topic, false, e);
                                }
                            });
                } catch (Exception e) {
                    service.onUnsubscribeComplete(this, topic, false, e);
                }
                return;
            }
        }
        service.onUnsubscribeComplete(this, topic, false, new MqttException(0));
    }

    private class MqttConnectionListener implements IMqttActionListener {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            service.onConnectComplete(MqttConnection.this, true, null, System.currentTimeMillis() - startConnectTime);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable e) {
            service.onConnectComplete(MqttConnection.this, false, e, System.currentTimeMillis() - startConnectTime);
        }
    }

    /**
     * close(false) is a no-op without a client; only a failing close is reported, as a disconnect
     * with false.
     */
    void close() {
        try {
            if (myClient != null) {
                myClient.close(false);
            }
        } catch (
                MqttException e) {
            service.onDisconnectComplete(this, false, e);
        }
    }

    /**
     * A successful disconnect reports nothing here; only an exception or a missing client reports
     * completion, with true and no error.
     */
    void disconnect() {
        if (myClient != null) {
            try {
                myClient.disconnect();
            } catch (Exception e) {
                service.onDisconnectComplete(this, true, null);
            }
        } else {
            service.onDisconnectComplete(this, true, null);
        }
    }

    void sendRequest(final String topicFilter, String responseTopic, String correlationData, String payload, ArrayList<UserProperty> userProperties, Handler handler) throws MqttException {
        // getBytes uses the platform default charset for both the payload and the correlation
        // data.
        MqttMessage message = new MqttMessage(payload.getBytes());
        message.setQos(1);
        message.setRetained(false);
        MqttProperties properties = new MqttProperties();
        properties.setUserProperties(userProperties);
        properties.setCorrelationData(correlationData.getBytes());
        properties.setResponseTopic(responseTopic);
        ArrayList<Integer> subIds = new ArrayList<>();
        // nextInt excludes its bound, so the identifier ranges from 0 to 268435454.
        subIds.add(new Random().nextInt(268435455));
        properties.setSubscriptionIdentifiers(subIds);
        message.setProperties(properties);
        MQTTInterceptorChain chain = new MQTTInterceptorChain(new MQTTRequest(topicFilter, responseTopic, message));
        // Registered before the interceptors run so they see the chain; reusing a correlation
        // string replaces the older pending chain.
        listenerHashMap.put(correlationData, chain);

        //切面
        for (int i = 0; i < interceptors.size(); i++) {
            interceptors.get(i).intercept(chain);
        }

        // Read after the interceptors because any of them may have replaced the request in the
        // chain.
        MQTTRequest request = chain.getRequest();
        try {
            //超时
            handler.postDelayed(() -> callInterceptor(request.getResponseTopic(), request.getMessage(), new MqttException(50006)), 1000);
            if (myClient != null) {
                myClient.publish(request.getTopicFilter(), request.getMessage());
            }
        } catch (MqttException e) {
            // The publish error is delivered to the chain before being rethrown, so the caller and
            // the interceptors both see it.
            callInterceptor(request.getResponseTopic(), request.getMessage(), e);
            throw e;
        }
    }

    /**
     * Only an unconnected client is affected; connectionLost then drops pending request chains and
     * disconnects the client.
     */
    void offline() {
        if (myClient != null) {
            if (!myClient.isConnected()) {
                connectionLost(new Exception("Android offline"));
            }
        }
    }

    public boolean isConnected() {
        return myClient != null && myClient.isConnected();
    }

    /**
     * Does nothing if connect has never built a client.
     */
    public void reconnect() throws MqttException {
        if (myClient != null) {
            myClient.reconnect();
        }
    }
}
