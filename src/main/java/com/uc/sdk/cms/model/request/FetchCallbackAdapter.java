/*
 * Wraps the caller's ResultCallback for one fetch, forwarding each result when a callback was
 * given and then reporting statistics.
 */
package com.uc.sdk.cms.model.request;

import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;

final class FetchCallbackAdapter implements ResultCallback {
    final CmsDataFetcher fetcher;
    final long startTime;
    final ResultCallback callback;

    FetchCallbackAdapter(CmsDataFetcher fetcher, long startTime, ResultCallback callback) {
        this.fetcher = fetcher;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String response) {
        // Cost is taken before the caller's callback runs, so it measures only the request.
        long cost = System.currentTimeMillis() - startTime;
        if (callback != null) {
            callback.onSuccess(response);
        }
        StatReporter.statReceive("0");
        Logger.d("request cost: " + cost);
        StatReporter.SingletonHolder.instance.statCost("net_req", cost);
    }

    @Override
    public final void onFailure(int code, String message) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
        // Code and message are joined without a separator, so -4 with "response is empty." is
        // reported as "-4response is empty.".
        StatReporter.statReceive(code + message);
    }
}
