package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * 对请求过程和结果进行回调。
 */
public interface RequestCallback<T1 extends OSSRequest, T2 extends OSSResult> {

    /**
     * 请求执行成功（调用方据此将记录标为已上传）。
     *
     * @param request 发起请求的原始对象。
     */
    void onStart(T1 request);

    /**
     * 请求出现异常，有客户端Exception与服务端Exception两种。
     *
     * @param request       发起请求的原始对象。
     * @param clientException 异常描述。
     * @param serviceException   异常描述。
     */
    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);

}
