/*
 * Turns player callbacks into event maps for the owning VideoPlayer. Every override except onError
 * calls the PlayerWrapper.PlayerEventListener method first. It then builds a HashMap keyed by
 * "event" and sends it to owner.eventSinkHolder, or to owner.statSinkHolder for stats and destroy.
 * The owner's initialized and firstFrameShown flags make the "initialized" and "firstFrame" events
 * one-shot while those flags stay true. Sizes and cache position are read from owner.player fields
 * rather than from the callback arguments.
 */
package com.uc.ump_video_plugin;

import android.os.Looper;

import com.uc.apollo.media.MediaPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class VideoPlayerEventListener extends PlayerWrapper.PlayerEventListener {
    final VideoPlayer owner;

    VideoPlayerEventListener(VideoPlayer owner, PlayerWrapper player) {
        // A qualified superclass constructor call, which binds this inner-class listener to the
        // given PlayerWrapper instance.
        player.super();
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer, int width, int height) {
        super.onPrepared(mediaplayer, width, height);
        // One-shot guard. A later prepare sends nothing unless initialized is cleared elsewhere.
        // The width and height parameters are not used; the event takes owner.player's fields.
        if (!owner.initialized) {
            owner.initialized = true;
            if (owner.initialized) {
                Map<String, Object> event = new HashMap<>();
                event.put("event", "initialized");
                event.put("duration", owner.player.getDuration());
                event.put("width", owner.player.mVideoWidth);
                event.put("height", owner.player.mVideoHeight);
                event.put("needFristFrameCallback", true);
                owner.eventSinkHolder.success(event);
            }
        }
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Only 3, 701 and 702 produce events. Every code, mapped or not, still goes to super,
        // whose result is returned.
        switch (what) {
            case 3: // first frame rendered
                if (!owner.firstFrameShown){
                    owner.firstFrameShown = true;
                    if (owner.firstFrameShown) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("event", "firstFrame");
                        event.put("width", owner.player.mVideoWidth);
                        event.put("height", owner.player.mVideoHeight);
                        owner.eventSinkHolder.success(event);
                    }
                }
                break;
            case 701: // buffering start
                Map<String, Object> event = new HashMap<>();
                event.put("event", "bufferingStart");
                owner.eventSinkHolder.success(event);
                break;
            case 702: // buffering end
                Map<String, Object> event2 = new HashMap<>();
                event2.put("event", "bufferingEnd");
                owner.eventSinkHolder.success(event2);
                break;
        }
        return super.onInfo(what, extra);
    }

    @Override
    public void onProgressUpdate(int val) {
        super.onProgressUpdate(val);
        Map<String, Object> event = new HashMap<>();
        event.put("event", "pos");
        event.put("pos", val);
        owner.eventSinkHolder.success(event);
    }

    @Override
    public void onCachePositionUpdate(Map cachePosition) {
        super.onCachePositionUpdate(cachePosition);
        Map<String, Object> event = new HashMap<>();
        event.put("event", "bufferingUpdate");
        // The range is always [0, owner.player.cachePosition], wrapped in a one-element list. For
        // example, a cachePosition of 5000 gives values [[0, 5000]].
        List<?> range = Arrays.asList(0, owner.player.cachePosition);
        StringBuilder builder = new StringBuilder();
        builder.append("buffer: ").append(owner.player.cachePosition);
        event.put("values", Collections.singletonList(range));
        owner.eventSinkHolder.success(event);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        Map<String, Object> event = new HashMap<>();
        event.put("event", "completed");
        owner.eventSinkHolder.success(event);
    }

    @Override
    public void onSeekComplete(int val) {
        super.onSeekComplete(val);
        Map<String, Object> event = new HashMap<>();
        event.put("event", "bufferPercent");
        event.put("percent", val);
        owner.eventSinkHolder.success(event);
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, Object> event = new HashMap<>();
        event.put("event", "onStart");
        owner.eventSinkHolder.success(event);

    }

    @Override
    public void onPause() {
        super.onPause();
        Map<String, Object> event = new HashMap<>();
        event.put("event", "onPause");
        owner.eventSinkHolder.success(event);
    }

    @Override
    public boolean onError(int what, int extra) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "onError");
        event.put("what", what);
        event.put("extra", extra);
        owner.eventSinkHolder.success(event);
        return false;
    }

    @Override
    public void write(int mid, Map<String, String> param) {
        super.write(mid, param);
        // Only mid 4 is forwarded. Off the main looper, the send is handed to MainThreadPoster. On
        // the main thread it is sent directly.
        if (mid == 4) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                MainThreadPoster.Holder.INSTANCE.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> event = new HashMap<>();
                        event.put("event", "onStat");
                        event.put("values", param);
                        owner.statSinkHolder.success(event);
                    }
                });

            } else {
                Map<String, Object> event = new HashMap<>();
                event.put("event", "onStat");
                event.put("values", param);
                owner.statSinkHolder.success(event);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy is sent to statSinkHolder, not eventSinkHolder.
        Map<String, Object> event = new HashMap<>();
        event.put("event", "onDestroy");
        owner.statSinkHolder.success(event);
    }
}
