package com.uc.ump_video_plugin;

/**
 * Constants shared by the video player classes.
 */
public final class VideoExportConst {
    /**
     * Which view type backs a player.
     */
    public enum VideoViewType {
        APOLLO, SYSTEM, UNKNOWN
    }
}
