/*
 * Carries broadcast events from native code to Dart over an event channel, and Dart events to the
 * native framework over a method channel, using one shared instance. Events dispatched before Dart
 * calls channelReady go to a background handler, which blocks on a semaphore until that call
 * releases it. Each event is then posted to the main thread and written to a BroadcastEventSink,
 * which itself buffers until onListen supplies the real sink. queuedEvents counts events still in
 * flight, so that a later main-thread dispatch cannot overtake them.
 */
package com.uc.flutter.imp.broadcast;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.platform.framework.base.FrameworkApiImpl;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public final class BroadcastPlugin implements FlutterPlugin, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    /**
     * The constructor is private and getInstance is its only caller, so this field is the plugin
     * object itself; the worker and dispatchEvent reach all state through it.
     */
    static        BroadcastPlugin      instance;
    BroadcastEventSink eventSink;
    Handler            mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts with no permits, so the worker's first acquire waits until a channelReady call
     * releases one.
     */
    Semaphore readySignal = new Semaphore(0);
    /**
     * Events handed to the worker thread and not yet written to the sink.
     */
    final AtomicInteger queuedEvents = new AtomicInteger();
    private Handler          workerHandler;
    private MethodChannel    methodChannel;
    /**
     * Set either by the channelReady call or by the worker once its acquire returns; while false,
     * dispatchEvent queues every event.
     */
    boolean channelReady = false;

    private BroadcastPlugin() {
    }

    public static BroadcastPlugin getInstance() {
        if (instance == null) {
            instance = new BroadcastPlugin();
        }
        return instance;
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // A new sink on each attach, with no downstream until onListen runs.
        eventSink = new BroadcastEventSink();

        // method channel
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "uc.flutter.io/broadcast.native");
        methodChannel.setMethodCallHandler(this);

        // event channel
        final EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), "uc.flutter.io/broadcast");
        eventChannel.setStreamHandler(instance);

        HandlerThread dispatchThread = new HandlerThread("flutter_broadcast");
        dispatchThread.start();
        // The handler runs on the dispatch thread's looper, so the wait on the semaphore blocks
        // that thread and not the main thread.
        workerHandler = new Handler(dispatchThread.getLooper()) {
            @Override
            public final void handleMessage(@NonNull Message msg) {
                final Map payload = (Map) msg.obj;

                // hold queued events until the Dart side reports the channel as ready
                if (!channelReady) {
                    try {
                        // Only a message handled before readiness waits here; later messages skip
                        // straight to posting. If the thread is interrupted, the wait ends and the
                        // flag is set anyway.
                        readySignal.acquire();
                    } catch (InterruptedException ignored) {}
                    channelReady = true;
                }

                // The counter drops only after the write on the main thread, so a zero seen there
                // means every earlier queued event has been written.
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        instance.eventSink.success(payload);
                        instance.queuedEvents.decrementAndGet();
                    }
                });
            }
        };
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        // quitSafely lets the messages already due be handled, then stops the dispatch thread.
        workerHandler.getLooper().quitSafely();
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        // Attaching the real sink and flushing replays whatever was buffered before Dart began
        // listening.
        eventSink.downstream = events;
        eventSink.flush();
    }

    @Override
    public final void onCancel(Object arguments) {
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only channelReady and sendEvent are answered; other names, empty or null ones included,
        // leave result uncalled.
        if (!TextUtils.isEmpty(call.method)) {
            switch (call.method) {
                case "channelReady":
                    // The flag is set before releasing, so the worker stops waiting from this
                    // point on.
                    channelReady = true;
                    readySignal.release();
                    result.success(null);
                    break;

                case "sendEvent":
                    if (call.arguments != null) {
                        // Used only when the call has no key_data argument.
                        HashMap emptyData = new HashMap(2);

                        // A missing key_event gives a null event name, which is passed on as is.
                        String eventName = call.hasArgument("key_event") ? (String)
                            call.argument("key_event") : null;
                        HashMap data = call.hasArgument("key_data") ? (HashMap) call.argument("key_data") : emptyData;

                        Bundle bundle = new Bundle();
                        // HashMap is Serializable, so the map can be stored in the Bundle.
                        bundle.putSerializable("key_data", data);
                        FrameworkApiImpl frameworkApi = new FrameworkApiImpl();
                        frameworkApi.postWithData(eventName, bundle);
                    }
                    // The reply is success even when the call carried no arguments and nothing was
                    // posted.
                    result.success(null);
                    break;
            }
        }
    }

    public static void dispatchEvent(String event, HashMap<String, Object> data) {
        // Requires onAttachedToEngine to have run, otherwise workerHandler and eventSink are null.
        // Before ready, events go through the waiting worker thread. After ready, an event sent on
        // the main thread with none queued goes straight to the sink; any other also passes
        // through the worker, so order is kept and the sink is written on the main thread.
        if (!instance.channelReady) {
            // The counter is raised before sending, so a main-thread dispatch running at the same
            // time sees a nonzero count and queues behind this event.
            Message message = Message.obtain();

            Map payload = new HashMap();
            payload.put("key_event", event);
            payload.put("key_data", data);

            message.obj = payload;

            instance.queuedEvents.incrementAndGet();
            instance.workerHandler.sendMessage(message);
            return;
        }

        final HashMap<String, Object> payload = new HashMap();
        payload.put("key_event", event);
        payload.put("key_data", data);
        // For example, with the channel ready and queuedEvents at 2, a main-thread call still goes
        // through the worker and is written after those two.
        if (Looper.myLooper() == Looper.getMainLooper() && instance.queuedEvents.get() == 0) {
            instance.eventSink.success(payload);
            return;
        }
        instance.queuedEvents.incrementAndGet();
        // The what value 0 is not read; handleMessage uses only obj.
        instance.workerHandler.sendMessage(Message.obtain(instance.workerHandler, 0, payload));
    }
}
