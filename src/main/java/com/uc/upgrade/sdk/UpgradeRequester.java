/*
 * Sends an upgrade check to the server and hands the parsed answer to a ClientListener.
 * requestUpgrade encodes the param with UpgradeProtoCodec, runs the bytes through the DataCipher,
 * then enqueues an HTTP POST. ResponseCallback reverses that path: it checks the status, decrypts
 * the body and parses it into ResultInfo. Each failing stage stops the chain and reports its own
 * numeric code to onError, and success goes to onSuccess. cipher is used without a null check on
 * both paths, and callback is used without one once a request reaches the network.
 */
package com.uc.upgrade.sdk;

import com.uc.platform.base.service.net.HttpCallback;
import com.uc.platform.base.service.net.HttpException;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.upgrade.UpgradeLog;
import com.uc.upgrade.UpgradeStats;
import com.uc.upgrade.core.DataCipher;
import com.uc.upgrade.proto.model.ResultInfo;

/**
 * 升级请求类
 */
public class UpgradeRequester {
    static final String TAG = "upgrade." + UpgradeRequester.class.getSimpleName();

    /**
     * 确认是否使用加密 (默认使用)
     */
    public boolean useEncryption = true;
    public ClientListener callback;
    public DataCipher cipher;
    UpgradeProtoCodec encoder = new UpgradeProtoCodec();

    /**
     * 升级请求
     *
     * @param upgradeParam 升级参数
     */
    public final void requestUpgrade(final UpgradeParam upgradeParam) {
        //pb encode
        byte[] byteRequest = encoder.encodeParam(upgradeParam);
        // A null or empty encoding aborts before encryption; the listener gets 101 and the stats
        // record 102.
        if (byteRequest == null || byteRequest.length <= 0) {

            UpgradeLog.e(TAG, "encode upgradeParam to pb fail, return byte[] is null, return directly.");
            if (callback != null) {
                callback.onError(upgradeParam, 101, "encode upgradeParam to pb fail.");
            }

            // logs
            UpgradeStats.logRequest(upgradeParam, 102);

            return;
        }

        //encrypt data
        byteRequest = cipher.encrypt(useEncryption, byteRequest);
        if (byteRequest == null) {
            UpgradeLog.e(TAG, "encrypt data fail, return byte[] is null, return directly.");
            if (callback != null) {
                callback.onError(upgradeParam, 102, "encrypt data fail.");
            }

            // logs
            UpgradeStats.logRequest(upgradeParam, 103);

            return;
        }
        postRequest(upgradeParam, byteRequest);
    }

    /**
     * post 请求, 发送到远端服务器
     *
     * @param upgradeParam 请求参数
     * @param bytes        需要上传的数据 (经过加密)
     */
    private void postRequest(UpgradeParam upgradeParam, byte[] bytes) {
        // The encrypted bytes go out as an octet-stream POST body to the param's server URL; the
        // outcome arrives later on ResponseCallback.
        HttpRequest httpRequest = new HttpRequest.Builder()
                .url(upgradeParam.getServerUrl())
                .addHeader("Content-Type", "application/octet-stream")
                .method("post")
                .upload(bytes)
                .requestBuilder()
                .build();
        httpRequest.enqueue(new ResponseCallback(upgradeParam));
        UpgradeLog.i(TAG, "post request --> , param:" + upgradeParam.toString());

        // logs
        UpgradeStats.logRequest(upgradeParam, 104);
    }

    /**
     * 响应回调
     */
    final class ResponseCallback implements HttpCallback {
        /**
         * Keeps the originating param so every outcome is reported against the request that
         * produced it.
         */
        private UpgradeParam upgradeParam;

        ResponseCallback(UpgradeParam upgradeParam) {
            this.upgradeParam = upgradeParam;
        }

        @Override
        public void onResponseStart(HttpRequest httpRequest, HttpResponse httpResponse) {

        }

        @Override
        public void onFailure(HttpRequest httpRequest, HttpException he) {
            UpgradeLog.i(TAG, "response <-- fail. upgradeParam:" + upgradeParam.toString());

            // Transport failures map to code 200 and carry the exception message.
            callback.onError(upgradeParam, 200, he.getMessage());
        }

        @Override
        public void onBodyReceived(HttpRequest httpRequest, HttpResponse httpResponse) {
            // Any status other than exactly 200, including other 2xx codes, gives 204 without
            // reading the body.
            if (!(200 == httpResponse.statusCode())) {

                UpgradeLog.i(TAG, "response <-- isSuccessful false. upgradeParam:" + upgradeParam.toString());

                callback.onError(upgradeParam, 204, "response un successful");
                return;
            }
            byte[] bytes = httpResponse.responseBody().data();

            // An empty body gives 201 before decrypt or parse is attempted.
            if (bytes.length <= 0) {

                UpgradeLog.e(TAG, "response <-- body is empty.");

                callback.onError(upgradeParam, 201, "response success, but body is empty");
                return;
            }

            // do decrypt
            byte[] decryptBytes = cipher.decrypt(bytes);
            if (decryptBytes == null) {

                UpgradeLog.e(TAG, "decrypt data fail, return byte[] is empty.");

                callback.onError(upgradeParam, 202, "decrypt data fail.");
                return;
            }

            // do parse
            ResultInfo upgReg = UpgradeProtoCodec.parseResponse(decryptBytes);
            if (upgReg == null) {

                UpgradeLog.e(TAG, "parse pb to UpgRet fail.");

                callback.onError(upgradeParam, 203, "parse pb to UpgRet fail.");
                return;
            }

            UpgradeLog.i(TAG, "response <-- success, upgReg:" + upgReg.toString());

            // 响应成功
            callback.onSuccess(upgradeParam, upgReg);
        }

        @Override
        public boolean onRedirect(String s) {
            return false;
        }
    }
}
