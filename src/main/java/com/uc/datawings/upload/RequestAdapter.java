/*
 * Sets out the upload contract RequestManager relies on: a base endpoint and an app name, a uuid
 * source, the POST itself, and a pre-upload encryption hook returning an EncryptStruct.
 */
package com.uc.datawings.upload;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.uc.datawings.DataWingsEnv;

public abstract class RequestAdapter {

    @Keep
    public static class EncryptStruct {
        public byte[] encryptData;

        @Nullable
        public String encryptType; // 要上传的数据是否进行了加密

        public EncryptStruct(@Nullable String et, byte[] ed) {
            encryptData = ed;
            encryptType = et;
        }
    }

    // endpoint地址
    public String mUrl;

    // 应用名称
    public String appName;

    public RequestAdapter(String url, String appName) {
        mUrl = url;
        this.appName = appName;
    }

    // 获取唯一id
    public abstract String getUuid();

    // 开始post
    public abstract DataWingsEnv.Protocol.Response post(String uploadUrl, byte[] uploadData);

    // 上传前的加密行为
    public abstract EncryptStruct encrypt(byte[] orignData);

}
