// Part of the Flutter stand-in: plays the Dart side of an engine for the host example and the
// tests. It delivers method calls to the channels the app registered, keeps each reply, and
// records what the app sends to Dart (answered as a Dart side without that handler would: null).
package io.flutter.host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

public final class DartSidePlayer implements DartExecutor.DartSide {
    private final DartExecutor dartExecutor;
    /** What the app sent to Dart, one line each: channel, then the method call or the event. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Dart's answers to the app's method calls, by method name; a "requestApi" call (its
     * arguments a JSON text with a "url") is looked up by that url first.
     */
    public final Map<String, Object> answers = new LinkedHashMap<>();

    public DartSidePlayer(FlutterEngine engine) {
        dartExecutor = engine.getDartExecutor();
        dartExecutor.setDartSide(this);
    }

    @Override
    public void onMessage(String channel, Object message, io.flutter.plugin.common.BinaryMessenger.BinaryReply reply) {
        Object answer = null;
        boolean answered = false;
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            received.add(channel + " " + call.method + " " + call.arguments);
            String url = urlOf(call.arguments);
            String key = url != null && answers.containsKey(url) ? url : call.method;
            answered = answers.containsKey(key);
            answer = answers.get(key);
        } else {
            received.add(channel + " " + message);
        }
        if (reply != null) {
            reply.reply(answered ? Collections.singletonList(answer) : null);
        }
    }

    private static String urlOf(Object arguments) {
        if (!(arguments instanceof String)) {
            return null;
        }
        try {
            return new JSONObject((String) arguments).optString("url", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Sends a method call to the app; the reply may come at once or later. */
    public Reply invoke(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dartExecutor.handleMessageFromDart(channel, new MethodCall(method, arguments), reply::set);
        return reply;
    }

    /**
     * Plays one line of a calls file: {"channel": ..., "method": ..., "arguments": ...} sends a
     * call; {"answer": method or url, "result": ...} sets Dart's answer to the app's later calls
     * (no reply then).
     */
    public Reply play(String jsonLine) throws JSONException {
        JSONObject line = new JSONObject(jsonLine);
        if (line.has("answer")) {
            answers.put(line.getString("answer"), fromJson(line.opt("result")));
            return null;
        }
        return invoke(line.getString("channel"), line.getString("method"), fromJson(line.opt("arguments")));
    }

    /** JSON values as the standard codec hands them to the app: maps, lists, strings, numbers. */
    public static Object fromJson(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json;
    }

    /**
     * The app's answer to one call: success, error or notImplemented, once it has come (a job that
     * waits on the network answers from another thread).
     */
    public static final class Reply {
        private volatile boolean answered;
        private volatile Object envelope;

        void set(Object envelope) {
            this.envelope = envelope;
            answered = true;
        }

        public boolean isAnswered() {
            return answered;
        }

        public boolean isSuccess() {
            return answered && envelope != null && ((List<?>) envelope).size() == 1;
        }

        public boolean isNotImplemented() {
            return answered && envelope == null;
        }

        /** The success value, or the error code of an error. */
        public Object value() {
            return envelope == null ? null : ((List<?>) envelope).get(0);
        }

        @Override
        public String toString() {
            if (!answered) {
                return "no reply yet";
            } else if (envelope == null) {
                return "notImplemented";
            }
            List<?> parts = (List<?>) envelope;
            return parts.size() == 1 ? "success: " + parts.get(0)
                    : "error: " + parts.get(0) + " " + parts.get(1) + (parts.get(2) == null ? "" : " " + parts.get(2));
        }
    }
}
