/*
 * Receives upload requests through onUpload and wraps each payload in an UploadTask run on the
 * three-thread UploadExecutor. The task builds a signed query URL from the RequestAdapter and
 * posts with up to three attempts. MatcherHelper's handler then processes the reply, and this
 * class's single response thread calls LibDataWings.onResponse with the stored handle and request
 * index. In debug mode the task also writes the decoded request payload to a per-env log file
 * under the app's external files directory. onEncrypt exposes the adapter's encryption hook.
 */
package com.uc.datawings.upload;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.uc.datawings.DataWingsEnv;
import com.uc.datawings.UploadEntrance;
import com.uc.datawings.compress.GzipDecoder;
import com.uc.datawings.debug.DebugBridgeManager;
import com.uc.datawings.match.MatcherHelper;
import com.uc.datawings.nativelib.LibDataWings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传时候支持三种类型
 * 1. 实时上传
 * 2. 定时上传
 * 3. 上次失败的上传
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RequestManager {
    /**
     * Upload type codes are 0 realtime, 1 timing and 2 retry; onUpload tests the raw values 1 and
     * 2 using the same scheme.
     */
    private static int TYPE_REALTIME = 0;
    static int TYPE_TIMING = 1;
    static int TYPE_RETRY = 2;

    /**
     * Given at construction and passed back unchanged as the first argument of each onResponse
     * call.
     */
    long nativeHandle;
    RequestAdapter mAdapter;

    @NonNull
    DataWingsEnv mEnv;

    /**
     * One response thread shared by all managers. The first constructor call starts it and later
     * ones reuse it, so response callbacks run one at a time in post order.
     */
    static Handler sHandler;

    @Keep
    private RequestManager(long index, String appId) {
        nativeHandle = index;
        mEnv = DataWingsEnv.find(appId);
        // The adapter reference is captured once here and used by onEncrypt and every UploadTask.
        mAdapter = mEnv.getUploadConfig().getUploadAdapter();
        if (sHandler == null) {
            HandlerThread handlerThread = new HandlerThread("dws_respnse");
            handlerThread.start();
            sHandler = new Handler(handlerThread.getLooper());
        }
    }

    @Keep
    private void onUpload(String appName, int index, int uploadType, String appVersion, String zipType,
                          String encType, String uploadTypes,byte[] data) {
        String typeStr = "realtime";
        if (uploadType == 1) {
            typeStr = "timing";
        } else if (uploadType == 2) {
            typeStr = "retry";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("异步上传!, req index = ").append(index)
                .append(", type = ").append(typeStr)
                .append(", pkg upload type = ").append(uploadTypes);
        // 上传默认都为异步
        UploadTask task = new UploadTask(appName, index, uploadType, appVersion, zipType, encType, uploadTypes, data);
        // Runs off the caller's thread. With three pool threads and an unbounded queue, further
        // uploads wait in submission order.
        UploadExecutor.getInstance().execute(task);
    }

    @Nullable
    @Keep
    private RequestAdapter.EncryptStruct onEncrypt(byte[] orginData) {
        // Returns null when no adapter is configured. Otherwise the adapter decides;
        // HttpRequestAdapter, for example, returns the bytes unchanged with a null type.
        if (null == mAdapter) {
            return null;
        }
        return mAdapter.encrypt(orginData);
    }

    /**
     * Carries one upload's parameters. appId holds the appName given to onUpload and is used to
     * look up the hit vid.
     */
    final class UploadTask implements Runnable {
        private String appId;
        int mIndex;
        private int uploadType;
        private String version;
        private String zipType;
        private String encType;
        private String pkgUploadType;
        private byte[] mData;

        public UploadTask(String appId, int index, int uploadType, String appVersion, String zipType,
                          String encType, String uploadType2, byte[] data) {
            this.appId = appId;
            mIndex = index;
            this.uploadType = uploadType;
            version = appVersion;
            this.zipType = zipType;
            this.encType = encType;
            pkgUploadType = uploadType2;
            mData = data;
        }

        @Override
        public final void run() {
            // 生成目标url
            String uploadUrl = null;
            String url = mAdapter.mUrl;
            // debug模式下有可能替换原始url
            if (DebugBridgeManager.hasBridgeUrl()) {
                // A debug bridge URL replaces the adapter endpoint entirely, and the query is then
                // built in the same way.
                url = DebugBridgeManager.getBridgeUrl();
            }
            // 命中的vid
            String hitVid = null;
            // 只有定时上传需要带上vid
            if (uploadType == TYPE_TIMING) {
                // Only timing uploads with matching enabled carry a vid. A non-null hitVid later
                // adds the extra response parameters.
                if (UploadEntrance.sMatchEnabled) {
                    // 获得命中的vid
                    hitVid = MatcherHelper.getVidString(appId);
                }
            }
            final String applicationChannel = mAdapter.appName;
            final String applicationVersion = version;
            String uuid = mAdapter.getUuid();
            // A URL is built only when the endpoint is non-null and the uuid is non-empty.
            // Otherwise uploadUrl stays null, nothing is posted, and the response callback gets
            // codes -1 and a null body.
            if (url != null) {
                StringBuilder postUrlBuilder = new StringBuilder(url);
                if (uuid != null && uuid.length() != 0) {
                    // Picks the separator so chk is always the first query parameter: an endpoint
                    // ending in ? gets chk=, one already holding ? gets &chk=, and any other gets
                    // ?chk=.
                    if (url.endsWith("?")) {
                        postUrlBuilder.append("chk=");
                    } else if (url.contains("?")) {
                        postUrlBuilder.append("&chk=");
                    } else {
                        postUrlBuilder.append("?chk=");
                    }
                    // The check value is the last eight characters of UploadSigner.digest over app
                    // name, uuid, version and a fixed suffix, concatenated in that order. A null
                    // version is concatenated as the text null.
                    String md5 = UploadSigner.digest(applicationChannel + uuid + applicationVersion + "CHK_SALT_PLACEHOLDER");
                    postUrlBuilder.append(md5.substring(md5.length() - 8, md5.length()));
                    if (applicationVersion != null) {
                        postUrlBuilder.append("&vno=").append(applicationVersion);
                    }
                    if (encType != null) {
                        postUrlBuilder.append("&enc=").append(encType);
                    }

                    // zip is sent only when non-empty, while enc above is sent for any non-null
                    // value, including an empty one.
                    if (zipType != null && zipType.length() != 0) {
                        postUrlBuilder.append("&zip=").append(this.zipType);
                    }

                    // Only the uuid passes through encodeUuid; the app name and the other values
                    // are appended as given.
                    postUrlBuilder.append("&uuid=").append(UploadSigner.encodeUuid(uuid));
                    postUrlBuilder.append("&app=").append(applicationChannel);
                    if (pkgUploadType != null && pkgUploadType.length() > 0) {
                        postUrlBuilder.append("&upload_type=").append(pkgUploadType);
                    }
                    if (hitVid != null) {
                        // With a hit vid the query adds proto_ver=1, repeats zip and enc as
                        // rsp_zip and rsp_enc, and ends with hit_vid.
                        postUrlBuilder.append("&proto_ver=1");
                        if (zipType != null && zipType.length() != 0) {
                            postUrlBuilder.append("&rsp_zip=").append(zipType);
                        }
                        if (encType != null) {
                            postUrlBuilder.append("&rsp_enc=").append(encType);
                        }
                        postUrlBuilder.append("&hit_vid=").append(hitVid);
                    }
                    uploadUrl = postUrlBuilder.toString();
                }
            }
            DataWingsEnv.Protocol.Response response2 = null;
            // i counts failed attempts. The loop stops at the first reply with code 200 and a
            // non-null body, or after three failures, leaving response2 as the last attempt's
            // result.
            int i = 0;
            if (uploadUrl != null) {
                // 发起请求
                while (3 > i) {
                    response2 = mAdapter.post(uploadUrl, mData);
                    StringBuilder sb = new StringBuilder();
                    sb.append("请求返回，index = ").append(mIndex)
                            .append(", 返回code = ").append(response2 == null ? -1 : response2.mCode)
                            .append(", 返回内容长度 = ").append(response2 == null || response2.body == null ? 0 : response2.body.length);
                    if (response2 == null || response2.mCode != 200 || response2.body == null) {
                        i++;
                        continue;
                    } else {
                        break;
                    }
                }
            }
            // Both codes are -1 and the body is null when no request was made or post returned
            // null; HttpRequestAdapter itself sets subCode to 0.
            int innerCode = response2 == null ? -1 : response2.subCode;
            int outerCode = response2 == null ? -1 : response2.mCode;
            byte[] outerBody = response2 == null ? null : response2.body;
            if (mEnv.isDebug()) {
                String typeStr = uploadType == TYPE_TIMING ? "timing" : (
                        uploadType == TYPE_RETRY ? "retry" : "realtime");
                StringBuilder rstb = new StringBuilder();
                rstb.append("同步请求，index = ").append(mIndex)
                        .append(", req_type = ").append(typeStr)
                        .append(", req_vid = ").append(hitVid)
                        .append(", req_zip = ").append(zipType)
                        .append(", req_enc = ").append(encType)
                        .append(", req_size = ").append(mData == null ? 0 : mData.length)
                        .append(", rsp_code = ").append(response2 == null ? "null" : response2.mCode)
                        .append(", rsp_size = ").append(outerBody == null ? "null" : outerBody.length)
                        .append(", rsp_data = ").append(outerBody == null ? "null" : new String(outerBody));
            }
            final byte[] responseBody = outerBody;
            final int subCode = innerCode;
            final int code = outerCode;

            /**
             * 处理返回的数据
             */
            MatcherHelper.handler.post(new Runnable() {
                @Override
                final public void run() {
                    // Processing runs on MatcherHelper's handler, and the result then hops to this
                    // class's response thread. Callbacks are therefore serialized there even
                    // though uploads finish on several pool threads.
                    byte[] processed = MatcherHelper.processResponse(mEnv.key, responseBody);
                    // onResponseNative receives subCode before the HTTP code, in
                    // LibDataWings.onResponse's argument order; the length is 0 when processing
                    // yields null.
                    sHandler.post(new Runnable() {
                        @Override
                        final public void run() {
                            // 回调到native层
                            onResponseNative(
                                    nativeHandle,
                                    mIndex,
                                    subCode,
                                    code,
                                    processed,
                                    processed != null ? processed.length : 0
                            );
                        }
                    });
                }
            });

            // 如果是debug模式
            if (mEnv.isDebug()) {
                // 取消息bytes: 解密、gzip解压后 -> string
                byte[] debugData;
                // Runs on the upload thread after the response work is queued, so it overlaps with
                // processing and does not delay the callback.
                DataWingsEnv.Protocol.Encryptor encryptor = mEnv.settings.encryptor;
                if (null == encryptor // 用户不用加密
                        || null == encType // 本身便没加密
                        || !encType.equals(encryptor.getType())
                ) {
                    // Raw bytes are kept when there is no encryptor, the upload was unencrypted,
                    // or its type differs from the encryptor's; only a matching type is decrypted.
                    debugData = mData;
                } else {
                    // 用户要求加密
                    debugData = encryptor.decrypt(mData).data;
                }
                // 如果用户使用了gzip
                if ("gzip".equals(zipType)) {
                    // Decompressed only for the exact value gzip; any other zip type leaves the
                    // bytes as they are.
                    debugData = GzipDecoder.gunzip(debugData);
                }

                String log = new String(debugData);
                File externalDir = DataWingsEnv.sharedConfig.mApplication.getExternalFilesDir(null);
                // Without an external files directory the whole debug log is skipped.
                if (externalDir == null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("获取sdcard路径失败, index = ").append(mIndex);
                    return;
                }
                // 自定义目录
                File customDir = new File(externalDir.getPath() + "/datawings/" + mEnv.key);
                if (!customDir.exists()) {
                    customDir.mkdirs();
                }
                // rspNull depends only on whether a body arrived, not on the status code, so a
                // non-200 reply with a body counts as a response.
                boolean rspNull = (response2 == null || response2.body == null);
                String tmpRspString = null;
                // Backticks and slashes become underscores so the reply text can sit in a file
                // name without adding path levels. Everything after body= is cut down to body=...
                if (!rspNull) {
                    // 格式化响应,把`号和/号修改为_号
                    tmpRspString = new String(response2.body).replace('`', '_').replace('/', '_');
                    // 如果还有body就处理
                    if (tmpRspString.contains("body=")) {
                        int index = tmpRspString.indexOf("body=");
                        tmpRspString = tmpRspString.substring(0, index) + "body=...";
                    }
                }
                final String rspString = tmpRspString;
                String upType = "realtime";
                if (uploadType == TYPE_TIMING) {
                    upType = "timing";
                } else if (uploadType == TYPE_RETRY) {
                    upType = "retry";
                }
                String saveDir = customDir.getPath();
                // Example: version 2.1 and a timing upload with no body give
                // wa_upload_2.1.timing.rspnull.log, and the next such upload overwrites that file.
                final String saveName = "wa_upload_" + version + "." + upType + "." + (rspNull ? "rspnull" : rspString) + ".log";
                StringBuilder sbb = new StringBuilder();
                sbb.append("debug 输出请求数据，index = ").append(mIndex)
                        .append(", upload file = ").append(saveDir).append("/").append(saveName)
                        .append(", data.size = ").append(log.length());
                // 每个模块放在独立的文件夹下
                new File(saveDir).mkdirs();
                File file = new File(saveDir + "/" + saveName);

                FileOutputStream outputStream = null;
                try {
                    // Writes the decoded payload plus a newline; write errors are only printed.
                    outputStream = new FileOutputStream(file);
                    outputStream.write(debugData);
                    outputStream.write("\n".getBytes());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 如果本次响应正常, 删除上次响应异常的本地文件
                if (!rspNull || "retry".equals(upType)) {
                    // Cleanup rule: a reply with a body removes all three rspnull logs for this
                    // version. A retry removes the realtime and timing ones even when it failed,
                    // and keeps its own retry log.
                    String rmFilePath = saveDir + "/" + "wa_upload_" + version + ".realtime.rspnull.log";
                    new File(rmFilePath).delete();
                }

                if (!rspNull || "retry".equals(upType)) {
                    String rmFilePath = saveDir + "/" + "wa_upload_" + version + ".timing.rspnull.log";
                    new File(rmFilePath).delete();
                }

                if (!rspNull) {
                    String rmFilePath = saveDir + "/" + "wa_upload_" + version + ".retry.rspnull.log";
                    new File(rmFilePath).delete();
                }
            }
        }
    }

    /**
     * Passes the response to LibDataWings.onResponse unchanged; it is called only from the
     * response thread.
     */
    void onResponseNative(long index, int index2, int code, int code2, @Nullable byte[] body, int length) {
        LibDataWings.onResponse(index, index2, code, code2, body, length);
    }

}
