package com.uc.upgrade.sdk;

import com.uc.upgrade.model.UpgradeResult;
import com.uc.upgrade.proto.model.ResultInfo;

/**
 * The requester's result: the parsed answer or a failure code. The requester hands on the protobuf
 * answer (onSuccess) and failures (onError); listeners take the model form.
 */
public interface ClientListener {
    void onResponse(UpgradeParam upgradeParam, UpgradeResult.ResultInfo resultInfo);

    void onFailed(UpgradeParam upgradeParam, int errorCode, String msg);

    default void onSuccess(UpgradeParam upgradeParam, ResultInfo resultInfo) {
        onResponse(upgradeParam, UpgradeResult.ResultInfo.from(resultInfo));
    }

    default void onError(UpgradeParam upgradeParam, int errorCode, String msg) {
        onFailed(upgradeParam, errorCode, msg);
    }
}
