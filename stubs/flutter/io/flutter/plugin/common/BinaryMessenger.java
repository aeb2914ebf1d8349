// Stand-in for Flutter's embedding (not served by any registry here): the messenger between the
// platform side and the Dart side. Messages travel as Java objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a message to the Dart side on a channel; callback gets Dart's reply (or null). */
    void send(String channel, Object message, BinaryReply callback);

    /** Installs (or with null removes) the platform-side handler of a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
