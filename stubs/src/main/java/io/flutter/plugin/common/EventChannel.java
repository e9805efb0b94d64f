// Stand-in for the Flutter engine's io.flutter.plugin.common.EventChannel: "listen"/"cancel" from the Dart side reach the stream handler, events go out through the messenger.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = (MethodCall) message;
                // No onCancel precedes a repeat listen, and sinks keep sending after an end or a
                // cancel; the engine's channel guards against both.
                if ("listen".equals(call.method)) {
                    handler.onListen(call.arguments, new EventSink() {
                        @Override
                        public void success(Object event) {
                            messenger.send(name, new Object[]{event}, null);
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            messenger.send(name, new Object[]{errorCode, errorMessage, errorDetails}, null);
                        }

                        @Override
                        public void endOfStream() {
                            messenger.send(name, null, null);
                        }
                    });
                } else if ("cancel".equals(call.method)) {
                    handler.onCancel(call.arguments);
                }
                // Unknown methods get success null here, not the engine's not-implemented reply.
                reply.reply(new Object[]{null});
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
