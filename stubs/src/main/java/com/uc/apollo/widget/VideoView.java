// Stand-in for the Apollo media SDK's com.uc.apollo.widget.VideoView (native player view): plays nothing. It keeps a play clock on the main looper and
// calls the listeners the way the player does: prepared after setVideoURI (error for a missing local file), extra info 1003/1004 on start/pause,
// info 3 on the first start, a buffering update after a seek, completion when the clock reaches the duration.
package com.uc.apollo.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.uc.apollo.media.MediaPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoView extends View {
    /** What the stand-in reports for every source it prepares. */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    public static final int DURATION_MS = 10000;

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnExtraInfoListener {
        void onExtraInfo(MediaPlayer mp, int what, int extra, Object obj);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private OnInfoListener infoListener;
    private OnExtraInfoListener extraInfoListener;
    private MediaPlayer mediaPlayer;
    private boolean startRequested;
    private boolean firstFrameSent;
    private int position;
    private long playingSince = -1;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            playingSince = -1;
            mediaPlayer.pause();
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    public VideoView(Context context, int type, boolean asView) {
        super(context);
    }

    public void setOption(int key, String value) {
        options.put(String.valueOf(key), value);
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public String getOption(String key) {
        return options.get(key);
    }

    public void setVideoURI(final Uri uri, Map<String, String> headers) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean local = uri.getScheme() == null || "file".equals(uri.getScheme());
                // Any URI with another scheme, such as http, is never fetched and always prepares
                // here, whereas a real player has to load the stream and can fail.
                if (local && (uri.getPath() == null || !new File(uri.getPath()).isFile())) {
                    // MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO
                    if (errorListener != null) {
                        errorListener.onError(null, 1, -1004);
                    }
                    return;
                }
                mediaPlayer = new MediaPlayer(WIDTH, HEIGHT);
                if (preparedListener != null) {
                    preparedListener.onPrepared(mediaPlayer, 0, 0, 0);
                }
                if (startRequested) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (mediaPlayer == null) {
            startRequested = true;
            return;
        }
        if (playingSince >= 0) {
            return;
        }
        if (position >= DURATION_MS) {
            position = 0;
        }
        mediaPlayer.start();
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(completion, DURATION_MS - position);
        if (extraInfoListener != null) {
            extraInfoListener.onExtraInfo(mediaPlayer, 1003, 0, null);
        }
        if (!firstFrameSent && infoListener != null) {
            firstFrameSent = true;
            infoListener.onInfo(mediaPlayer, 3, 0);
        }
    }

    public void pause() {
        startRequested = false;
        if (mediaPlayer == null || playingSince < 0) {
            return;
        }
        position = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(completion);
        mediaPlayer.pause();
        if (extraInfoListener != null) {
            extraInfoListener.onExtraInfo(mediaPlayer, 1004, 0, null);
        }
    }

    public int getDuration() {
        return mediaPlayer == null ? -1 : DURATION_MS;
    }

    public int getCurrentPosition() {
        if (playingSince < 0) {
            return position;
        }
        // The position is the saved position plus the uptime elapsed since start, capped at
        // DURATION_MS, not the point reached in decoded media; for example, resumed at 4000 ms and
        // started 2500 ms ago, it gives 6500.
        return (int) Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - playingSince);
    }

    public void seekTo(int msec) {
        if (mediaPlayer == null) {
            return;
        }
        position = Math.max(0, Math.min(msec, DURATION_MS));
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, DURATION_MS - position);
        }
        // a local source is fully buffered at the new position
        if (bufferingUpdateListener != null) {
            // This stub reports 100 at once for every source, streamed ones too, whereas a real
            // player reports buffering progress as data arrives.
            bufferingUpdateListener.onBufferingUpdate(mediaPlayer, 100);
        }
    }

    public void stopPlayback() {
        handler.removeCallbacks(completion);
        startRequested = false;
        playingSince = -1;
        position = 0;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void destroy() {
        stopPlayback();
        handler.removeCallbacksAndMessages(null);
        mediaPlayer = null;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnExtraInfoListener(OnExtraInfoListener listener) {
        extraInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }
}
