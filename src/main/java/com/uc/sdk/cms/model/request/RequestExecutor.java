package com.uc.sdk.cms.model.request;

/** Runs a NetRequest and is told when it ends. */
public interface RequestExecutor {
    void execute(NetRequest request);

    void onComplete(NetRequest request);

    void onError(NetRequest request);
}
