/*
 * Prepares a record before upload: it may compress the file, then, for a record without an upload
 * id, asks the server whether the file already exists or how to upload it. The response either
 * marks the record Uploaded with fid and thumbnail, or fills in endpoint, upload id, bucket,
 * object key, task_id, auth_info and callback, which UploadAuthHandler and UploadEventListener
 * read later. Part size and thread count come from the response metadata. A record that already
 * has an upload id skips the request and returns what the compression step returned.
 */
package com.uc.platform.flutter.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.flutter.httpupload.HttpUploadHelper;
import com.uc.platform.flutter.httpupload.compress.UploadCompressor;
import com.uc.platform.flutter.upload.util.VideoCoverUtils;
import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.callback.RecordProcessor;
import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.oss.FileUploadException;

import java.io.File;

import org.json.JSONObject;

public final class UploadPreHandler implements RecordProcessor {

    private final String bizId;

    private final OssUploadHandler config;

    UploadPreHandler(String bizId, OssUploadHandler config) {
        this.bizId = bizId;
        this.config = config;
    }

    @Override
    public boolean process(FileUploadRecord record, UploadUtils.ProgressListener progressTask) throws Exception {
        // An empty upload id marks a new record, or one reset by UploadEventListener.shouldRetry.
        boolean noUploadId = TextUtils.isEmpty(record.getUploadId());
        // Compression is only tried for records without an upload id, so a record that already has
        // one is not compressed again.
        boolean enableCompress = noUploadId
                && config.getBoolean("CONFIG_COMPRESS", false);
        boolean softwareCompress = config.getBoolean("CONFIG_SOFTWARE_COMPRESS", false);
        boolean result = UploadCompressor.prepareUpload(enableCompress, record, progressTask, softwareCompress);
        // For video-cover records the file name and timestamps come from the cover path in the
        // meta info; otherwise the record's own file is used.
        String filePath = VideoCoverUtils.isVideoCover(record)
                ? record.getMetaInfoItem("video_cover_file_path")
                : record.getFilePath();
        File file = new File(filePath);

        if (noUploadId) {
            String url = UCParamExpander.expandUCParamFromUrl(config.getString("CONFIG_PRE_URL"));

            HttpRequest.Builder reqBuilder = new HttpRequest.Builder();
            reqBuilder.url(url);
            reqBuilder.method("POST");
            reqBuilder.addHeader("Content-Type", "application/json");

            String timestamp = String.valueOf(System.currentTimeMillis());
            HttpUploadHelper.addAuthHeaders(reqBuilder, timestamp);

            JSONObject requestData = new JSONObject();
            // When compressed, the sha1 and size describe the compressed copy, with size 0 if
            // compressed_total_size is missing.
            requestData.put("sha1", UploadCompressor.isCompressed(record) ? record.getMetaInfoItem("compressed_sha1") : record.getSHA1());
            requestData.put("size", UploadCompressor.isCompressed(record)
                    ? record.getMetaInfo().optLong("compressed_total_size", 0L)
                    : record.getTotalSize());
            requestData.put("file_name", file.getName());
            requestData.put("format_type", record.getContentType());
            // Both timestamps use lastModified, which is 0 when the file does not exist.
            requestData.put("l_created_at", file.lastModified());
            requestData.put("l_updated_at", file.lastModified());
            requestData.put("biz_id", bizId);
            requestData.put("space_id", record.getMetaInfo().optString("space_id"));
            requestData.put("parent_type", record.getMetaInfo().optString("parent_type"));
            requestData.put("parent_id", record.getMetaInfo().optString("parent_id"));
            requestData.put("ext_info", record.getMetaInfo().optJSONObject("ext_info"));

            PlatformLog.d("UmpOssPlugin-" + bizId, "upload pre request:" + url + "\n" + requestData.toString());

            HttpUploadHelper.addUploadBody(reqBuilder, requestData.toString().getBytes(), true);

            String body = HttpUploadHelper.parseResponse(reqBuilder.build().execute());

            PlatformLog.d("UmpOssPlugin-" + bizId, "upload pre response:" + body);

            JSONObject resp = new JSONObject(body);
            int code = resp.getInt("code");
            if (code != 0) {
                throw new FileUploadException(code, resp.optString("message"));
            }

            JSONObject data = resp.getJSONObject("data");
            // getBoolean throws when finish is absent, failing the whole preparation.
            boolean uploadFinish = data.getBoolean("finish");
            if (uploadFinish) {
                // 文件已上传完成
                record.getMetaInfo().put("thumbnail", data.optString("thumbnail"));
                record.getMetaInfo().put("fid", data.optString("fid"));
                record.setState(FileUploadRecord.State.Uploaded);
            } else {
                // 未上传/分片上传
                record.setEndpoint(data.getString("upload_url"));
                record.setUploadId(data.getString("upload_id"));
                record.setBucketName(data.getString("bucket"));
                record.setObjectKey(data.getString("obj_key"));
                record.getMetaInfo().put("task_id", data.getString("task_id"));
                record.getMetaInfo().put("auth_info", data.optString("auth_info"));
                record.setCallback(data.optJSONObject("callback"));
            }

            // metadata is required even when finish is true; acc1 and acc2 are Base64-decoded,
            // empty when absent, and joined with "-".
            JSONObject metadata = resp.getJSONObject("metadata");
            String acc1 = metadata.optString("acc1");
            acc1 = new String(Base64.decode(acc1.getBytes(), Base64.NO_WRAP));
            String acc2 = metadata.optString("acc2");
            acc2 = new String(Base64.decode(acc2.getBytes(), Base64.NO_WRAP));
            record.getMetaInfo().put("acc_range", acc1 + "-" + acc2);
            // -1 is stored when the server omits these values.
            record.setPartSize(metadata.optLong("part_size", -1));
            record.setPartThread(metadata.optInt("part_thread", -1));
            // A successful pre request returns true whatever the compression step returned.
            result = true;
        }
        return result;
    }
}
