/*
 * Adapts a VideoView to the Player interface. Playback calls are forwarded to the view, and each
 * listener passed to a setPlayerListener overload is stored in a field. Several setters also
 * register one of the private callback objects on the view. Those callbacks read the stored fields
 * when the view fires, so a listener hears nothing until the setter that installs its callback has
 * run. The state and cache-position listeners are reached only through the extra-info callback,
 * which the SurfaceListener setter installs. destroy stops and destroys the view before telling
 * the destroy listener.
 */
package com.uc.ump_video_plugin;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.uc.apollo.media.MediaPlayer;
import com.uc.apollo.widget.VideoView;

import java.util.Map;

/**
 * 用于封装 Apollo 视频播放器
 */
public final class ApolloVideoPlayer implements Player {
    /**
     * Created once in the constructor and handed out by getView, so the view a caller attaches is
     * the same object that plays.
     */
    private VideoView videoView;
    private Player.LoopListener loopListener;
    Player.ErrorListener errorListener;
    Player.SeekCompleteListener seekCompleteListener;
    Player.SurfaceListener surfaceListener;
    Player.InfoListener infoListener;
    Player.CompletionListener completionListener;
    Player.VideoSizeListener videoSizeListener;
    Player.TimeListener timeListener;
    Player.StateListener stateListener;
    Player.NetworkListener networkListener;
    Player.StatisticListener statisticListener;
    Player.CachePositionListener cachePositionListener;
    private Player.BufferingListener bufferingListener;
    private Player.DestroyListener destroyListener;
    /**
     * Starts as UNKNOWN and changes only when extra-info event 1010 carries a String, so getType
     * returns UNKNOWN until that event arrives.
     */
    VideoExportConst.VideoViewType viewType = VideoExportConst.VideoViewType.UNKNOWN;

    public ApolloVideoPlayer(Context context,Object parmas, boolean asView){
        // Options are set on the new view before any data source is given.
        videoView = new VideoView(context, 0, true);
        videoView.setOption(3011,"true");
        videoView.setOption(3012, "true");
    }

    @Override
    public void start() {
        if (videoView != null) videoView.start();
    }

    @Override
    public void pause() {
        if (videoView != null) videoView.pause();
    }

    @Override
    public int getDuration() {
        // Reports 0 when there is no view, the same fallback getCurrentPosition uses.
        if (videoView != null) return videoView.getDuration();
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (videoView != null ) return videoView.getCurrentPosition();
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        if (videoView != null) videoView.seekTo(msec);
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers) {
        StringBuilder builder = new StringBuilder();
        builder.append("setVideoURI@").append(url).append(", ").append(headers);
        if (videoView != null) {
            // The URL goes through Uri.parse, and the headers map is passed on to the view
            // unchanged.
            Uri uri = Uri.parse(url);
            videoView.setVideoURI(uri, headers);
        }
    }

    @Override
    public void stop() {
        if (videoView != null) videoView.stopPlayback();
    }

    @Override
    public void destroy() {
        // The flag makes the destroy listener fire only when a view was actually torn down. stop
        // runs first, so playback halts before the view is destroyed.
        boolean release = false;
        if (videoView != null) {
            stop();
            videoView.destroy();
            release = true;
        }
        if (release && destroyListener != null) destroyListener.onDestroy();
    }

    @Override
    public VideoExportConst.VideoViewType getType() {
        return viewType;
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public void setPlayerListener(Player.LoopListener listener) {
        this.loopListener = listener;
    }

    @Override
    public void setPlayerListener(Player.VideoSizeListener listener) {
        this.videoSizeListener = listener;
        // Size notifications start only after this setter runs. Calling it again replaces the
        // field while the same prepared callback stays registered.
        videoView.setOnPreparedListener(preparedCallback);
    }

    @Override
    public void setPlayerListener(Player.ErrorListener listener) {
        this.errorListener = listener;
        videoView.setOnErrorListener(errorCallback);
    }

    @Override
    public void setPlayerListener(Player.SurfaceListener listener) {
        this.surfaceListener = listener;
        // Installing extraInfoListener here also enables the state, cache-position and view-type
        // updates handled in that callback, not just surface events.
        videoView.setOnExtraInfoListener(extraInfoListener);
    }

    @Override
    public void setPlayerListener(Player.InfoListener listener) {
        this.infoListener = listener;
        videoView.setOnInfoListener(infoCallback);
    }

    @Override
    public void setPlayerListener(SeekCompleteListener listener) {
        this.seekCompleteListener = listener;
        videoView.setOnBufferingUpdateListener(bufferingUpdateListener);
    }

    @Override
    public void setPlayerListener(Player.CompletionListener listener) {
        this.completionListener = listener;
        videoView.setOnCompletionListener(completionCallback);
    }

    @Override
    public void setPlayerListener(Player.StateListener listener) {
        // Only stores the field. onStart and onPause reach it through extraInfoListener, so the
        // SurfaceListener setter must also have been called.
        this.stateListener = listener;
    }

    @Override
    public void setPlayerListener(Player.NetworkListener listener) {
        this.networkListener = listener;
    }

    @Override
    public void setPlayerListener(Player.StatisticListener listener) {
        this.statisticListener = listener;
    }

    @Override
    public void setPlayerListener(Player.BufferingListener listener) {
        this.bufferingListener = listener;
    }

    @Override
    public void setPlayerListener(Player.DestroyListener listener) {
        this.destroyListener = listener;
    }

    @Override
    public void setPlayerListener(Player.CachePositionListener listener) {
        // Like the state listener, this one is fed by extraInfoListener and gets updates only
        // after the SurfaceListener setter has registered that callback.
        this.cachePositionListener = listener;
    }

    @Override
    public void setOption(String key, String value) {
        if (videoView != null) videoView.setOption(key, value);
    }


    /**
     * Dispatches extra-info codes. 1010 updates viewType, 1003 and 1004 go to stateListener as
     * start and pause, and 1012 goes to cachePositionListener. Codes not listed are dropped.
     */
    private VideoView.OnExtraInfoListener extraInfoListener = new VideoView.OnExtraInfoListener() {
        @Override
        public void onExtraInfo(MediaPlayer mp, int what, int extra, Object obj) {
            StringBuilder builder = new StringBuilder();
            builder.append("VideoView.onExtraInfo").append(" onInfo [")
                    .append("what: ").append(what)
                    .append(", extra: ").append(extra)
                    .append(", obj: ").append(obj)
                    .append("]");
            if (what == 1010) {
                if (obj instanceof String) {
                    // Resetting to UNKNOWN first means a string other than "APOLLO" or "SYSTEM"
                    // clears an earlier type. For example, "SYSTEM" followed by "X" leaves
                    // UNKNOWN.
                    viewType = VideoExportConst.VideoViewType.UNKNOWN;
                    if ("APOLLO".equals(obj)) {
                        viewType = VideoExportConst.VideoViewType.APOLLO;
                    } else if ("SYSTEM".equals(obj)) {
                        viewType = VideoExportConst.VideoViewType.SYSTEM;
                    }
                }
            // 1013, 1014 and 1011 are ignored
            } else if (what == 1013) {

            } else if (what == 1014) {

            } else if (what == 1011) {

            } else if (what == 1003) {
                if (stateListener != null) {
                    stateListener.onStart();
                }
            } else if (what == 1004) {
                if (stateListener != null) {
                    stateListener.onPause();
                }
            } else if (what == 1007) {
                if (timeListener != null && obj instanceof Boolean) {
                    ((Boolean) obj).booleanValue();
                }
            } else if (what == 1012) {
                if (cachePositionListener != null && obj instanceof Map) {
                    // The map is passed through as a raw Map, with no check of its keys or value
                    // types.
                    cachePositionListener.onCachePositionUpdate((Map) obj);
                }
            }

        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaplayer, int val) {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(val);
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionCallback = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    private MediaPlayer.OnErrorListener errorCallback = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (errorListener != null) {
                // The listener's boolean goes back to the view as is. With no listener the error
                // is reported as not handled (false).
                return errorListener.onError(what, extra);
            }
            return false;
        }
    };

    private VideoView.OnInfoListener infoCallback = new VideoView.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            StringBuilder builder = new StringBuilder();
            builder.append("VideoView.OnInfoListener").append(" onInfo [")
                    .append("what: ").append(what)
                    .append(", extra: ").append(extra)
                    .append("]");
           if (infoListener != null) {
               // Returns the listener's answer, or false when no info listener is set.
               return infoListener.onInfo(what, extra);
           }
           return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedCallback = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp, int type, int params1, int parmas2) {
            if (videoSizeListener != null) {
                int w = 0;
                int h = 0;
                if (mp != null) {
                    w = mp.getVideoWidth();
                    h = mp.getVideoHeight();
                }
                videoSizeListener.onPrepared(mp, w, h);
            }
        }
    };
}
