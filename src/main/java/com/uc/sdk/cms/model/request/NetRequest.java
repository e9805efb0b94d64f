/*
 * Holds one request's URL, callbacks, executor and tag; for de-duplication, identity is the tag
 * alone.
 */
package com.uc.sdk.cms.model.request;

import java.util.ArrayList;
import java.util.List;

public final class NetRequest {
    String url;
    List<ResultCallback> callbacks = new ArrayList<>();
    RequestExecutor executor;
    private Object tag;

    NetRequest(String url, RequestExecutor executor, Object tag) {
        this.url = url;
        this.executor = executor;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NetRequest)) {
            return false;
        }
        NetRequest request = (NetRequest) o;
        // Both tags must be non-null, so two requests without tags are equal only when they are
        // the same instance.
        return tag != null && request.tag != null && tag.equals(request.tag);
    }

    @Override
    public final int hashCode() {
        return tag == null ? 0 : tag.hashCode();
    }

    final void onSuccess(String response) {
        for (ResultCallback callback : callbacks) {
            callback.onSuccess(response);
        }
        // The executor is told only after every callback returns. A callback that throws skips
        // this step and leaves removal to the executor's finally block.
        executor.onComplete(this);
    }

    final void onFailure(int code, String message) {
        for (ResultCallback callback : callbacks) {
            callback.onFailure(code, message);
        }
        executor.onError(this);
    }
}
