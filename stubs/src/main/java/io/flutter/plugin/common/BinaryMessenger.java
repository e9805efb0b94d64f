// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: messages are plain objects (no Dart, no codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        /** A success is {value}, an error {code, message, details}, not-implemented null. */
        void reply(Object reply);
    }
}
