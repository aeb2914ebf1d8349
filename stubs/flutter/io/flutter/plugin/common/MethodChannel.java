// Stand-in for Flutter's embedding: a named channel of method calls. A reply travels as Flutter's
// envelope does: [result] for success, [code, message, details] for an error, null for a method
// that is not implemented.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    private static final String TAG = "MethodChannel#";
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        // The call reaches the messenger as a Java object, unlike Flutter's channel, which first
        // encodes the method and arguments to bytes with its method codec.
        messenger.send(name, new MethodCall(method, arguments),
                callback == null ? null : reply -> deliverReply(reply, callback));
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            try {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(Collections.singletonList(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e(TAG + name, "Failed to handle method call", e);
                // The stack trace goes out as the error details here, whereas Flutter's channel
                // sends null details for an exception thrown by the handler.
                reply.reply(Arrays.asList("error", e.getMessage(), Log.getStackTraceString(e)));
            }
        });
    }

    static void deliverReply(Object reply, Result callback) {
        if (reply == null) {
            callback.notImplemented();
            return;
        }
        List<?> envelope = (List<?>) reply;
        if (envelope.size() == 1) {
            callback.success(envelope.get(0));
        } else {
            callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
