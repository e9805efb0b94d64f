/*
 * Gives the upload step headers and an HTTP request adapter, both drawn from the Settings2 passed
 * at construction. Headers come from settings.headerProvider and are an empty map when there is
 * none or it returns null. The adapter posts to the upload info's url with its app key. A
 * responseProvider, when set, stands in for the network post, and an encryptor, when set, replaces
 * the default encryption. Whether an error is rethrown depends on the shared errorHandler in
 * DataWingsEnv.sharedConfig.
 */
package com.uc.datawings;

import com.uc.datawings.DataWingsEnv.Protocol;
import com.uc.datawings.DataWingsEnv.Settings2;
import com.uc.datawings.upload.HttpRequestAdapter;
import com.uc.datawings.upload.RequestAdapter;

import java.util.HashMap;

public final class UploadConfig extends DataWingsEnv.UploadConfig {

    final Settings2 settings;
    public UploadConfig(Settings2 settings) {
        this.settings = settings;
    }

    /**
     * Provider errors are swallowed unless an errorHandler is set and shouldSuppress() returns
     * false, in which case they are rethrown. Without an errorHandler, an error gives an empty
     * map.
     */
    @Override
    public final HashMap<String, String> getUploadHeaders() {
        HashMap<String, String> uploadHeaders = null;

        if (settings.headerProvider != null) {
            try {
                uploadHeaders = settings.headerProvider.getUploadHeaders();
            } catch (Throwable throwable) {
                boolean rethrow = false;
                if (DataWingsEnv.sharedConfig.errorHandler != null
                        && !DataWingsEnv.sharedConfig.errorHandler.shouldSuppress()) {
                    rethrow = true;
                }

                if (rethrow) {
                    // Rethrowing a Throwable compiles because the try body declares no checked
                    // exceptions.
                    throw throwable;
                }
            }

            if (uploadHeaders == null) {
                uploadHeaders = null;
            }
        }

        return uploadHeaders != null ? uploadHeaders : new HashMap<String, String>();
    }

    @Override
    public final RequestAdapter getUploadAdapter() {
        // The upload info is read once here, so this adapter keeps that url and app key even if
        // the upload source later returns new ones.
        Protocol.UploadInfoProvider.UploadInfo uploadInfo = settings.uploadSource.getUploadInfo();

        RequestAdapter adapter = new HttpRequestAdapter(uploadInfo.url, uploadInfo.appKey) {

            @Override
            public final String getUuid() {
                return settings.uploadSource.getUploadInfo().mime;
            }

            @Override
            public final Protocol.Response post(String url, byte[] edData) {
                // A set responseProvider replaces the network post entirely.
                if (settings.responseProvider != null) {
                    return settings.responseProvider.getResponse();
                }

                return super.post(url, edData);
            }

            @Override
            public final RequestAdapter.EncryptStruct encrypt(byte[] rawData) {
                if (null == settings.encryptor) {
                    return super.encrypt(rawData);
                }

                // The encryptor's type and bytes are wrapped unchanged into the struct the base
                // adapter expects.
                Protocol.EncryptResult er = settings.encryptor.encrypt(rawData);
                return new RequestAdapter.EncryptStruct(er.encryptType, er.data);
            }
        };


        return adapter;
    }
}
