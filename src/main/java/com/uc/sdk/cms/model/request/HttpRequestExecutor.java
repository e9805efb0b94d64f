/*
 * Runs NetRequests on the calling thread through the platform HTTP client and tracks which ones
 * are in flight. execute registers a request, performs the call with gzip accepted, and reports
 * through the request's onSuccess or onFailure. Those methods call back onComplete or onError, and
 * both unregister the request.
 */
package com.uc.sdk.cms.model.request;

import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.platform.base.service.net.HttpResponseBody;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class HttpRequestExecutor implements RequestExecutor {
    /**
     * Shared by every builder that uses the default executor and guarded by its own monitor;
     * requests with equal tags count as the same entry.
     */
    private final List<NetRequest> runningRequests = new ArrayList<>();

    @Override
    public final void execute(NetRequest request) {
        synchronized (runningRequests) {
            // A second request with the same tag is dropped without any callback, so its caller
            // never hears back.
            if (runningRequests.contains(request)) {
                Logger.w("submit skip, already have the same request running.");
                return;
            }
            runningRequests.add(request);
        }

        // Runs synchronously on the caller's thread. Each path below ends in onSuccess or
        // onFailure, and both remove the request from the running list. If a callback throws,
        // the request is removed here instead.
        boolean notified = false;
        boolean completed = false;
        try {
            HttpResponse httpResponse = new HttpRequest.Builder()
                    .url(request.url)
                    .addHeader("Accept-Encoding", "gzip")
                    .requestBuilder().build().execute();

            HttpResponseBody httpResponseBody = httpResponse.responseBody();
            // Failure codes: -2 when there is no body, -4 for empty content, -1 for an exception
            // thrown before any callback ran.
            if (httpResponseBody == null) {
                String errorMessage = httpResponse.error() != null ? httpResponse.error().getMessage() : "unknown";
                notified = true;
                request.onFailure(-2, "HTTP error code:" + httpResponse.statusCode() + " msg:" + errorMessage);
                completed = true;
                return;
            }

            String content = httpResponseBody.syncBodyStreamString();
            // Set before the callbacks run, so an exception thrown by one is not reported again as
            // a -1 failure.
            notified = true;

            if (StringUtils.isNotEmpty(content)) {
                request.onSuccess(content);
            } else {
                request.onFailure(-4, "response is empty.");
            }
            completed = true;
        } catch (Throwable e) {
            Logger.w(e);
            if (!notified) {
                request.onFailure(-1, e.getMessage());
                completed = true;
            }
        } finally {
            if (!completed) {
                removeRequest(request);
            }
        }
    }

    private void removeRequest(NetRequest request) {
        if (request == null) {
            return;
        }
        synchronized (runningRequests) {
            runningRequests.remove(request);
        }
    }

    @Override
    public final void onComplete(NetRequest request) {
        removeRequest(request);
    }

    @Override
    public final void onError(NetRequest request) {
        removeRequest(request);
    }
}
