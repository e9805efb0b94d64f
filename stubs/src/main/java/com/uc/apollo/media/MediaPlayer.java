// Stand-in for the Apollo media SDK's com.uc.apollo.media.MediaPlayer (native decoder): decodes nothing; holds the video size and a play state the VideoView stand-in drives.
package com.uc.apollo.media;

import android.view.Surface;

public class MediaPlayer {
    int videoWidth;
    int videoHeight;
    Surface surface;
    boolean playing;

    public MediaPlayer(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp, int type, int arg1, int arg2);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
