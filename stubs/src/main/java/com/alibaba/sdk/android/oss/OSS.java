// Stand-in for the OSS Android SDK's OSS interface (fork: obfuscated b_2): only the multipart upload the app runs.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.RequestCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

public interface OSS {
    /** The callback (may be null) hears onStart when the upload completed, onFailure when it failed. */
    <T extends OSSResult> OSSAsyncTask<T> asyncMultipartUpload(MultipartUploadRequest request, RequestCallback callback);
}
