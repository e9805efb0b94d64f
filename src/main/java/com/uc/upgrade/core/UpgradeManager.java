/*
 * Runs the upgrade check and component downloads. checkUpgrade sends the request through an
 * UpgradeRequester whose cipher frames outgoing data with a 16-byte header and unpacks replies.
 * UpgradeCallback turns the result into ComponentInfo objects, reports them to upgradeListener
 * and, when silentDownload is set, passes new versions to startDownload. startDownload validates
 * the component and either reuses a local file whose MD5 matches or starts a DownloadTask2, whose
 * DownloadCallback checks the MD5 and reports to downloadListener. Downloads that fail while
 * offline are queued in pendingTasks and restarted from onNetworkChanged; sApplicationContext must
 * be set before the constructor runs.
 */
package com.uc.upgrade.core;

import android.content.Context;
import android.text.TextUtils;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.Downloader;
import com.uc.browser.download.downloader.impl.DownloadTask2;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.upgrade.UpgradeLog;
import com.uc.upgrade.UpgradeStats;
import com.uc.upgrade.model.UpgradeResult;
import com.uc.upgrade.sdk.ClientListener;
import com.uc.upgrade.sdk.ComponentRequest;
import com.uc.upgrade.sdk.UpgradeRequester;
import com.uc.upgrade.sdk.net.NetworkChangeListener;
import com.uc.upgrade.sdk.net.NetworkStateChangeReceiver;
import com.uc.upgrade.sdk.net.NetworkStatus;
import com.uc.util.base.file.FileDeleter;
import com.uc.util.base.handler.ThreadUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 升级请求与组件下载的实现
 * */
public class UpgradeManager implements NetworkChangeListener {
    static final String TAG = "upgrade." + UpgradeManager.class.getSimpleName();
    /**
     * Static, and read by the constructor for Downloader.init and the files directory, so it must
     * be assigned before any UpgradeManager is created; while it is null, construction fails with
     * an exception.
     */
    public static Context sApplicationContext;

    /**
     * Read by UpgradeCallback after each successful response: when true, every returned component
     * with a new version is passed to startDownload right after the listener has been told.
     */
    public boolean silentDownload = false;
    /**
     * Overwritten by every startDownload call from that component's net_type. onNetworkChanged
     * reads it to decide whether pending tasks may resume.
     */
    private boolean wifiOnly = false;
    /**
     * Components whose download failed while the device was offline; guarded by the synchronized
     * methods below and drained by onNetworkChanged.
     */
    private List<ComponentInfo> pendingTasks = new ArrayList<>();
    /**
     * Cipher given to the requester: encrypt prepends a 16-byte header, and decrypt validates and
     * strips one, then optionally decrypts and gunzips the payload.
     */
    private DataCipher dataCipher = new DataCipher() {

        @Override
        public byte[] encrypt(boolean shouldEncrypt, byte[] data) {
            try {
                // 1、加密头（16字节）    2、加密数据
                byte[] encryptHeader = new byte[16];
                // Header starts zeroed; only bytes 0 to 3 are set below, and bytes 4 to 15 stay
                // zero.
                Arrays.fill(encryptHeader, (byte) 0);
                encryptHeader[0] = 0x5F;
                encryptHeader[1] = 0x00;
                byte[] encryptData = data;
                // Byte 2 records whether the payload was encrypted, using 0x1F, the same value
                // decrypt checks in that byte.
                if (shouldEncrypt) {
                    UpgradeLog.i(TAG, "encrypt upgrade data");
                    encryptHeader[2] = 0x1F;
                    encryptData = PlatformInnerAPI.encrypt(data);
                }
                else {
                    UpgradeLog.i(TAG, "upgrade data no encrypt");
                    encryptHeader[2] = 0x00;
                }
                encryptHeader[3] = (byte) 0xCE;

                // Output is header plus payload, e.g. 100 unencrypted bytes become a 116-byte
                // array. If PlatformInnerAPI.encrypt throws, the catch below logs it and the
                // method returns null.
                byte[] encryptBaseData = new byte[encryptData.length + 16];
                System.arraycopy(encryptHeader, 0, encryptBaseData, 0, encryptHeader.length);
                System.arraycopy(encryptData, 0, encryptBaseData, encryptHeader.length, encryptData.length);
                return encryptBaseData;
            }
            catch (Exception e) {
                UpgradeLog.exception(TAG, e, "encrypt exception.");
            }
            return null;
        }

        // Expects a 16-byte header in which bytes 0 and 3 are fixed markers, byte 1 equal to 0x01
        // flags gzip and byte 2 equal to 0x1F flags encryption; any other value in byte 1 or 2
        // means not zipped or not encrypted. Returns null on a short or bad header, on a
        // decryption exception, or when gunzip fails.
        @Override
        public byte[] decrypt(byte[] data) {
            // 头部为16字节
            int headerSize = 16;
            // 1、解密头  2、解密数据
            if (data.length < headerSize) {
                UpgradeLog.e(TAG, "decryptData headerSize < 16, illegal.");
                return null;
            }
            // 校验头部byte0 byte3
            if (data[0] != 0x60 || data[3] != (byte) 0xD0) {
                UpgradeLog.e(TAG, "decryptData, found byte[0],byte[3] is illegal.");
                return null;
            }
            // zip标识 00或01
            boolean isZip = data[1] == 0x01;
            // 加密标识 00或1F
            boolean isEncrypt = data[2] == 0x1F;
            // 校验完成，开始解密
            byte[] headData = data;
            // Payload is everything after the header; a 16-byte input yields an empty payload,
            // which unzip turns into null if the zip flag is set.
            byte[] contentData = new byte[headData.length - headerSize];
            System.arraycopy(headData, headerSize, contentData, 0, contentData.length);
            byte[] unzipData = null;
            if (isEncrypt) {
                UpgradeLog.i(TAG, "wsg encrypt data");
                try {
                    unzipData = PlatformInnerAPI.decrypt(contentData);
                }
                catch (Exception e) {
                    UpgradeLog.exception(TAG, e, "decrypt exception.");
                }
            }
            else {
                UpgradeLog.i(TAG, "data no encrypt");
                unzipData = contentData;
            }
            // Skipped when decryption failed, so the null from the decrypt step is returned as is.
            if (null != unzipData && isZip) {
                UpgradeLog.i(TAG, "upgrade data zip");
                unzipData = unzip(unzipData);
            }
            return unzipData;
        }
    };

    /**
     * 功能组件下载根目录
     */
    String downloadPath;
    /**
     * Starts as an empty EventSinkHolder set by the constructor, so callbacks can call it without
     * null checks; replace it to receive upgrade results.
     */
    public EventSinkHolder upgradeListener;
    /**
     * Likewise starts empty; for each download it receives success, failure with an error code,
     * and progress.
     */
    public DownloadListener downloadListener;
    private UpgradeRequester client ;
    private int taskThreads = 0;

    /**
     * Wires the cipher into the requester, registers for network changes, initialises the
     * downloader, gives each download task 4 threads and sets the download root to upgrade_path
     * under the app's files directory.
     */
    public UpgradeManager(){
        client = new UpgradeRequester();
        client.cipher = dataCipher;
        NetworkStateChangeReceiver.instance.addListener(this);
        Downloader.init(sApplicationContext);
        taskThreads = 4;
        downloadPath = sApplicationContext.getFilesDir() + File.separator + "upgrade_path";
        UpgradeLog.i(TAG,"default download path:" + downloadPath);
        upgradeListener = new EventSinkHolder(){
            @Override
            public  void onUpgradeSuccess(UpgradeParam upgradeParam, ComponentInfo responseData){}
            @Override
            public void onComponentsSuccess(UpgradeParam upgradeParam, Map<String, ComponentInfo> responseDatas){}
            @Override
            public void onUpgradeFailed(UpgradeParam request, int errorCode, String msg){}
        };
        downloadListener = new DownloadListener(){
            @Override
            public void onFailed(ComponentInfo componentInfo, int errorCode, String msg){}
            @Override
            public void onProgress(ComponentInfo componentInfo, File file, float progress){}
            @Override
            public void onSuccess(ComponentInfo componentInfo, File file){}
        };
    }

    // ====================================== sdk对外接口实现 ======================================

    public void setSilentDownload(boolean enbale) {
      client.useEncryption = enbale;
    }

    public void setOnlyWifiDownload(boolean onlyWifi) {
      wifiOnly = onlyWifi;
    }

    public void setEncrypt(boolean encrypt) {
      client.useEncryption = encrypt;
    }

    // 待恢复模块方法

    private synchronized boolean hasPendingTasks() {
        return !pendingTasks.isEmpty();
    }

    final synchronized void addPendingTask(ComponentInfo task) {
        pendingTasks.add(task);
    }

    final synchronized List<ComponentInfo> takePendingTasks() {
        List<ComponentInfo> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        return tasks;
    }
    // 待恢复模块方法结束标志
    // 发起升级请求
    public void checkUpgrade(UpgradeParam upgradeParam) {
        UpgradeLog.i(TAG, "--> upgrade, param:" + upgradeParam.toString());
        // Request stat 100 is logged before any check. With no connection, the listener gets error
        // 103, stat 101 follows and no request is sent.
        UpgradeStats.logRequest(upgradeParam, 100);
        // 无网络情况
        if (!NetworkStatus.isConnected()) {
            UpgradeLog.e(TAG, "upgrade --> not net connection.");
            upgradeListener.onUpgradeFailed(upgradeParam, 103, "no net connection");
            UpgradeStats.logRequest(upgradeParam, 101);
            return;
        }
        // A fresh UpgradeCallback is installed before each request; it reads the manager's current
        // silentDownload flag and listeners when the response arrives.
        client.callback = new UpgradeCallback();
        client.requestUpgrade(upgradeParam);
    }
    /**
     * Checks run in this order, and each stops the call with a listener failure: null component
     * (300), empty URL (301), no connection (304), server wifi-only limit without wifi (307), and
     * a name resolving outside the download root (300). A local file with a matching MD5 is
     * reported as success without downloading; otherwise a task is started, and only its callback
     * reports the result. Stat codes differ from listener codes, e.g. the wifi case gives 307 to
     * the listener but logs 309.
     */
    public void startDownload(ComponentInfo upgradeResponse) {
        if (upgradeResponse == null) {
            UpgradeLog.e(TAG, "startDownload get null upgradeResponse argument!");
            downloadListener.onFailed(null,300,
                    "startDownload(upgradeResponse = null)");
            return;
        }
        if (TextUtils.isEmpty(upgradeResponse.getDownloadUrl())) {
            UpgradeLog.e(TAG, "startDownload download url is empty.");
            downloadListener.onFailed(upgradeResponse, 301,
                    "download url is empty");
            UpgradeStats.logDownload(upgradeResponse, 303);
            return;
        }
        if (!NetworkStatus.isConnected()) {
            UpgradeLog.e(TAG, "download no net connection");
            downloadListener.onFailed(upgradeResponse,304,
                    "download no net connection");
            UpgradeStats.logDownload(upgradeResponse, 304);
            return;
        }

        // 服务端可限制仅在wifi下下载
        String netType = upgradeResponse.getParam("net_type");
        // Within this method only the string "2" sets wifiOnly; any other value or a missing param
        // clears it, and onNetworkChanged later applies that value to every pending task.
        if("2".equals(netType)) {
            wifiOnly = true;
            // 无wifi情况
            if (!NetworkStatus.isWifi()) {
                UpgradeLog.e(TAG, "server limit wifi download type:" +
                        netType + ", but not wifi network");
                downloadListener.onFailed(upgradeResponse, 307,
                        "server limit only wifi download but no wifi connection");
                UpgradeStats.logDownload(upgradeResponse, 309);
                return;
            }
        }
        else {
            wifiOnly = false;
        }
        // CreateTaskInfo below uses the same directory and name, and DownloadCallback rebuilds
        // this path for its MD5 check and progress reports.
        File downloadFile = new File(downloadPath, upgradeResponse.getName());
        if (!isInsideDownloadPath(downloadFile)) {
            UpgradeLog.e(TAG, "startDownload invalid component name:" + upgradeResponse.getName());
            downloadListener.onFailed(upgradeResponse, 300,
                    "invalid component name");
            return;
        }
        // 本地文件存在，则直接返回，不用再下载
        if (checkMd5(downloadFile,upgradeResponse.getMd5())) {
            // Reached when the local file's MD5 equals the server's; a missing file or a mismatch
            // goes on to start a new download.
            UpgradeLog.w(TAG, "download file has exist:" + downloadFile.getAbsolutePath());
            downloadListener.onSuccess(upgradeResponse, downloadFile);
            UpgradeStats.logDownload(upgradeResponse, 306);
            return;
        }

        // 创建下载任务
        CreateTaskInfo createInfo = new CreateTaskInfo(upgradeResponse.getDownloadUrl(),
                downloadPath, upgradeResponse.getName());
        // 设置已存在文件时，任务的处理策略：重复使用
        createInfo.existFileOperation = CreateTaskInfo.ExistFileOperation.REUSE;
        // Size comes from the upgrade response. The MD5 is not passed to the task and is checked
        // only after the task succeeds.
        createInfo.fileSize = upgradeResponse.getSize();
        DownloadTask2 downloadTaskNew = new DownloadTask2(createInfo, new DownloadCallback(upgradeResponse));
        downloadTaskNew.setThreadCount(taskThreads);
        downloadTaskNew.start();

        // Stat 300 marks only the start; success, MD5 failure and network failure are logged later
        // by DownloadCallback.
        UpgradeStats.logDownload(upgradeResponse, 300);
    }
    // NetworkChangeListener接口实现
    @Override
    public void onNetworkChanged(boolean newConnection, int netCategory) {
        // Pending tasks resume only when the new state is connected and, if wifiOnly is set,
        // netCategory is 0; e.g. wifiOnly true with netCategory 1 leaves the queue untouched until
        // a later change.
        boolean isConnected = newConnection;
        boolean condWifiLimit = !wifiOnly || (0 == netCategory);
        isConnected = isConnected && condWifiLimit;
        if (isConnected && hasPendingTasks()) {
            // 网络恢复后重新启动待恢复的下载任务
            ThreadUtils2.post(ThreadUtils2.TYPE_WORK, new Runnable() {
                public void run() {
                    List<ComponentInfo> tasks = takePendingTasks();
                    for (ComponentInfo taskEntity : tasks) {
                        UpgradeLog.i(TAG, "recover download task:" + taskEntity.getName());
                        // Each resumed task passes through all of startDownload's checks again. A
                        // check that fails there reports a new failure.
                        startDownload(taskEntity);
                        UpgradeStats.logDownload(taskEntity, 307);
                    }
                }
            }, null, 0L);
        }
    }

    // ====================================== util或业务方法 ======================================

    private boolean isInsideDownloadPath(File file) {
        // Compares canonical paths, so ".." segments and symlinks are resolved first. With root
        // /files/upgrade_path, name a.zip passes, while ../x resolves to /files/x and fails; the
        // appended separator also rejects a sibling such as upgrade_path2 and the root itself. An
        // IOException counts as outside.
        try {
            String base = new File(downloadPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        }
        catch (IOException e) {
            UpgradeLog.exception(TAG, e, "resolve download file fail.");
        }
        return false;
    }

    /**
     * 校验md5，通过md5比较，从而验证文件
     * @param file     本地已下载文件
     * @param newMd5   新版功能组件md5校验码
     */
    static boolean checkMd5(File file, String newMd5) {
        // True only for an existing file whose computed MD5 equals newMd5 by TextUtils.equals; any
        // Throwable while hashing is logged and treated as a mismatch.
        try {
            if (file.exists()) {
                String fileMd5 = FileDeleter.getFileMd5(file);
                return TextUtils.equals(fileMd5, newMd5);
            }
        }
        catch (Throwable e) {
            UpgradeLog.exception(TAG, e, "check Md5 fail.");
        }
        return false;
    }

    /**
     * Gunzips data in 4096-byte reads. Returns null for null or empty input and for any exception,
     * such as input that is not gzip. The output is assigned only after the whole stream has been
     * read, so partial data is never returned.
     */
    static byte[] unzip(byte[] data) {
        byte[] byteOutput = null;
        if (null == data || data.length == 0) {
            return byteOutput;
        }

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            GZIPInputStream gis = new GZIPInputStream(bais);
            byte[] buf = new byte[4096];
            int num = -1;
            while ((num = gis.read(buf)) != -1) {
                bos.write(buf, 0, num);
            }
            gis.close();
            gis = null;
            byteOutput = bos.toByteArray();
            bais.close();
            bais = null;
            bos.close();
            bos = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return byteOutput;

    }
    // ====================================== 通信回调 ======================================

    final class UpgradeCallback implements ClientListener {

        /**
         * Handles three modes: 1 and 2 yield a single app response, and 3 yields a map of
         * component responses keyed by name. For any other mode, nothing reaches the listener.
         */
        @Override
        public void onResponse(com.uc.upgrade.sdk.UpgradeParam upgradeParam, UpgradeResult.ResultInfo resultInfo) {
            // 应用升级（模式1、2）
            if (1 == upgradeParam.getUpgradeMode() || 2 == upgradeParam.getUpgradeMode()) {
                UpgradeResponse response = new UpgradeResponse();
                // 成功且有新版本信息时
                if (1 == resultInfo.status) {
                    // Status 1 marks a new app version. The response name is the request's product
                    // id, and extension params are copied into customKeyValues, where later keys
                    // overwrite earlier ones.
                    response.hasNewVersion = true;
                    response.publishType = resultInfo.publishType;
                    response.name = upgradeParam.getProductId();
                    response.version = resultInfo.version;
                    response.downloadUrl = resultInfo.downloadUrl;
                    response.size = resultInfo.size;
                    response.md5 = resultInfo.md5;
                    if (resultInfo.getNoticeInfo() != null) {
                        response.upgradeNotice = resultInfo.getNoticeInfo().content;
                    }

                    List<UpgradeResult.ResultParam> publicParams = resultInfo.params;
                    if (null != publicParams && !publicParams.isEmpty()) {
                        for (UpgradeResult.ResultParam param : publicParams) {
                            response.customKeyValues.put(param.key, param.value);
                        }
                    }
                }
                else {
                    // Any other status means no new version, and only the cutpeak flag is filled.
                    response.hasNewVersion = false;
                    response.isCutPeak = hasCutPeak(resultInfo);
                }
                UpgradeLog.i(TAG, "response app success, response:" + response);
                UpgradeStats.logResponse(upgradeParam, response);
                // The listener takes the core UpgradeParam type, so the request passed in must be
                // that class.
                upgradeListener.onUpgradeSuccess((UpgradeParam) upgradeParam, response);
                // 静默下载
                if (silentDownload && response.hasNewVersion) {
                    // Silent download starts after the listener call, so the listener sees the
                    // response before any download callback.
                    UpgradeLog.i(TAG, "silent download start for:" + response.name);
                    startDownload(response);
                }
            }
            else if (3 == upgradeParam.getUpgradeMode()){
                // Status 4 with a non-empty component list gives one new-version entry, with
                // publishType -1, per returned component. Otherwise every requested component gets
                // a no-new-version entry carrying the shared cutpeak flag.
                boolean componentCutPeak = false;
                List<ComponentRequest> componentRequestList = upgradeParam.getAppList();
                Map<String, ComponentInfo> responseMap = new HashMap<>();
                //成功且有功能组件返回
                if (4 == resultInfo.status && resultInfo.components != null && !resultInfo.components.isEmpty()) {
                    // 每个功能组件遍历
                    for (UpgradeResult.ComponentResult app : resultInfo.components) {
                        UpgradeResponse response = new UpgradeResponse();
                        response.hasNewVersion = true;
                        response.isCutPeak = false;
                        response.publishType = -1;
                        response.name = app.name;
                        response.version = app.version;
                        response.downloadUrl = app.downloadUrl;
                        response.size = app.size;
                        response.md5 = app.md5;

                        // 组件的扩展参数
                        List<UpgradeResult.ResultParam> paramList = app.params;
                        if (null != paramList && !paramList.isEmpty()) {
                            for (UpgradeResult.ResultParam param : paramList) {
                                response.customKeyValues.put(param.key, param.value);
                            }
                        }
                        // Keyed by name, so when two returned components share a name only the
                        // last stays in the map, though each is logged.
                        responseMap.put(response.name, response);
                        UpgradeStats.logResponse(upgradeParam, response);
                    }
                }
                else {
                    // 测试中去峰
                    componentCutPeak = hasCutPeak(resultInfo);
                    // 无新版本
                    for (ComponentRequest component : componentRequestList) {
                        UpgradeResponse response = new UpgradeResponse();
                        response.hasNewVersion = false;
                        response.isCutPeak = componentCutPeak;
                        response.name = component.getName();
                        responseMap.put(response.name, response);
                        UpgradeStats.logResponse(upgradeParam, response);
                    }
                }
                UpgradeLog.i(TAG, "response components success:" + responseMap.toString());
                upgradeListener.onComponentsSuccess((UpgradeParam) upgradeParam, responseMap);
                // 静默下载
                if (silentDownload) {
                    // Only entries with hasNewVersion are downloaded, which are exactly those
                    // built in the status-4 branch.
                    for (ComponentInfo response : responseMap.values()) {
                        if (response.hasNewVersion()) {
                            UpgradeLog.i(TAG, "silent download start for:" + response.getName());
                            startDownload(response);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(com.uc.upgrade.sdk.UpgradeParam upgradeParam, int errorCode, String msg) {
            // Reports ev_id 201 under the response event with the error code and message, then
            // forwards the same code and message to upgradeListener.
            Map<String,String> errorParams = UpgradeStats.
                    requestParams(upgradeParam);
            errorParams.put("err_code", String.valueOf(errorCode));
            errorParams.put("err_msg", msg);
            errorParams.put("ev_id", "201");
            UpgradeStats.send("response", errorParams);
            UpgradeLog.e(TAG, "onFail, errorCode:" + errorCode + ", msg:" + msg);
            upgradeListener.onUpgradeFailed((UpgradeParam) upgradeParam, errorCode, msg);
        }

        /**
         * True only when some param has key cutpeak and value exactly "true"; a null or empty
         * param list gives false.
         */
        private boolean hasCutPeak(UpgradeResult.ResultInfo result) {
            List<UpgradeResult.ResultParam> publicParams = result.params;
            if (null != publicParams && !publicParams.isEmpty()) {
                for (UpgradeResult.ResultParam param : publicParams) {
                    if (TextUtils.equals(param.key, "cutpeak") &&
                            TextUtils.equals(param.value, "true")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    // ====================================== 下载回调 ======================================

    /**
     * 每个功能组件都有一个下载回调，保存组件对象
     */
    final class DownloadCallback implements com.uc.browser.download.downloader.impl.DownloadTask2.DownloadTaskListener {
        private ComponentInfo component;
        DownloadCallback(ComponentInfo component) {
            this.component = component;
        }

        @Override
        public void onTaskCreated(CreateTaskInfo createTaskInfo) {}

        @Override
        public void onTaskStarted(DownloadTask2 downloadTask) {}

        @Override
        public void onTaskResponse(DownloadTask2 downloadTask) {}

        @Override
        public void onDownloadSuccess() {
            // A finished transfer is not enough: the file at downloadPath/name must match the
            // expected MD5, otherwise the listener gets 302 and the error stat is logged.
            UpgradeLog.i(TAG, "onDownloadTaskSuccess, info:" + component.toString());
            // 下载成功，校验文件md5
            File downloadFile = new File(downloadPath, component.getName());
            if (checkMd5(downloadFile, component.getMd5())) {
                UpgradeLog.i(TAG, "onDownloadTaskSuccess, md5 check success.");
                downloadListener.onSuccess(component, downloadFile);
                UpgradeStats.logDownload(component, 301);
            }
            else {
                UpgradeLog.e(TAG, "onDownloadTaskSuccess, md5 check fail");
                String errorMsg = "download file md5 mismatch";
                downloadListener.onFailed(component, 302, errorMsg);
                UpgradeStats.logDownloadError(component, 302);
            }
        }

        @Override
        public void onTaskPaused(DownloadTask2 downloadTask) {}

        @Override
        public void onTaskRemoved(DownloadTask2 downloadTask) {}
        @Override
        public void onDownloadFailed(DownloadTask2 downloadTask) {
            // Connectivity at failure time decides the path. While connected, the downloader's own
            // error code is reported; while offline, the component is queued for onNetworkChanged
            // and reported as 306.
            UpgradeLog.e(TAG, "onDownloadTaskFailed, info:" + component.toString() + ", --> error:"
                    + downloadTask.errorCode + ", msg:" + downloadTask.errorMessage);
            // 网络断开引起的下载失败，需要放入待执行队列，网络恢复后可继续
            if (NetworkStatus.isConnected()) {
                downloadListener.onFailed(component, downloadTask.errorCode, downloadTask.errorMessage);
                UpgradeStats.logDownloadError(component, downloadTask.errorCode);
            }
            else {
                UpgradeLog.e(TAG, "network change disconnect, add this task to recover list.");
                addPendingTask(component);
                downloadListener.onFailed(component,
                        306, "net was disconnect");
                UpgradeStats.logDownloadError(component, 306);
            }
        }

        @Override
        public void onSpeedChanged(DownloadTask2 downloadTask) {
            // Progress is the downloaded fraction of the content length, e.g. 512 of 2048 bytes
            // reports 0.25.
            long totalSize = downloadTask.taskInfo.mContentLength;
            long currSize = downloadTask.taskInfo.downloadedSize;
            UpgradeLog.i(TAG, "onDownloadTaskSpeedChanged, totalSize:" + totalSize + ", currSize:" + currSize);
            File downloadFile = new File(downloadPath, component.getName());
            downloadListener.onProgress(component, downloadFile, (float) currSize / totalSize);
        }

        @Override
        public void onRetry(DownloadTask2 downloadTask, int retryCount) {
            UpgradeLog.i(TAG, "retryCount:" + retryCount + " for:" + component.toString());
        }
    }
}
