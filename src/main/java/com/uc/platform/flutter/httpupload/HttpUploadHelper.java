/*
 * Builds and reads the HTTP side of an upload: it adds login-dependent auth headers and an
 * optionally encrypted body to a request builder, and turns a response back into a string. The two
 * directions mirror each other. Outgoing bodies are encrypted and then Base64-encoded, and
 * incoming bodies are Base64-decoded and then decrypted. Both directions are marked by the "wg"
 * value of X-U-Content-Encoding. A separate helper builds a file name that keeps the original
 * file's extension.
 */
package com.uc.platform.flutter.httpupload;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.account.sdk.AccountApi;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.net.HttpException;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.platform.upload.oss.FileUploadException;

/**
 * 上传相关公共方法
 */
public final class HttpUploadHelper {

    /**
     * 添加鉴权相关的header
     *
     * @param builder     HttpRequest.Builder
     * @param vcode       服务端提供的标识
     */
    public static void addAuthHeaders(HttpRequest.Builder builder
            , String vcode) {
        // When no account is logged in, none of the three headers is added and the request goes
        // out without them.
        if (AccountApi.isLogin()) {
            builder.addHeader("X-U-KPS-WG", AccountApi.getServiceTicket());
            builder.addHeader("X-U-VCODE", vcode);
            builder.addHeader("X-U-SIGN-WG", AccountApi.getAccountValue(vcode));
        }
    }

    /**
     * Returns null for null or empty input and also when encryption throws; addUploadBody then
     * attaches no body at all.
     */
    private static byte[] encryptBody(byte[] uploadBody) {
        byte[] contentBytes = null;
        if (uploadBody != null && uploadBody.length > 0) {
            try {
                byte[] bytes = PlatformInnerAPI.encrypt(uploadBody);
                // NO_WRAP keeps the Base64 output free of line breaks, matching the NO_WRAP decode
                // in decryptBody.
                contentBytes = Base64.encode(bytes, Base64.NO_WRAP);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return contentBytes;
    }
    private static byte[] decryptBody(byte[] uploadBody) {
        byte[] contentBytes = null;
        if (uploadBody != null && uploadBody.length > 0) {
            try {
                byte[] bytes = Base64.decode(uploadBody, Base64.NO_WRAP);
                contentBytes = PlatformInnerAPI.decrypt(bytes);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return contentBytes;
    }

    /**
     * 添加提交参数 (指定 content-encoding)
     *
     * @param builder HttpRequest.Builder
     * @param body    上传的原始内容
     */
    public static void addUploadBody(HttpRequest.Builder builder, byte[] body, boolean isEnryptData) {
        // The marker header is added before encryption runs, whatever the outcome of encryptBody.
        if (isEnryptData) {
            builder.addHeader("X-U-Content-Encoding", "wg");
            body = encryptBody(body);
        }
        if (body != null) {
            builder.upload(body);
        }
    }

    /**
     * Throws FileUploadException with code 0 for a missing response or body, a non-OK error, or an
     * empty result text; otherwise it returns the body as a string.
     */
    public static String parseResponse(HttpResponse response) throws FileUploadException {
        if (response == null || response.responseBody() == null) {
            throw new FileUploadException(0, "resp empty");
        }
        if (response.error() != HttpException.OK) {
            throw new FileUploadException(0, response.error().toString());
        }
        String result = null;
        // The header match ignores case. A failed decrypt yields null bytes, which ends in the
        // "result empty" exception below.
        if ("wg".equalsIgnoreCase(response.getHeaderValue("X-U-Content-Encoding"))) {
            byte[] bytes = decryptBody(response.responseBody().syncBodyStreamData());
            if (bytes != null && bytes.length > 0) {
                // new String(bytes) decodes with the platform default charset.
                result = new String(bytes);
            }
        } else {
            result = response.responseBody().syncBodyStreamString();
        }
        if (TextUtils.isEmpty(result)) {
            throw new FileUploadException(0, "result empty");
        }

        return result;
    }


    /**
     * Example: originName "a.b.jpg" and newName "42" give "42.jpg", because only the last dot
     * counts. "photo" with no dot gives "42". A null or empty originName is returned as is, and
     * newName is ignored.
     */
    public static String renameKeepExtension(String originName, String newName) {
        if (TextUtils.isEmpty(originName)) {
            return originName;
        }
        String original = originName;
        int extIndex = original.lastIndexOf('.');
        if (extIndex >= 0) {
            String ext = original.substring(extIndex);
            newName += ext;
        }
        return newName;
    }
}
