/*
 * Wraps one video player behind a few calls that do nothing, or return 0 or -1, when no player
 * exists, and holds the state the inner PlayerEventListener works on. onPrepared stores the
 * MediaPlayer and video size, attaches the stored surface when it is valid and starts playback
 * only in state 1; otherwise it detaches the surface and pauses. On completion with looping on, it
 * seeks to 0 and restarts. Completion and pause both remove progressTask from the main-thread
 * handler, and cache updates keep the smallest cached position.
 */
package com.uc.ump_video_plugin;

import android.content.Context;
import android.view.Surface;

import com.uc.apollo.media.MediaPlayer;

import java.util.Iterator;
import java.util.Map;

public final class PlayerWrapper
{
    /**
     * Read in onCompletion to decide whether to restart from 0.
     */
    protected boolean looping;
    /**
     * Attached in onPrepared only if it is valid at that moment.
     */
    Surface surface;
    /**
     * 1 is the state in which onPrepared starts playback.
     */
    int state = 0;
    MediaPlayer mediaPlayer;
    int mVideoWidth;
    int mVideoHeight;
    PlayerListener listener;
    Player player;
    /**
     * Smallest value from the last cache update, or -1 when that map was empty.
     */
    int cachePosition;
    Runnable progressTask;
    private final String TAG = "FlutterMediaPlayer";
    private Context mContext;

    /**
     * The view type is a local constant, so the APOLLO branch is always taken and player is an
     * ApolloPlayer.
     */
    public PlayerWrapper(Context context){
        mContext = context;

        VideoExportConst.VideoViewType type = VideoExportConst.VideoViewType.APOLLO;
        switch (type)
        {
            case APOLLO:
                player = new ApolloVideoPlayer(mContext, null, true);
                break;
            default:
                player = null;
                break;
        }

        // Needs listener to be a PlayerEventListener when it runs; any other type throws
        // ClassCastException.
        progressTask = new Runnable()
        {
            @Override
            public void run()
            {

                ((PlayerEventListener) listener).onProgressUpdate(getCurrentPosition());

            }
        };
    }

    public void setLooping(boolean looping)
    {
        this.looping = looping;
    }

    public int getCurrentPosition()
    {
        // With no player the position reads 0, while duration below reads -1.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration()
    {
        // -1 marks an unknown duration when there is no player.
        return player != null ? player.getDuration() : -1;
    }

    public void start()
    {
        if(player != null){
            player.start();
        }
    }

    public void seekTo(int position)
    {
        if (player != null)
        {
            player.seekTo(position);
        }
    }

    public class PlayerEventListener implements PlayerListener
    {

        @Override
        public void onCompletion()
        {
            if (looping)
            {
                seekTo(0);
                start();
            }
            // Runs even after a looping restart, so any pending progress update is dropped.
            MainThreadPoster.Holder.INSTANCE.mHandler.removeCallbacks(progressTask);
        }

        @Override
        public void onDestroy()
        {

        }

        @Override
        public boolean onError(int what, int extra)
        {
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp, int width, int height)
        {
            mediaPlayer = mp;
            mVideoWidth = width;
            mVideoHeight = height;
            Surface surfaceTmp = surface;
            if (mediaPlayer != null)
            {
                // A missing or invalid surface means nothing to draw on, so the player is paused
                // without one rather than started.
                if (surfaceTmp != null && surfaceTmp.isValid())
                {
                    mediaPlayer.setSurface(surfaceTmp);
                    // Any other state leaves the player prepared on its surface but not playing.
                    if (state == 1)
                    {
                        mediaPlayer.start();
                    }
                }
                else
                {
                    mediaPlayer.setSurface(null);
                    mediaPlayer.pause();
                }
            }
        }

        /**
         * Empty here; progressTask casts listener to this class and calls it.
         */
        public void onProgressUpdate(int position){

        }
        @Override
        public void onCachePositionUpdate(Map cachePosition){
            // the smallest cached position over all entries
            int minCachePosition = -1;
            for (Iterator<Map.Entry<Integer, Integer>> it = cachePosition.entrySet().iterator(); it.hasNext(); ){
                Map.Entry<Integer, Integer> entry = it.next();

                int value = entry.getValue();
                // The first value seeds the minimum; for example, values 5000, 3000 and 8000 give
                // 3000.
                if(minCachePosition == -1){
                    minCachePosition = value;
                }

                if(minCachePosition >= value){
                    minCachePosition = value;
                }

            }
            PlayerWrapper.this.cachePosition = minCachePosition;
        }

        @Override
        public void write(int what, Map<String, String> map)
        {

        }

        @Override
        public boolean onInfo(int what, int extra)
        {
            return false;
        }

        @Override
        public void onSeekComplete(int position)
        {

        }

        @Override
        public void onPause()
        {
            // onStart is empty, so nothing in this class posts the task again after a pause.
            MainThreadPoster.Holder.INSTANCE.mHandler.removeCallbacks(progressTask);
        }

        @Override
        public void onStart()
        {
        }
    }

}
