/*
 * Defines what the plugin needs from a video player: lifecycle, seeking, options, data source,
 * duration, position and its view. It also declares one callback interface per kind of event. Each
 * callback kind is registered through its own setPlayerListener overload, so an object that
 * implements several of these interfaces must be cast to choose an overload.
 */
package com.uc.ump_video_plugin;

import android.view.View;

import com.uc.apollo.media.MediaPlayer;

import java.util.Map;

public interface Player
{
    void destroy();

    void pause();

    void seekTo(int location);

    void setOption(String key, String value);

    void setPlayerListener(DestroyListener destroyListener);

    void start();
    void stop();

    /**
     * Headers travel with the path; VideoPlayer passes an empty map when it has none.
     */
    void setDataSource(String path, Map<String, String> headers);

    int getDuration();

    View getView();

    int getCurrentPosition();

    public static interface DestroyListener
    {
        public void onDestroy();
    }

    public static interface InfoListener
    {

        boolean onInfo(int what, int extra);
    }

    /**
     * LoopListener, StatisticListener, TimeListener, SurfaceListener, BufferingListener and
     * NetworkListener declare no methods and only mark which events an object accepts.
     */
    public static interface LoopListener
    {

    }

    public static interface VideoSizeListener
    {
        void onPrepared(MediaPlayer mediaPlayer, int width, int height);
    }

    public static interface ErrorListener
    {

        boolean onError(int what, int extra);
    }

    public static interface StatisticListener
    {

    }

    public static interface TimeListener
    {

    }

    public static interface CompletionListener
    {

        public void onCompletion();
    }

    public static interface SurfaceListener
    {

    }

    public static interface StateListener
    {

        public void onStart();

        public void onPause();
    }

    public static interface SeekCompleteListener
    {

        void onSeekComplete(int position);
    }

    public static interface CachePositionListener
    {
        /**
         * cachePosition is a raw Map with no declared key or value types.
         */
        void onCachePositionUpdate(Map cachePosition);
    }

    public static interface BufferingListener
    {

    }

    public static interface NetworkListener
    {

    }

    /**
     * Reports which VideoExportConst.VideoViewType backs this player.
     */
    public VideoExportConst.VideoViewType getType();

    void setPlayerListener(SeekCompleteListener mSeekCompleteListener);

    void setPlayerListener(CompletionListener completeListener);
    void setPlayerListener(ErrorListener mErrorListener);
    void setPlayerListener(SurfaceListener otherListner);
    void setPlayerListener(BufferingListener mBufferingListener);
    void setPlayerListener(InfoListener mInfoListener);
    void setPlayerListener(LoopListener loopListener);
    void setPlayerListener(StateListener stateListener);
    void setPlayerListener(VideoSizeListener videoSizeListener);
    void setPlayerListener(NetworkListener mNetworkListener);
    void setPlayerListener(StatisticListener mStatisticListener);
    void setPlayerListener(CachePositionListener cachePositionListener);
}
