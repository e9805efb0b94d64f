/*
 * Helpers for video cover uploads. isVideoCover reads the ext_info.is_video_cover flag from a
 * record's meta info. getVideoCoverPath builds the cover file's path in the ".thumbnails" folder
 * of the app's external cache directory, creating the folder when needed.
 */
package com.uc.platform.flutter.upload.util;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.flutter.httpupload.HttpUploadHelper;
import com.uc.platform.upload.model.FileUploadRecord;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 视频封面相关信息
 */
public final class VideoCoverUtils
{
    /**
     * 是否为视频封面
     */
    public static boolean isVideoCover(FileUploadRecord record)
    {
        JSONObject extInfo = record.getMetaInfo().optJSONObject("ext_info");
        // A missing ext_info, or a missing or non-boolean flag, counts as not a cover.
        if (extInfo == null) {
            return false;
        }
        return extInfo.optBoolean("is_video_cover", false);
    }

    /**
     * 获取视频封面路径，位于外部缓存目录的 .thumbnails 下
     *
     * @param videoFilePath 视频文件路径
     * @return 对应视频封面地址
     */
    public static String getVideoCoverPath(String videoFilePath)
    {
        File thumbnailsDir = new File(PlatformInnerAPI.getApplication().getExternalCacheDir(), ".thumbnails");
        // The mkdirs result is not checked.
        if (!thumbnailsDir.exists()) {
            thumbnailsDir.mkdirs();
        }
        File thumbnail = new File(thumbnailsDir, HttpUploadHelper.renameKeepExtension("video_cover.jpg", videoFilePath));
        try {
            // The canonical form resolves "." and ".." segments; if that lookup throws
            // IOException, the unresolved path is returned instead.
            return thumbnail.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return thumbnail.getPath();
        }
    }
}
