// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor: the engine's messenger. No Dart runs; the
// "dart*" methods play the Dart side (call a channel, listen to an event channel) and what the app sends out is recorded.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    /** Every message sent towards Dart, in order: {channel, message}. */
    public final List<Object[]> sent = new ArrayList<>();

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        synchronized (sent) {
            sent.add(new Object[]{channel, message});
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** Calls a method on a channel as Dart would; the reply is recorded in the returned Reply. */
    public Reply dartCall(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.replies++;
            reply.notImplemented = true;
            return reply;
        }
        handler.onMessage(new MethodCall(method, arguments), new BinaryReply() {
            @Override
            public void reply(Object message) {
                reply.replies++;
                if (message == null) {
                    reply.notImplemented = true;
                } else if (((Object[]) message).length == 1) {
                    reply.result = ((Object[]) message)[0];
                } else {
                    Object[] error = (Object[]) message;
                    reply.errorCode = (String) error[0];
                    reply.errorMessage = (String) error[1];
                    reply.errorDetails = error[2];
                }
            }
        });
        return reply;
    }

    public Reply dartListen(String channel, Object arguments) {
        return dartCall(channel, "listen", arguments);
    }

    /** Calls the app made on a method channel towards Dart. */
    public List<MethodCall> callsTo(String channel) {
        List<MethodCall> calls = new ArrayList<>();
        synchronized (sent) {
            for (Object[] message : sent) {
                if (channel.equals(message[0]) && message[1] instanceof MethodCall) {
                    calls.add((MethodCall) message[1]);
                }
            }
        }
        return calls;
    }

    /** Events the app sent on an event channel: a success value, or {code, message, details}, or null for the end. */
    public List<Object> eventsTo(String channel) {
        List<Object> events = new ArrayList<>();
        synchronized (sent) {
            for (Object[] message : sent) {
                if (channel.equals(message[0]) && !(message[1] instanceof MethodCall)) {
                    Object[] envelope = (Object[]) message[1];
                    events.add(envelope == null ? null : envelope.length == 1 ? envelope[0] : envelope);
                }
            }
        }
        return events;
    }

    public static final class Reply {
        public int replies;
        public Object result;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;
        public boolean notImplemented;
    }
}
