/*
 * Queues events for a Flutter event stream until a sink is attached, then replays them in arrival
 * order. Each success, error or end-of-stream call appends a record and flushes at once. With a
 * sink present, events pass straight through; with none, they wait until setSink supplies one.
 * Events arriving after the first end-of-stream are dropped.
 */
package com.uc.texture;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Iterator;

public final class EventBuffer implements EventChannel.EventSink {

  private EventChannel.EventSink sink;
  private ArrayList<Object> buffer = new ArrayList<>();
  private boolean end = false;

  public final void setSink(EventChannel.EventSink sink) {
    this.sink = sink;
    // Replays whatever was queued while no sink was attached; passing null just leaves new events
    // queued.
    this.flush();
  }

  @Override
  public final void endOfStream() {
    this.add(new EndOfStreamEvent());
    this.flush();
    // Set after the flush so that the end marker itself is queued and delivered; add ignores only
    // the calls that come later.
    this.end = true;
  }

  @Override
  public final void error(String code, String message, Object details) {
    this.add(new ErrorEvent(code, message, details));
    this.flush();
  }

  @Override
  public final void success(Object event) {
    this.add(event);
    this.flush();
  }

  private void add(Object event) {
    if (!this.end) {
      this.buffer.add(event);
    }
  }

  private void flush() {
    if (this.sink != null) {

      Iterator<Object> iterator = this.buffer.iterator();
      while (iterator.hasNext()) {
        Object event = iterator.next();
        if (event instanceof EndOfStreamEvent) {
          sink.endOfStream();
        } else if (event instanceof ErrorEvent) {
          ErrorEvent errorEvent = (ErrorEvent) event;
          sink.error(errorEvent.code, errorEvent.message, errorEvent.details);
        } else {
          sink.success(event);
        }
      }

      // The queue is cleared only after a sink has taken every event, so while no sink is attached
      // it keeps growing.
      this.buffer.clear();
    }
  }

  final static class ErrorEvent {
    String code;
    String message;
    Object details;

    ErrorEvent(String code, String message, Object details) {
      this.code = code;
      this.message = message;
      this.details = details;
    }
  }

  final static class EndOfStreamEvent {
    private EndOfStreamEvent() {
    }
  }
}
