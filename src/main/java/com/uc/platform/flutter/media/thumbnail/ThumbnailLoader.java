/*
 * Turns MediaStore rows into MediaAssetInfo records and finds or builds JPEG thumbnails for images
 * and videos. mediaItemFromCursor reads a row selected with filesProjection and fills gaps from
 * EXIF for images or from the resolution text for videos. For rotated media it swaps dateModified
 * and dateTaken, which here hold width and height. getThumbnail first asks the system thumbnail
 * tables for an existing file, and otherwise creates one under the external cache's .thumbnails
 * folder, named from the source path and size. Both creators share pendingThumbPaths, so one
 * thread writes a given cache file while others get null.
 */
package com.uc.platform.flutter.media.thumbnail;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.flutter.media.model.ImageInfo;
import com.uc.platform.flutter.media.model.MediaAssetInfo;
import com.uc.platform.flutter.media.gallery.util.ThumbnailFiles;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public final class ThumbnailLoader {
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    /**
     * Image and video columns sit in one list, so a row from this projection can feed either
     * branch of mediaItemFromCursor.
     */
    public static final String[] filesProjection = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.RESOLUTION
    };
    /**
     * Layout of the EXIF DateTime tag, with colons in the date part. It parses in the device's
     * default time zone and is shared by all calls to parseExifDate.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    /**
     * Bounds used by decodeThumbnailOptions to pick a sample size; thumbnailSuffix names cache
     * files after the same 512 and 1024 values.
     */
    private static final Size smallThumbSize = new Size(512, 512);
    private static final Size largeThumbSize = new Size(1024, 1024);

    /**
     * The caller must position the cursor on a row. The first seven columns are read without a -1
     * check, so they must be in the query. The rest fall back to sentinels when absent: 0 for the
     * numeric fields, 999 for latitude and longitude (outside any real coordinate range), and -1
     * for orientation and duration.
     */
    public static MediaAssetInfo mediaItemFromCursor(Cursor cursor) {
        MediaAssetInfo item = new MediaAssetInfo();
        item.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        item.data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        item.size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        // DATE_MODIFIED is in seconds, and multiplying by 1000 gives milliseconds, so 1700 becomes
        // 1700000.
        item.dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)) * 1000;
        item.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
        item.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        item.mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
        int columnIndex;
        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
        // dateModified receives the WIDTH column and dateTaken the HEIGHT column, while bucketId
        // below receives DATE_TAKEN. The EXIF fill, the resolution parse and the rotation swap all
        // treat the fields this way.
        item.dateModified = columnIndex == -1 ? 0 : cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
        item.dateTaken = columnIndex == -1 ? 0 : cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
        item.bucketId = columnIndex == -1 ? 0 : cursor.getLong(columnIndex);
        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
        item.latitude = columnIndex == -1 ? 999 : cursor.getDouble(columnIndex);
        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);
        item.longitude = columnIndex == -1 ? 999 : cursor.getDouble(columnIndex);
        if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            item.orientation = columnIndex == -1 ? -1 : cursor.getInt(columnIndex);
            // Fill in missing values from the file's EXIF data
            boolean readExif = item.dateModified <= 0 || item.dateTaken <= 0 || item.bucketId <= 0 || item.latitude == 999 || item.longitude == 999 || item.orientation == -1;
            // Any value that is zero or negative, or still a sentinel, triggers one EXIF read of
            // item.data. Each field is then replaced only if it is still missing, so cursor values
            // take precedence.
            if (readExif) {
                try {
                    androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(item.data);
                    if (item.dateModified <= 0) {
                        item.dateModified = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    }
                    if (item.dateTaken <= 0) {
                        item.dateTaken = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                    }
                    if (item.bucketId <= 0) {
                        // EXIF date taken in milliseconds, or 0 when the tag is absent or
                        // unparsable, so bucketId can still be 0 here.
                        item.bucketId = parseExifDate(exif);
                    }
                    if (item.latitude == 999 || item.longitude == 999) {
                        // getLatLong returns null without GPS tags. Both coordinates are replaced
                        // together, even if only one was 999.
                        double[] latLong = exif.getLatLong();
                        if (latLong != null && latLong.length == 2) {
                            item.latitude = latLong[0];
                            item.longitude = latLong[1];
                        }
                    }
                    if (item.orientation == -1) {
                        // getRotationDegrees yields 0, 90, 180 or 270, so orientation stays -1
                        // only if the EXIF read threw before this point.
                        item.orientation = exif.getRotationDegrees();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            columnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            item.duration = columnIndex == -1 ? -1 : cursor.getInt(columnIndex);
            // RESOLUTION is text such as "1920x1080", giving dateModified 1920 and dateTaken 1080.
            // A null value or a non-numeric part throws and is caught. If only the second part
            // fails, the first assignment has already been made.
            if (item.dateModified <= 0 || item.dateTaken <= 0) {
                try {
                    String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
                    String[] res = resolution.split("x");
                    if (res.length == 2) {
                        item.dateModified = Integer.parseInt(res[0]);
                        item.dateTaken = Integer.parseInt(res[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // albumId keeps the date-taken value, possibly 0, before bucketId falls back to dateAdded.
        // After this step bucketId is positive whenever dateAdded is.
        item.albumId = item.bucketId;
        if (item.bucketId <= 0) {
            item.bucketId = item.dateAdded;
        }
        // Rotated media: swap the two dimensions
        if (item.orientation == 90 || item.orientation == 270) {
            // A 4000 by 3000 image with orientation 90 ends with dateModified 3000 and dateTaken
            // 4000. The video branch never sets orientation.
            long temp = item.dateModified;
            item.dateModified = item.dateTaken;
            item.dateTaken = temp;
        }
        return item;
    }

    /**
     * Returns the EXIF DateTime as epoch milliseconds plus the sub-second tag. It returns 0 on any
     * failure, including a missing DateTime, because parsing null throws.
     */
    private static long parseExifDate(ExifInterface exif) {
        try {
            String dt = exif.getAttribute(ExifInterface.TAG_DATETIME);
            Date datetime = sFormatter.parse(dt);
            if (datetime == null) return 0L;
            long msecs = datetime.getTime();
            String subSec = exif.getAttribute(ExifInterface.TAG_SUBSEC_TIME);
            if (subSec != null) {
                try {
                    long sub = Long.parseLong(subSec);
                    // Trims digits until the value is at most 1000: "123456" goes 12345, 1234, 123
                    // and adds 123 ms. A short value such as "5" adds 5 ms.
                    while (sub > 1000) {
                        sub /= 10;
                    }
                    msecs += sub;
                } catch (NumberFormatException ignore) {
                    // Ignored
                }
            }
            return msecs;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Returns null for media types other than image and video, or when anything throws. isSmall
     * selects MINI_KIND or FULL_SCREEN_KIND in the system tables, and the 512 or 1024 bound when
     * generating.
     */
    public static ImageInfo getThumbnail(long id, int mediaType, String originPath, boolean isSmall) {
        Cursor cursor = null;
        try {
            switch (mediaType) {
                case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                    cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(PlatformInnerAPI.getApplication().getContentResolver(), id, isSmall ? MediaStore.Images.Thumbnails.MINI_KIND : MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, null);
                    break;
                case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                    ContentResolver cr = PlatformInnerAPI.getApplication().getContentResolver();
                    // Filters Video.Thumbnails by the video id and the requested kind. Both are
                    // numbers placed straight into the clause.
                    String where = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id + " AND " + MediaStore.Video.Thumbnails.KIND + "=" + (isSmall ? MediaStore.Video.Thumbnails.MINI_KIND : MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, where, null, null);
                    break;
                default:
                    break;
            }

            // A system thumbnail is used only if its row points to a non-empty regular file. Its
            // width and height come from the same row, and the format is always reported as JPEG.
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                if (!TextUtils.isEmpty(data)) {
                    File file = new File(data);
                    if (file.isFile()) {
                        if (file.length() > 0) {
                            ImageInfo ret = new ImageInfo();
                            ret.path = data;
                            ret.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                            ret.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
                            ret.format = "image/jpeg";
                            return ret;
                        }
                    }
                }
            }
            // No usable system thumbnail: create one from the original file
            switch (mediaType) {
                case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                    return createVideoThumbnail(originPath, isSmall);
                case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                    return createImageThumbnail(originPath, isSmall);
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the returns that hand off to the create methods.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // Thumbnail paths currently being written
    private static final LinkedList<String> pendingThumbPaths = new LinkedList<>();

    /**
     * Reads only the bounds. When either side exceeds the bound, it sets inSampleSize to the
     * larger of the two rounded size-to-bound ratios. Example: a 4000 by 3000 image against 512
     * gives round(3000/512)=6 and round(4000/512)=8, so 8. The returned options are reused for the
     * full decode, so RGB_565 carries over.
     */
    private static BitmapFactory.Options decodeThumbnailOptions(String path, boolean isSmall) {
        Size thumbSize = isSmall ? smallThumbSize : largeThumbSize;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);
        int heightRatio = options.outHeight;
        int widthRatio = options.outWidth;
        if (heightRatio > thumbSize.getHeight() || widthRatio > thumbSize.getWidth()) {
            heightRatio = Math.round((float) heightRatio
                    / (float) thumbSize.getHeight());
            widthRatio = Math.round((float) widthRatio / (float) thumbSize.getWidth());
            options.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return options;
    }


    private static ImageInfo createImageThumbnail(String originPath, boolean isSmall) {
        try {
            ImageInfo thumbnail = new ImageInfo();
            thumbnail.format = "image/jpeg";

            BitmapFactory.Options options = decodeThumbnailOptions(originPath, isSmall);
            // Only an exact sample size of 1 serves the original file with no cache copy. Example:
            // 600 by 500 against 512, where both ratios round to 1.
            if (options.inSampleSize == 1) {
                thumbnail.path = originPath;
                thumbnail.width = options.outWidth;
                thumbnail.height = options.outHeight;
                return thumbnail;
            }
            Context context = PlatformInnerAPI.getApplication();
            File cacheDir = new File(context.getExternalCacheDir(), ".thumbnails");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // cacheName plus the size suffix gives small and large variants of one source separate
            // files, and an existing file is reused without decoding the source again.
            File thumbnailFile = new File(cacheDir, ThumbnailFiles.cacheName(originPath) + thumbnailSuffix(isSmall));
            // The canonical form gives one pending-list key for different spellings of the same
            // path.
            thumbnail.path = thumbnailFile.getCanonicalPath();
            if (!thumbnailFile.exists()) {
                // A second caller for a path being written gets null instead of waiting. The path
                // is claimed under the lock and released in finally, even if decoding or saving
                // throws.
                synchronized (pendingThumbPaths) {
                    if (pendingThumbPaths.contains(thumbnail.path)) {
                        return null;
                    } else {
                        pendingThumbPaths.add(thumbnail.path);
                    }
                }
                // Must be cleared so the reused options decode pixels at the inSampleSize computed
                // above.
                options.inJustDecodeBounds = false;
                try {
                    ThumbnailFiles.saveBitmap(thumbnailFile, ThumbnailFiles.decodeBitmap(originPath, options));
                } finally {
                    synchronized (pendingThumbPaths) {
                        pendingThumbPaths.remove(thumbnail.path);
                    }
                }
            }
            // Dimensions are read back from the file on disk, so a cached file and a freshly
            // written one are measured the same way.
            BitmapFactory.Options thumbOptions = decodeThumbnailOptions(thumbnail.path, isSmall);
            thumbnail.width = thumbOptions.outWidth;
            thumbnail.height = thumbOptions.outHeight;
            return thumbnail;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Same cache naming and pending-path claim as createImageThumbnail. The bitmap, though, comes
     * from ThumbnailUtils at MINI_KIND or FULL_SCREEN_KIND, and the original path is never served.
     */
    private static ImageInfo createVideoThumbnail(String originPath, boolean isSmall) {
        try {
            ImageInfo thumbnail = new ImageInfo();
            thumbnail.format = "image/jpeg";

            Context context = PlatformInnerAPI.getApplication();
            File cacheDir = new File(context.getExternalCacheDir(), ".thumbnails");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File thumbnailFile = new File(cacheDir, ThumbnailFiles.cacheName(originPath) + thumbnailSuffix(isSmall));
            thumbnail.path = thumbnailFile.getCanonicalPath();
            if (!thumbnailFile.exists()) {
                int kind;
                synchronized (pendingThumbPaths) {
                    if (pendingThumbPaths.contains(thumbnail.path)) {
                        return null;
                    } else {
                        pendingThumbPaths.add(thumbnail.path);
                        kind = isSmall ? MediaStore.Video.Thumbnails.MINI_KIND : MediaStore.Video.Thumbnails.FULL_SCREEN_KIND;
                    }
                }
                try {
                    Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(originPath, kind);
                    ThumbnailFiles.saveBitmap(thumbnailFile, videoThumbnail);
                } finally {
                    synchronized (pendingThumbPaths) {
                        pendingThumbPaths.remove(thumbnail.path);
                    }
                }
            }
            BitmapFactory.Options thumbOptions = decodeThumbnailOptions(thumbnail.path, isSmall);
            thumbnail.width = thumbOptions.outWidth;
            thumbnail.height = thumbOptions.outHeight;
            return thumbnail;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Distinct suffixes keep small and large cache files for the same source apart.
     */
    private static String thumbnailSuffix(boolean isSmall) {
        return isSmall ? "_512.jpg" : "_1024.jpg";
    }
}
