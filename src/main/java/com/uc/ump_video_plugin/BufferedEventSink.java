/*
 * Queues events raised before a Flutter event sink is attached and replays them in order once a
 * sink is set. A player can therefore emit events before the Dart side listens. Once endOfStream
 * has run, every later event is dropped.
 */
package com.uc.ump_video_plugin;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

public final class BufferedEventSink implements EventChannel.EventSink {
    private EventChannel.EventSink sink;
    private ArrayList<Object> buffer = new ArrayList<>();
    private boolean done = false;

    /**
     * Setting a sink flushes anything queued. Passing null detaches it, so later events buffer
     * again until a new sink arrives.
     */
    public void setSink(EventChannel.EventSink sink) {
        this.sink = sink;
        flush();
    }


    @Override
    public void endOfStream() {
        enqueue(new EndEvent());
        // The end marker is queued and flushed before done is set, because enqueue drops
        // everything once done is true.
        flush();
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        enqueue(new ErrorEvent(code, message, details));
        flush();
    }

    @Override
    public void success(Object event) {
        enqueue(event);
        flush();
    }

    private void enqueue(Object event) {
        if (done) {
            return;
        }
        buffer.add(event);
    }

    /**
     * Suppose success(a) and then error(c, m, d) arrive with no sink, leaving [a, ErrorEvent].
     * Attaching a sink then calls sink.success(a) and sink.error(c, m, d), and empties the buffer.
     */
    private void flush() {
        if (sink == null) {
            return;
        }
        for (Object o : buffer) {
            if (o instanceof EndEvent) {
                sink.endOfStream();
            } else if (o instanceof ErrorEvent) {
                ErrorEvent e = (ErrorEvent) o;
                sink.error(e.code, e.message, e.details);
            } else {
                sink.success(o);
            }
        }
        buffer.clear();
    }

    private static final class EndEvent {
    }

    static final class ErrorEvent {
        String code, message;
        Object details;

        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
}
