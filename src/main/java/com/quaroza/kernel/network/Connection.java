/*
 * Keeps a single MQTT v5 session to one broker address alive. It builds connection options with
 * credentials and device properties, connects through a handler on the daemon looper, and retries
 * with growing delays. Every status change passes through setStatus, which notifies one
 * StatusCallback; sendRequest also hooks into that callback to hold a request until the connection
 * comes up. Each request carries a random correlation id, and messageArrived matches the reply to
 * that id to complete the request's CompletableFuture. Messages without correlation data go to the
 * NewMsgCallback instead. Topics move from pending to subscribing to subscribed, and each
 * successful connect subscribes to all of them again.
 */
package com.quaroza.kernel.network;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.tools.L;
import base.stock.tools.LanguageUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.NetworkUtil;
import base.stock.tools.nio.Daemon;

import com.google.protobuf.ByteString;
import com.quaroza.android.Const;
import com.quaroza.android.MqttActionListener;
import com.quaroza.android.MqttAndroidClient;
import com.quaroza.android.interceptor.MQTTInterceptor;
import com.quaroza.common.pb.ApiResultPB;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.dev.ProxyMqttAccount;
import com.quaroza.kernel.retrofit.ResponseData;
import com.quaroza.kernel.utils.QuoteTrackModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import java8.util.concurrent.CompletableFuture;

import org.eclipse.paho.mqttv5.client.IMqttToken;
import org.eclipse.paho.mqttv5.client.MqttCallback;
import org.eclipse.paho.mqttv5.client.MqttConnectionOptions;
import org.eclipse.paho.mqttv5.client.MqttDisconnectResponse;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import org.eclipse.paho.mqttv5.common.packet.MqttProperties;
import org.eclipse.paho.mqttv5.common.packet.UserProperty;

/**
 * description: MQTT连接管理
 */
public class Connection extends Contexts implements MqttActionListener {
    private static final String TAG = "MQTT";
    /**
     * When a lost connection reports this reason code, onConnectionLost sends a not-authorized
     * broadcast and disconnects instead of retrying.
     */
    private static final int REASON_CODE_NOT_AUTHORIZED_TO_CONNECT = 5;

    // connection parameters
    protected String serverUri;
    protected String clientId;
    /**
     * Rebuilt on every connect attempt, so the credentials have to be applied again after each
     * rebuild.
     */
    protected MqttConnectionOptions conOpt;
    /**
     * The user name and password are kept here so they can be re-applied to rebuilt options;
     * connect returns early if either is empty.
     */
    private String userName;
    private String password;
    private StatusCallback statusCallback;
    protected MqttAndroidClient client;
    /**
     * Delayed connect attempts, connection-lost handling and new-message delivery all run on this
     * looper. clearHandler drops everything still queued here, including undelivered messages.
     */
    private final Handler handler = new Handler(Daemon.looper());
    /**
     * Backoff state for reconnect; onConnected resets both to zero after a successful connect.
     */
    private int retryTimes;
    private long reconnectInterval;
    private Status status = Status.NONE;
    private NewMsgCallback newMsgCallback;
    /**
     * Maps a request's correlation id to its pending future. An entry is removed only when a
     * message with the same correlation data arrives.
     */
    private final ConcurrentHashMap<String, CompletableFuture<ResponseData<ByteString>>> listenerHashMap = new ConcurrentHashMap<>();
    /**
     * The list is passed to every client that initClient builds, so interceptors added before a
     * connect reach the client created for it.
     */
    private ArrayList<MQTTInterceptor> interceptors = new ArrayList<>();

    public void addInterceptor(MQTTInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    // subscribe topics
    private final Set<String> pendingSubTopics;
    /**
     * Together with pendingSubTopics, these sets track each topic's stage: pending means waiting
     * for a connection, subscribing means sent but not yet acknowledged, and subscribed means
     * acknowledged.
     */
    private final Set<String> subscribedTopics;
    private final Set<String> subscribingTopics;

    /**
     * Reached only through create. The options are built first so that updateUuidAndPassword has
     * an object to write the credentials into.
     */
    private Connection(String clientId, String addr, String name, String psw) {
        this.clientId = clientId;
        serverUri = addr;
        pendingSubTopics = new HashSet<>();
        subscribedTopics = new HashSet<>();
        subscribingTopics = new HashSet<>();
        conOpt = createMqttAccount();
        updateUuidAndPassword(name, psw, clientId);
        L.d(TAG, "init connection - " + toString());
    }

    public static Connection create(String clientId, String addr, String name, String psw) {
        return new Connection(clientId, addr, name, psw);
    }

    /**
     * With no proxy configured, builds plain options carrying the full property set, timestamp
     * included. Otherwise it returns a ProxyMqttAccount, and no properties are added here.
     */
    private MqttConnectionOptions createMqttAccount() {
        if (TextUtils.isEmpty(KernelPrefs.getMqttProxy())) {
            MqttConnectionOptions options = new MqttConnectionOptions();
            // Only the non-proxy options get these properties, with the timestamp of the connect.
            options.setUserProperties(getDefaultUserProperties(true));
            return options;
        } else {
            return new ProxyMqttAccount();
        }
    }

    /**
     * Stores the credentials and copies them into conOpt. The uuid argument is not read.
     */
    public void updateUuidAndPassword(String username, String password, String uuid) {
        this.userName = username;
        this.password = password;
        // A blank user name leaves the name already held by conOpt unchanged.
        if (!TextUtils.isEmpty(userName)) conOpt.setUserName(this.userName);

        if (!TextUtils.isEmpty(this.password)) {
            // String.getBytes() encodes with the platform default charset.
            conOpt.setPassword(this.password.getBytes());
        } else {
            // An empty password becomes a zero-length array. reconnect then refuses to schedule
            // anything until a non-empty password is set.
            conOpt.setPassword("".getBytes());
        }
    }

    /**
     * Discards any previous client before building a new one, so only one client at a time
     * receives callbacks.
     */
    private MqttAndroidClient initClient() {
        removeOldClient();
        client = new MqttAndroidClient(context, serverUri, clientId, handler, interceptors);
        setClientCallback();
        return client;
    }

    /**
     * Schedules one connect attempt on the handler with backoff. It does nothing while connected
     * or connecting, when the prefs disable MQTT, or when the user name or password is empty.
     * Worked example: the first call moves the interval from 0 to 9000 but then sets it to 1
     * because retryTimes is 0, so it fires after 1 ms. The second call moves the interval from 1
     * up to 9000. Later calls multiply it by Const.SPEED_FACTOR, and any value above 60000 is
     * pulled back to 60000 on the following call.
     */
    public void reconnect() {
        if (!isConnected() && KernelPrefs.isMqttConnectionEnable() && !isConnecting()
                && !TextUtils.isEmpty(conOpt.getUserName()) && conOpt.getPassword() != null && conOpt.getPassword().length > 0) {
            if (reconnectInterval < 9000) {
                reconnectInterval = 9000;
            } else if (reconnectInterval > 60000) {
                reconnectInterval = 60000;
            } else {
                // 重连间隔逐步延长
                reconnectInterval *= Const.SPEED_FACTOR;
            }
            // The first attempt after a success or a fresh start runs almost at once, whatever the
            // interval was.
            if (retryTimes == 0) {
                reconnectInterval = 1;
            } else if (retryTimes < 0) {
                retryTimes = 0;
            }
            retryTimes++;

            // The lambda needs an effectively final copy; the attempt number also goes into the
            // connecting broadcast.
            int times = retryTimes;

            this.handler.postDelayed(() -> connect(times), reconnectInterval);
        }
    }

    /**
     * Runs on the handler. Its outcome arrives later in onConnected, because this object is passed
     * as the action listener.
     */
    private void connect(int retryTime) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            L.d(TAG, "username or password is empty");
            return;
        }

        // With no network the status becomes ERROR and no retry is scheduled from here; a later
        // reconnect call has to start again.
        if (!NetworkUtil.available()) {
            setStatus(Status.ERROR);
            return;
        }

        // Another attempt already owns the connection, so any other queued attempts are dropped.
        if (isConnected() || isConnecting()) {
            clearHandler();
            return;
        }
        L.e(TAG, "call connect, retry times - " + retryTime);

        try {
            L.mqtt(TAG, "do connect - " + serverUri);
            // Kept in a local, as isConnected() does: a disconnect() on another thread may clear
            // the field before the connect call below.
            MqttAndroidClient newClient = initClient();
            // Built again for each connect: a connection made before the region and licence were
            // loaded would otherwise send them as null, which the client cannot encode.
            conOpt = createMqttAccount();
            updateUuidAndPassword(userName, password, clientId);
            newClient.connect(conOpt, this);
        } catch (MqttException e) {
            // The client threw before the attempt started, so the status becomes ERROR and the
            // next backoff step is scheduled at once.
            L.exception(e);
            setStatus(Status.ERROR, e);
            reconnect();
            return;
        }
        // CONNECTING makes isConnecting true, which stops reconnect from queuing further attempts
        // until this one reports back.
        setStatus(Status.CONNECTING);

        // Tells listeners which retry is in progress, for example "3" on the third scheduled
        // attempt.
        if (retryTime > 0) {
            BroadcastUtil.sendBroadcast(
                    IntentUtil.makeIntent(Event.MQTT_CONNECTING, true, String.valueOf(retryTime))
            );
        }
    }

    /**
     * 将不维护的client置空
     */
    private void removeOldClient() {
        // Calls clear() on the client and drops the reference, so isConnected returns false from
        // then on.
        if (client != null) {
            L.mqtt(TAG, "removeOldClient");
            client.clear();
            client = null;
        }
    }

    /**
     * Returns early if the status is already DISCONNECTING or DISCONNECTED. Otherwise it cancels
     * queued work and discards the client; the status stays DISCONNECTING.
     */
    public void disconnect() {
        if (isDisconnectingOrDisconnected()) return;

        L.e(TAG, "disconnect");
        setStatus(Status.DISCONNECTING);
        clearHandler();

        removeOldClient();
        BroadcastUtil.sendBroadcast(
                IntentUtil.makeIntent(Event.MQTT_DISCONNECTING)
        );
    }

    /**
     * Unlike disconnect, this runs whatever the current status is, sends no broadcast and leaves
     * the status at NONE.
     */
    public void destroy() {
        L.e(TAG, "destroy");
        clearHandler();
        setStatus(Status.NONE);
        removeOldClient();
    }

    @Override
    public void onConnected(boolean successful, Throwable cause, long duration) {
        // Failure: a cause whose message is exactly "50001" gets no retry, and neither does a null
        // cause; any other cause schedules the next backoff step.
        if (!successful) {
            setStatus(Status.ERROR, cause);
            // 消息为 "50001" 时不重连
            if (cause != null) {
                if (!("50001").equals(cause.getMessage())) {
                    reconnect();
                }
            }
            L.exception(cause);
            return;
        }

        setStatus(Status.CONNECTED);

        // Removes any other connect attempts still queued, since this one succeeded.
        clearHandler();

        BroadcastUtil.sendBroadcast(
                IntentUtil.makeIntent(Event.MQTT_CONNECTED)
        );
        // Subscribes again to every topic that was known before this connect.
        executePendingActions();

        // With both counters at zero, the next reconnect fires after 1 ms and the backoff starts
        // over.
        retryTimes = 0;
        reconnectInterval = 0;
        // Records the connect duration for quote tracking.
        QuoteTrackModel.INSTANCE.addTrackData(System.currentTimeMillis(), serverUri, "connect", "0",
                duration + "", "0", "0", "0", "", "");
    }

    @Override
    public void onDisconnected(boolean successful, Throwable cause) {
        // Acknowledged topics go back to pending so the next successful connect subscribes to them
        // again.
        pendingSubTopics.addAll(subscribedTopics);

        if (successful) {
            BroadcastUtil.sendBroadcast(
                    IntentUtil.makeIntent(Event.MQTT_DISCONNECTED)
            );
            setStatus(Status.DISCONNECTED);
        } else {
            setStatus(Status.ERROR, cause);
        }
    }

    @Override
    public void onSubscribe(boolean isSuccess, String[] tokenTopics, Throwable cause) {
        // On success the acknowledged topics move from subscribing to subscribed. On failure they
        // stay in subscribingTopics, so the next connect sends them again.
        if (isSuccess) {
            if (tokenTopics != null) {
                Set<String> temp = new HashSet<>();
                Collections.addAll(temp, tokenTopics);
                subscribingTopics.removeAll(temp);
                Collections.addAll(subscribedTopics, tokenTopics);
            }
            logCurrTopics();
        } else {
            L.exception(cause);
            logTopic(tokenTopics);
        }
    }

    @Override
    public void onUnsubscribe(boolean isSuccess, String[] topics, Throwable cause) {
        // Only subscribedTopics is updated; a topic unsubscribed while still in subscribingTopics
        // stays there.
        if (isSuccess) {
            logTopic(topics);
            if (topics != null) {
                Set<String> temp = new HashSet<>();
                Collections.addAll(temp, topics);
                subscribedTopics.removeAll(temp);
            }
            logCurrTopics();
        } else {
            L.exception(cause);
            logTopic(topics);
        }
    }

    private static final int CORRECTION_DATA_SIZE = 5;

    /**
     * Calendar.getTimeInMillis is epoch milliseconds whatever the zone, so this gives the same
     * value as System.currentTimeMillis.
     */
    private static long getCurrentUTCTimeInMillis() {
        return Calendar.getInstance(TimeZone.getTimeZone("utc")).getTimeInMillis();
    }

    /**
     * Runs on the handler after the client reports a disconnect. Repeat reports while the status
     * is already CONNECT_LOST are ignored, so only the first one schedules a reconnect.
     */
    private void onConnectionLost(int reasonCode) {
        if (status == Status.CONNECT_LOST) {
            return;
        }
        if (reasonCode == REASON_CODE_NOT_AUTHORIZED_TO_CONNECT) {
            BroadcastUtil.sendBroadcast(
                    IntentUtil.makeIntent(Event.MQTT_NOT_AUTHORIZED, true, null)
            );
            disconnect();
        } else {
            setStatus(Status.CONNECT_LOST, new IllegalStateException("onConnectionLost:" + reasonCode));
            reconnect();
        }
    }

    /**
     * Merges every known topic into one array and clears all three sets. Because subscribedTopics
     * is empty at that point, subscribe filters nothing out, and each topic is sent again and
     * marked subscribing.
     */
    private void executePendingActions() {
        pendingSubTopics.addAll(subscribedTopics);
        subscribedTopics.clear();
        pendingSubTopics.addAll(subscribingTopics);
        subscribingTopics.clear();
        String[] topics = pendingSubTopics.toArray(new String[0]);
        pendingSubTopics.clear();
        subscribe("", topics);
    }

    /**
     * When connected, sends only the topics not yet acknowledged. For example, with addedTopics
     * {a, b} and subscribedTopics {a}, only b is sent, and it is recorded in subscribingTopics.
     * When not connected, it queues the topics as pending and asks for a reconnect. The target
     * argument is used only in logs.
     */
    public void subscribe(String target, String[] addedTopics) {
        if (isConnected()) {
            L.v(TAG, "subscribe attempt - " + target + " " + Arrays.toString(addedTopics));

            Set<String> temp = new HashSet<>();
            Collections.addAll(temp, addedTopics);
            temp.removeAll(subscribedTopics);

            if (temp.isEmpty()) return;

            int size = temp.size();
            String[] newTopics = new String[size];
            int[] qos = new int[size];
            temp.toArray(newTopics);

            for (int i = 0; i < size; i++) {
                // Every topic is requested at QoS 2.
                qos[i] = 2;
            }
            Collections.addAll(subscribingTopics, newTopics);

            L.mqtt(TAG, "subscribe real - " + target + " " + Arrays.toString(newTopics));
            client.subscribe(newTopics, qos);
        } else {
            // The topics wait in pendingSubTopics until onConnected runs executePendingActions.
            reconnect();
            Collections.addAll(pendingSubTopics, addedTopics);
        }
    }

    /**
     * Splits the requested topics into those already acknowledged and those still awaiting
     * acknowledgement, and sends one unsubscribe call for each non-empty group. Topics in neither
     * set are not sent. When not connected, it only asks for a reconnect.
     */
    public void unsubscribe(String[] addedTopics) {
        if (isConnected()) {
            L.v(TAG, "unsubscribe - " + Arrays.toString(addedTopics));

            Set<String> temp1 = new HashSet<>();
            Collections.addAll(temp1, addedTopics);
            temp1.retainAll(subscribedTopics);

            Set<String> temp2 = new HashSet<>();
            Collections.addAll(temp2, addedTopics);
            temp2.retainAll(subscribingTopics);

            L.mqtt(TAG, "unsubscribe real - " + Arrays.toString(temp1.toArray()) + Arrays.toString(temp2.toArray()));
            if (!temp1.isEmpty()) {
                client.unsubscribe(temp1.toArray(new String[0]));
            }
            if (!temp2.isEmpty()) {
                client.unsubscribe(temp2.toArray(new String[0]));
            }

        } else {
            reconnect();
        }
    }

    /**
     * The returned future completes only when messageArrived gets the matching reply.
     */
    public CompletableFuture<ResponseData<ByteString>> sendRequest(String moduleName, String methodName, String data) {
        CompletableFuture<ResponseData<ByteString>> future = new CompletableFuture<>();
        if (isConnected()) {
            sendRequestReal(moduleName, methodName, data, future);
        } else {
            StatusCallback preCallback = statusCallback;
            // A one-element array lets the lambda flip the flag, so the request goes out at most
            // once even if CONNECTED is reported again.
            final boolean[] sent = new boolean[1];
            // The previous callback is wrapped so existing listeners still see every change. The
            // request goes out on the first CONNECTED, then the wrapper restores the previous
            // callback. While a connect attempt is already in progress, the request waits for it.
            statusCallback = status -> {
                if (preCallback != null) {
                    preCallback.onStatusChanged(status);
                }
                if (status == Status.CONNECTED && !sent[0]) {
                    sent[0] = true;
                    sendRequestReal(moduleName, methodName, data, future);
                    // Restores the previous callback. If another sendRequest installed its own
                    // wrapper meanwhile, that wrapper is replaced here.
                    statusCallback = preCallback;
                }
            };
            reconnect();
        }
        return future;
    }

    /**
     * Registers the future under a fresh UUID before sending. If there is no client, nothing is
     * registered or sent, and the future is left as it is.
     */
    private void sendRequestReal(String moduleName, String methodName, String data, CompletableFuture<ResponseData<ByteString>> future) {
        ArrayList<UserProperty> userProperties = getDefaultUserProperties(false);
        String correlationData = UUID.randomUUID().toString();
        if (client != null) {
            listenerHashMap.put(correlationData, future);
            client.sendRequest(serverUri, moduleName, methodName, data, correlationData, userProperties, handler);
        }
    }

    /**
     * Requests carry only accept, lang and timestamp. With isFirst, the connect options also get
     * device, app, region, licence and screen details.
     */
    private ArrayList<UserProperty> getDefaultUserProperties(boolean isFirst) {
        final ArrayList<UserProperty> userProperties = new ArrayList<>();
        userProperties.add(new UserProperty("accept", "application/protobuf"));
        userProperties.add(new UserProperty("lang", LanguageUtil.getAppLanguageAsRequestParams()));
        userProperties.add(new UserProperty("timestamp", String.valueOf(System.currentTimeMillis())));
        if (isFirst) {
            userProperties.add(new UserProperty("device", AndroidUtil.getDeviceBrandAndModel()));
            userProperties.add(new UserProperty("region", Volatiles.getRegion()));
            userProperties.add(new UserProperty("channel", "android"));
            userProperties.add(new UserProperty("permVersion", BaseQuoteTime.getPermVersion()));
            userProperties.add(new UserProperty("vendor", Volatiles.getChannel()));
            userProperties.add(new UserProperty("location", Volatiles.getLocation()));
            userProperties.add(new UserProperty("deviceId", AndroidUtil.getDeviceId()));
            userProperties.add(new UserProperty("os", "android"));
            userProperties.add(new UserProperty("platform", "android"));
            userProperties.add(new UserProperty("appName", Volatiles.getAppName()));
            userProperties.add(new UserProperty("license", Volatiles.getLicense()));
            userProperties.add(new UserProperty("screenH", String.valueOf(AndroidUtil.getScreenHeight())));
            userProperties.add(new UserProperty("screenW", String.valueOf(AndroidUtil.getScreenWidth())));
            userProperties.add(new UserProperty("osVer", Build.VERSION.RELEASE));
            userProperties.add(new UserProperty("appVer", AndroidUtil.getVersionNameShort()));
        }
        return userProperties;
    }

    /**
     * Wraps a byte array so that equality and hashCode follow its content. The array is stored as
     * given, so changing it afterwards also changes the result of equals and hashCode.
     */
    static class ByteArray {
        private final byte[] data;

        public ByteArray(byte[] data) {
            if (data == null) {
                throw new IllegalArgumentException("Data must not be null");
            }
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ByteArray) {
                return Arrays.equals(this.data, ((ByteArray) o).data);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(this.data);
        }
    }

    public enum Status {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        CONNECT_LOST,
        ERROR,
        NONE
    }

    /**
     * Synchronized, so the callback runs while this object's lock is held.
     */
    public synchronized void setStatus(Status status) {
        setStatus(status, null);
    }

    private synchronized void setStatus(Status status, Throwable t) {
        // Listeners are told only about real transitions; setting the same status again sends
        // nothing.
        if (this.status != status) {
            this.status = status;
            L.network(TAG, serverUri + " status changed - " + status);
            // The callback is read into a local because sendRequest's wrapper may swap the field
            // during the call.
            StatusCallback callback = statusCallback;
            if (callback != null) {
                callback.onStatusChanged(status);
            }
        }
    }

    /**
     * Passing null removes every runnable and message posted to this handler, not just connect
     * attempts.
     */
    private void clearHandler() {
        L.e(TAG, "clear all connection future events");
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isConnected() {
        // The field is read once, so a client nulled by another thread cannot be dereferenced
        // between the check and the call.
        MqttAndroidClient currentClient = client;
        return currentClient != null && currentClient.isConnected();
    }

    public void setNewMsgCallback(NewMsgCallback newMsgCallback) {
        this.newMsgCallback = newMsgCallback;
    }

    /**
     * Installed on each new client. Disconnects and ordinary messages are handed to the handler
     * thread.
     */
    private void setClientCallback() {
        client.setCallback(new MqttCallback() {
            @Override
            public void disconnected(MqttDisconnectResponse disconnectResponse) {
                // Disconnects from the broker go through the same path as connection loss.
                connectionLost(disconnectResponse.getException());
            }

            @Override
            public void mqttErrorOccurred(MqttException e) {
                L.code("mqttErrorOccurred" + e.toString());
            }

            public void connectionLost(Throwable cause) {
                L.mqtt(TAG, "connectionLost");
                if (cause != null) {
                    L.exception(cause);
                }
                // Causes that are not MqttException report code 0 and so always lead to a
                // reconnect.
                int code = 0;
                if (cause instanceof MqttException) {
                    code = ((MqttException) cause).getReasonCode();
                    L.mqtt(TAG, "reason code: " + code);
                }
                final int finalCode = code;
                handler.post(() -> onConnectionLost(finalCode));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                L.mqtt(TAG, "messageArrived - topic " + topic + ", message \r\n");
                // Correlation data marks a reply to sendRequest; the bytes are decoded back into
                // the UUID string that was used as the map key.
                if (message.getProperties().getCorrelationData() != null) {
                    // remove makes each future complete at most once, even if a duplicate reply
                    // arrives.
                    CompletableFuture<ResponseData<ByteString>> future = listenerHashMap.remove(new String(message.getProperties().getCorrelationData()));
                    if (future != null) {
                        try {
                            ResponseData<ByteString> responseData = new ResponseData<>();
                            // The payload is parsed as ApiResultPB. On a parse failure the
                            // exception is only logged, and the future, already removed from the
                            // map, is left without a result.
                            ApiResultPB apiResultPB = ApiResultPB.parseFrom(message.getPayload());
                            responseData.setRet(apiResultPB.getRet());
                            responseData.setData(apiResultPB.getData().getValue());
                            future.complete(responseData);
                        } catch (Exception e) {
                            L.exception(e);
                        }
                    }
                } else {
                    // newMsgCallback is read when the posted runnable runs, so a callback set
                    // after the message arrived still receives it.
                    handler.post(() -> {
                        if (newMsgCallback != null) {
                            newMsgCallback.onMsgArrive(topic, message.getPayload());
                        }
                    });
                }
            }

            @Override
            public void deliveryComplete(IMqttToken token) {
            }

            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

            }

            @Override
            public void authPacketArrived(int reasonCode, MqttProperties properties) {

            }
        });
    }

    public interface StatusCallback {
        void onStatusChanged(Status status);
    }

    /**
     * Synchronized, so the status is read under the same lock that setStatus holds while writing
     * it.
     */
    private synchronized boolean isConnecting() {
        return status == Status.CONNECTING;
    }

    private synchronized boolean isDisconnectingOrDisconnected() {
        return status == Status.DISCONNECTING || status == Status.DISCONNECTED;
    }

    private void logCurrTopics() {
        L.v(TAG, "subscribed topics - \r\n" + Arrays.toString(subscribedTopics.toArray()));
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    private static void logTopic(String[] removedTopics) {
        L.v(TAG, "topics - " + Arrays.toString(removedTopics));
    }

    @Override
    public String toString() {
        // A non-empty password is printed as asterisks; an empty one prints as nothing.
        return  "\r\nclientId " + clientId +
                "\r\nserverUri " + serverUri +
                "\r\nstatus " + status +
                "\r\nusername " + userName +
                "\r\npassword " + (TextUtils.isEmpty(password) ? "" : "******") +
                "\r\ntimeout "
                ;
    }

    public interface NewMsgCallback {
        void onMsgArrive(String topic, byte[] message);
    }
}
