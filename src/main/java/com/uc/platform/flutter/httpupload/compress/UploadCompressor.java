/*
 * Prepares a FileUploadRecord before upload by filling in what it lacks and, for images and
 * videos, swapping the file to send for a compressed copy. prepareUpload runs in a fixed order.
 * First, a video-cover record gets a cover image made from its video, and that cover becomes the
 * upload file. Next, the total size and SHA-1 are filled in from the original or cover file. Last,
 * unless the record is a cover or already compressed, compressFile writes a smaller copy into a
 * cache directory, and the record's meta info stores the copy's path, SHA-1, size and compress
 * time plus an is_compressed flag. deleteCompressedFile later removes that copy using the stored
 * path.
 */
package com.uc.platform.flutter.httpupload.compress;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.flutter.httpupload.HttpUploadHelper;
import com.uc.platform.flutter.httpupload.compress.engine.BitmapCompressor;
import com.uc.platform.flutter.transcode.VideoTranscoder;
import com.uc.platform.flutter.httpupload.util.VideoCoverSaver;
import com.uc.platform.flutter.upload.util.VideoCoverUtils;
import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.model.FileUploadRecord;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * @description 压缩
 */
public final class UploadCompressor {

    /**
     * Canonical path of the compress cache directory, set lazily by getCompressDir and then kept
     * for the rest of the process; it stays null if resolving the path throws.
     */
    private static String cacheDir;

    /**
     * 准备上传记录，补充checksum、兼容视频封面、图片压缩
     * @param record 记录
     * @param progressListener sha1计算进度显示
     * @return 更新了才为true，失败是抛出异常
     */
    public static boolean prepareUpload(boolean isUpload,
                                        FileUploadRecord record,
                                        UploadUtils.ProgressListener progressListener, boolean isUseMediaCodec) throws Exception{
        // A null record is reported as not updated rather than as an error.
        if (record == null){
            return false;
        }

        // Turns true as soon as any field or meta item of the record is changed below, and is what
        // the method returns.
        boolean isUpdated = false;

        String realUploadFilePath = record.getFilePath();

        boolean isVideoCover = VideoCoverUtils.isVideoCover(record);
        //视频封面兼容
        if (isVideoCover) {

            isUpdated = true;
            // The cover path is chosen once and stored in meta info, so later calls reuse the same
            // cover file.
            String videoCoverPath = record.getMetaInfoItem(ITEM_VIDEO_COVER_FILE_PATH);
            if (TextUtils.isEmpty(videoCoverPath)) {
                videoCoverPath = VideoCoverUtils.getVideoCoverPath(record.getRecordId());
                record.setMetaInfoItem(ITEM_VIDEO_COVER_FILE_PATH, videoCoverPath);
            }
            File coverFile = new File(videoCoverPath);
            // A cover is generated only when the file is missing or empty; an existing non-empty
            // cover is reused.
            if (!coverFile.isFile() || coverFile.length() <= 0) {
                final int MAX_WRITE_COUNT = 3;
                boolean isSuccess = false;
                int cnt = MAX_WRITE_COUNT;
                // At most three tries, stopping at the first successful write. After three
                // failures only a debug log is written, and the method carries on with the cover
                // path, so the size and SHA-1 below are taken from whatever that path holds.
                while (cnt > 0 && !isSuccess) {
                    cnt--;
                    // 2: MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(record.getFilePath(), 2);
                    isSuccess = VideoCoverSaver.writeBitmap(coverFile, bitmap);
                }
                if(!isSuccess){
                    PlatformLog.d("UmpOssPlugin", "create video "+MAX_WRITE_COUNT+" times cover fail, filePath="+record.getFilePath());
                }
            }
            // From here on, the cover image rather than the video is the file that is sized,
            // hashed and uploaded, and its MIME type replaces the record's content type.
            realUploadFilePath = record.getMetaInfoItem(ITEM_VIDEO_COVER_FILE_PATH);
            record.setUploadFilePath(realUploadFilePath);
            record.setContentType(UploadUtils.getMimeType(realUploadFilePath));
        }
        File file = new File(realUploadFilePath);

        //补加uploadSize, 图片/视频转码前先设置文件size
        if (record.getTotalSize() == 0) {
            isUpdated = true;
            // Taken from the uncompressed file, so a compressed record keeps the original size
            // here while the copy's size goes separately under compressed_total_size.
            record.setTotalSize(file.length());
        }

        //补加checkSum
        if (TextUtils.isEmpty(record.getSHA1())) {
            isUpdated = true;
            // progressListener sees this pass over the original file and, if compression happens,
            // a second pass over the copy.
            String sha1 = UploadUtils.computeSha1(file, progressListener);
            record.setSHA1(sha1);
        }

        //图片/视频压缩
        if(!isVideoCover
                && isUpload
                && (isImageRecord(record) || isVideoRecord(record))
                && !isCompressed(record)){
            // isUpload false skips compression entirely, and the is_compressed check keeps a
            // retried record from being compressed twice. A null result (unsupported type, failed
            // or empty output) leaves the record pointing at the original file.
            File compressedFile = compressFile(file, record, progressListener, isUseMediaCodec);
            String compressedSHA1;
            if (compressedFile != null){
                isUpdated = true;
                compressedSHA1 = UploadUtils.computeSha1(compressedFile, progressListener);
                //设置压缩后SHA1
                record.setMetaInfoItem(COMPRESSED_CHECK_SUM, compressedSHA1);

                //压缩文件路径
                String filePath = compressedFile.getCanonicalPath();
                record.setMetaInfoItem(COMPRESSED_FILE_PATH, filePath);
                //设置压缩后的size
                long compressedTotalSize = compressedFile.length();
                try{
                    // JSON put failures are only printed, so the record can end up with some
                    // compressed items stored and others missing.
                    record.getMetaInfo().put(COMPRESSED_TOTAL_SIZE, compressedTotalSize);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                record.setUploadFilePath(compressedFile.getCanonicalPath());

                //更新是否压缩标志
                try{
                    // The flag is set last, after the compressed path is stored, so
                    // deleteCompressedFile finds a path whenever the flag is on.
                    record.getMetaInfo().put(IS_COMPRESSED, true);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return isUpdated;
    }

    /**
     * Acts only when is_compressed is true. Returns false if the flag is off, the file is already
     * gone, or deletion fails.
     */
    public static boolean deleteCompressedFile(FileUploadRecord record){
        boolean isDeleted = false;
        if(isCompressed(record)){
            String compressedFilePath = record.getMetaInfoItem(COMPRESSED_FILE_PATH);
            File file = new File(compressedFilePath);
            if(file.exists()){
                isDeleted = file.delete();
            }
        }
        return isDeleted;
    }

    private static String getCompressDir() {
        if(cacheDir == null){
            try {
                // The directory lives under the application's external cache dir in a fixed
                // ".oss_compress" subfolder.
                File file = new File(PlatformInnerAPI.getApplication().getExternalCacheDir(), ".oss_compress");
                if(!file.exists()){
                    file.mkdirs();
                }
                cacheDir = file.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cacheDir;
    }

    private static File compressFile(File fromFile,
                                     FileUploadRecord record,
                                     final UploadUtils.ProgressListener progressListener, boolean isUseMediaCodec) throws Exception {
        // The output is named after the record id with the source's extension, e.g. "IMG_1.png"
        // for record "r7" becomes "r7.png", so each record maps to one fixed target path.
        File toFile = new File(getCompressDir(), HttpUploadHelper.renameKeepExtension(fromFile.getName(), record.getRecordId()));
        String fromPath = fromFile.getCanonicalPath();
        String toPath = toFile.getCanonicalPath();
        long compressedTime = 0;
        if(isImageRecord(record)){
            // Any Throwable, including an out-of-memory error during decode, drops the result so
            // the record falls back to the original file.
            try{
                compressedTime = BitmapCompressor.compressImage(fromPath, toPath);
            }catch (Throwable e){
                //protect normal compress
                toFile = null;
            }
        }else if(isVideoRecord(record)){
            VideoTranscoder transcoder = new VideoTranscoder(fromPath, toPath, progressListener, isUseMediaCodec);
            transcoder.compress();
            // A transcoder that reports failure yields null, the same as an image failure.
            if(transcoder.isSuccess){
                compressedTime = transcoder.costTime;
            }else {
                toFile = null;
            }
        }else {
            //不支持的文件类型
            return null;
        }
        // compressImage returns 0 without leaving an output file when it skips a small or
        // unsampled image, so this existence and non-zero length check decides whether a
        // compressed copy is used.
        if (isValidFile(toFile)) {
            try
            {
                // compress_time is written only for a valid output, using the engine's reported
                // cost time.
                record.getMetaInfo().put("compress_time", compressedTime);

            }catch (JSONException e) {
                e.printStackTrace();
            }
            return toFile;
        }
        return null;
    }


    private static boolean isValidFile(File file) {
        if (file == null) return false;
        try {
            String path = file.getCanonicalPath();
            File tmp = new File(path);
            if (tmp.exists() && (tmp.length() > 0)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Meta info keys. isCompressed, isImageRecord, isVideoRecord and deleteCompressedFile read the
     * same keys that prepareUpload writes, so they must stay in step.
     */
    private static final String ITEM_VIDEO_COVER_FILE_PATH = "video_cover_file_path";
    private static final String COMPRESSED_CHECK_SUM = "compressed_sha1";
    private static final String COMPRESSED_FILE_PATH = "compressed_file_path";
    private static final String COMPRESSED_TOTAL_SIZE = "compressed_total_size";
    private static final String IS_COMPRESSED = "is_compressed";
    private static final String FILE_TYPE = "file_type";
    private static final String VIDEO_TYPE_IMAGE = "image";
    private static final String VIDEO_TYPE_VIDEO = "video";


    /**
     * 是否是图片record
     */
    private static boolean isImageRecord(FileUploadRecord fileUploadRecord){
        // The comparison ignores case and is false when file_type is absent.
        return VIDEO_TYPE_IMAGE.equalsIgnoreCase(fileUploadRecord.getMetaInfoItem(FILE_TYPE));
    }

    /**
     * 是否是视频record
     */
    private static boolean isVideoRecord(FileUploadRecord fileUploadRecord){
        return VIDEO_TYPE_VIDEO.equalsIgnoreCase(fileUploadRecord.getMetaInfoItem(FILE_TYPE));
    }

    public static boolean isCompressed(FileUploadRecord fileUploadRecord){
        // A missing flag counts as not compressed.
        return fileUploadRecord.getMetaInfo().optBoolean(IS_COMPRESSED, false);
    }

}
