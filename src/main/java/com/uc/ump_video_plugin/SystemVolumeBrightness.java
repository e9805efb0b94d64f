/*
 * Reads the music stream volume as a fraction of its maximum, and reads or sets screen brightness
 * on a 0–255 scale. Volume goes through a lazily created singleton that keeps the first context
 * given and the stream maximum read at that time. The brightness methods are static and act on a
 * given window or activity.
 */
package com.uc.ump_video_plugin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public final class SystemVolumeBrightness {
    private static SystemVolumeBrightness instance = null;

    int mMaxVolume = 0;

    AudioManager audioManager;

    Context mContext = null;

    private SystemVolumeBrightness(Context context) {
        mContext = context;

        try {
            audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only the first call's context is kept; contexts passed in later calls are ignored.
     */
    public static SystemVolumeBrightness getInstance(Context context) {
        if (instance == null) {
            instance = new SystemVolumeBrightness(context);
        }

        return instance;
    }

    public double getVolumeRatio() {
        double i = 0.0;
        try {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: a current volume of 7 with a maximum of 15 gives 7 / 15 ≈ 0.467. On an
            // exception the result stays 0.0.
            i = (1.0f * current) / mMaxVolume;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return i;
    }



    public static boolean setBrightness(Window window, int brightness) {
        if (window == null) {
            return false;
        }

        boolean rtValue = true;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A negative value sets -1, which WindowManager.LayoutParams treats as no override, so
            // the system brightness applies. Zero is raised to 1, giving 1/255 rather than 0. For
            // example, 128 maps to 128 / 255 ≈ 0.502.
            if (brightness < 0) {
                lp.screenBrightness = -1.0F;
            } else {
                if (brightness <= 0) {
                    brightness = 1;
                }
                lp.screenBrightness = (float) 1.0 * brightness / 255;
            }
            window.setAttributes(lp);
        } catch (Exception ex) {
            rtValue = false;
            ex.printStackTrace();
        }

        return rtValue;
    }
    public static float getBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Divides the system brightness setting, on a 0–255 scale, by 255; if the setting can't be
        // read, the result is 0.
        return (float) brightness / 255;
    }
}
