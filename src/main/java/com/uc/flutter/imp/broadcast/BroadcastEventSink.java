/*
 * Buffers Flutter event-stream calls until a downstream sink is attached, then replays them in
 * arrival order. Each of success, error and endOfStream queues an entry and then calls flush().
 * flush() does nothing while downstream is null; otherwise it writes and clears the queue.
 */
package com.uc.flutter.imp.broadcast;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

public final class BroadcastEventSink implements EventChannel.EventSink {
            EventChannel.EventSink  downstream;
    private ArrayList<Object>      pending = new ArrayList<>();
    /**
     * Set once endOfStream has run; from then on enqueue drops every event.
     */
    private boolean        done    = false;

    @Override
    public final void endOfStream() {
        // The end marker is queued before done is set, so the marker itself is kept.
        enqueue(new EndOfStream());
        flush();
        done = true;
    }

    @Override
    public final void error(String code, String message, Object details) {
        enqueue(new ErrorEvent(code, message, details));
        flush();
    }

    @Override
    public final void success(Object value) {
        enqueue(value);
        flush();
    }

    private void enqueue(Object event) {
        if (done) return;
        pending.add(event);
    }

    final void flush() {
        if (downstream == null) return;
        // For example, two success calls before onListen leave two entries, and the first flush
        // sends both in order.
        for (Object event : pending) {
            if (event instanceof EndOfStream) {
                downstream.endOfStream();
            } else if (event instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) event;
                downstream.error(errorEvent.code, errorEvent.message, errorEvent.details);
            } else {
                downstream.success(event);
            }
        }
        // Cleared only after the loop, so each buffered event is written once.
        pending.clear();
    }

    final static class EndOfStream {
    }

    final static class ErrorEvent {
        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }

                String code;
                String message;
                Object details;
    }
}
