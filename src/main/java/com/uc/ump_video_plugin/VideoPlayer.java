/*
 * Ties one Flutter texture to one player. It builds the player wrapper, registers a single
 * listener for every callback kind and sets the data source. It then hooks the event channel and
 * the stat channel to buffered sinks. Finally it answers the create call with the texture id and
 * starts playback. Teardown runs on the main thread: stop, release the surface, destroy,
 * unregister, then free the texture.
 */
package com.uc.ump_video_plugin;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;

import com.uc.apollo.media.base.Statistic;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public final class VideoPlayer {
    private Surface surface;
    private final TextureRegistry.SurfaceTextureEntry textureEntry;
    final EventChannel statChannel;
    private final EventChannel eventChannel;
    PlayerWrapper player;
    /**
     * Both sinks hold events until Dart subscribes, so nothing raised during construction is lost;
     * one serves eventChannel and the other statChannel.
     */
    BufferedEventSink eventSinkHolder = new BufferedEventSink();
    BufferedEventSink statSinkHolder = new BufferedEventSink();
    /**
     * Only when initialized is true does releaseResources stop the player before destroying it.
     */
    boolean initialized = false;
    boolean firstFrameShown = false;

    VideoPlayer(
            Context context,
            EventChannel eventChannel,
            TextureRegistry.SurfaceTextureEntry textureEntry,
            String dataSource,
            MethodChannel.Result result,
            Map<String, String> header, EventChannel statChannel) {
        this.eventChannel = eventChannel;
        this.textureEntry = textureEntry;
        this.statChannel = statChannel;

        player = new PlayerWrapper(context);
        VideoPlayerEventListener listener = new VideoPlayerEventListener(this, player);
        // When the wrapper has no inner player, no listeners or data source are set, but the
        // texture reply and start still happen.
        if (player.player != null) {
            player.listener = listener;
            // Each cast picks one setPlayerListener overload; the listener implements every
            // callback interface, so an uncast call would be ambiguous.
            player.player.setPlayerListener((Player.LoopListener) listener);
            player.player.setPlayerListener((Player.SeekCompleteListener) listener);
            player.player.setPlayerListener((Player.CompletionListener) listener);
            player.player.setPlayerListener((Player.ErrorListener) listener);
            player.player.setPlayerListener((Player.SurfaceListener) listener);
            player.player.setPlayerListener((Player.InfoListener) listener);
            player.player.setPlayerListener((Player.VideoSizeListener) listener);
            player.player.setPlayerListener((Player.StateListener) listener);
            player.player.setPlayerListener((Player.NetworkListener) listener);
            player.player.setPlayerListener((Player.StatisticListener) listener);
            player.player.setPlayerListener((Player.BufferingListener) listener);
            player.player.setPlayerListener((Player.DestroyListener) listener);
            player.player.setPlayerListener((Player.CachePositionListener) listener);
            // The same listener is added as a statistic outputter here and removed in
            // releaseResources.
            Statistic.addOutputter(player.listener);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("lgh headers: --").append(header != null ? header.toString() : "no headers");
        if (player.player != null) {
            player.player.setDataSource(dataSource, header == null ? new HashMap<>() : header);
        }
        // Subscribing attaches the sink and flushes buffered events; cancelling detaches it so
        // that later events wait in the buffer.
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink sink) {
                eventSinkHolder.setSink(sink);
            }

            @Override
            public void onCancel(Object o) {
                eventSinkHolder.setSink(null);
            }
        });

        this.statChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink sink) {
                statSinkHolder.setSink(sink);
            }

            @Override
            public void onCancel(Object o) {
                statSinkHolder.setSink(null);
            }
        });

        // The surface wraps the texture's SurfaceTexture and must exist before setupVideoPlayer
        // hands it to the wrapper.
        Surface surface = new Surface(textureEntry.surfaceTexture());
        this.surface = surface;
        setupVideoPlayer(eventChannel, textureEntry, result);
    }

    final void dispose() {
        // When called off the main thread, the release is posted to the main looper; on the main
        // thread it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadPoster.Holder.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                }
            });
        } else {
            releaseResources();
        }
    }

    final synchronized void releaseResources() {
        if (initialized) {
            if (player.player != null) {
                // stopped
                player.state = 3;
                player.player.stop();
            }
        }
        if (surface != null) {
            surface.release();
        }
        if (player != null) {
            if (player.player != null) {
                // destroyed
                player.state = 4;
                player.player.destroy();
                Statistic.removeOutputter(player.listener);
                // The shared main-thread handler drops any queued progressTask, so no progress
                // update runs after destroy.
                MainThreadPoster.Holder.INSTANCE.mHandler.removeCallbacks(player.progressTask);
            }
        }

        textureEntry.release();
        eventChannel.setStreamHandler(null);
    }

    /**
     * The reply goes out before start, so Dart gets the id as the answer to create, for example
     * {"textureId": 5}.
     */
    private void setupVideoPlayer(
            EventChannel eventChannel, TextureRegistry.SurfaceTextureEntry textureEntry, MethodChannel.Result result) {
        player.surface = surface;
        Map<String, Object> reply = new HashMap<>();
        reply.put("textureId", textureEntry.id());
        result.success(reply);

        player.start();
    }
}
