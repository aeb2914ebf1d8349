/*
 * Client-side facade that binds to MqttService in the app's own package. It forwards connect,
 * subscribe, unsubscribe, request and disconnect calls to that service for one server URI. connect
 * binds the service on first use. When onServiceConnected delivers the service, doConnect hands it
 * this client through setClient and connects on a shared five-thread pool. The service reports
 * results through the on...Complete methods, which post listener calls onto the given Handler's
 * thread, while incoming messages reach the callback on the pool. clear drops the callback,
 * disconnects and unbinds.
 */
package com.quaroza.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.quaroza.android.interceptor.MQTTInterceptor;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.mqttv5.client.MqttCallback;
import org.eclipse.paho.mqttv5.client.MqttConnectionOptions;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import org.eclipse.paho.mqttv5.common.packet.UserProperty;

public class MqttAndroidClient {

    private final static String SERVICE_NAME = "com.quaroza.android.MqttService";

    private final Handler threadHandler;

    private final String clientId;

    private final String packageName;

    private final Context context;

    private final String serverUri;

    /**
     * Null until the binding delivers a service, and again after clear or a lost connection; most
     * forwarding methods do nothing while it is null.
     */
    private MqttService mqttService;

    private MqttActionListener listener;

    private MqttConnectionOptions connectOptions;

    private MqttCallback callback;

    private final MyServiceConnection serviceConnection = new MyServiceConnection();

    private boolean bound;

    /**
     * Static, so every client instance shares these five threads, and tasks from different clients
     * can run at the same time and in any order.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(5);

    ArrayList<MQTTInterceptor> interceptors;

    public MqttAndroidClient(final Context context, final String serverUri, final String clientId,
            Handler threadHandler, ArrayList<MQTTInterceptor> interceptors) {
        this.context = context;
        this.serverUri = serverUri;
        this.threadHandler = threadHandler;
        this.clientId = clientId;
        this.packageName = context.getApplicationInfo().packageName;
        this.interceptors = interceptors;
    }

    public String getServerUri() {
        return serverUri;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public void connect(MqttConnectionOptions connectOptions,
            MqttActionListener listener) throws MqttException {
        this.connectOptions = connectOptions;
        this.listener = listener;
        // With no service yet, the real connect happens later in onServiceConnected, and a service
        // already held skips binding again.
        if( mqttService == null ) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(packageName, SERVICE_NAME);
            boolean bound = this.context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (bound) {
                this.bound = true;
            } else {
                // A bind failure is reported on the handler thread with duration 0, the same way
                // the service's own results arrive.
                threadHandler.post(() -> listener.onConnected(false, new RuntimeException("cannot bind service "+SERVICE_NAME), 0L));
            }
        } else {
            doConnect();
        }
    }

    public void unsubscribe(String[] topics) {
        if (mqttService == null) {
            return;
        }
        mqttService.unsubscribe(topics, serverUri);
    }

    /**
     * connect must have run first so that listener is set before the service reports any result.
     */
    public void onConnectComplete(boolean success, Throwable cause, long duration) {
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected(success, cause, duration);
            }
        });
    }

    public void onUnsubscribeComplete(boolean success, String topic[], Throwable cause) {
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnsubscribe(success, topic, cause);
            }
        });
    }

    public void onSubscribeComplete(boolean success, String topic[], Throwable cause) {
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSubscribe(success, topic, cause);
            }
        });
    }

    public void onDisconnectComplete(boolean success, Throwable cause) {
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(success, cause);
            }
        });
    }

    public void subscribe(String[] topic, int[] qos) {
        if (mqttService == null) {
            return;
        }
        mqttService.subscribe(topic,qos, serverUri);
    }

    /**
     * Sends a request through the service when connected, otherwise starts a reconnect.
     */
    public void sendRequest(String identifier, String connectChange, String pushChange, String requestHandler, String requestTag,  ArrayList<UserProperty> userProperties, Handler threadHandler) {
        // When not connected the request is dropped, not queued; doConnect only starts a
        // reconnect, and does nothing if no service is bound.
        if (isConnected()) {
            pool.execute(()->{
                try {
                    // Runs off the caller's thread, and the handler given here, not this client's
                    // own, is passed to the service.
                    mqttService.sendRequest(identifier, connectChange, pushChange, requestHandler, requestTag, userProperties, threadHandler);
                } catch (MqttException e) {
                }
            });

        } else {
            doConnect();
        }
    }

    public boolean isConnected() {
        return mqttService != null && mqttService.isConnected(serverUri);
    }

    /**
     * Returns true as soon as delivery is queued on the pool, before the callback runs, so it only
     * reports that a callback was set.
     */
    public boolean messageArrived(String string, MqttMessage message) {
        if( callback != null ) {
            pool.execute(()->{
                try {
                    callback.messageArrived(string, message);
                } catch (Exception ex) {
                    // ignore callback errors
                }
            });
            return true;
        } else {
            return false;
        }
    }

    public void clear() {
        try {
            // Cleared first, so messageArrived returns false from here on.
            setCallback(null);
            disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Unbinding only when connect bound the service keeps a second clear from unbinding twice,
        // which would throw.
        if (bound) {
            bound = false;
            context.unbindService(serviceConnection);
            mqttService = null;
        }
    }

    public void disconnect() throws MqttException {
        // Copied into a local so the pool task keeps the service even if clear nulls the field
        // before the task runs.
        final MqttService service = mqttService;
        if (service != null) {
            pool.execute(()-> service.disconnect(serverUri));
        }
    }

    private void doConnect() {
        if (mqttService == null) {
            return;
        }
        pool.execute(()->{
            // The client is handed to the service through setClient before connect is called on
            // it.
            bindToService();
            // A null serverUri skips the connect silently, with no listener callback.
            if (serverUri != null) {
                mqttService.connect(serverUri, connectOptions, clientId, interceptors);
            }
        });
    }

    private void bindToService() {
        if (mqttService != null) {
            mqttService.setClient(this);
        }
    }

    private final class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of any other type is ignored, and mqttService stays null.
            if (binder instanceof MqttServiceBinder) {
                mqttService = ((MqttServiceBinder) binder).getService();
                doConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so a later clear still unbinds the connection.
            mqttService = null;
        }
    }
}
