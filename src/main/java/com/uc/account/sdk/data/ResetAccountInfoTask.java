/*
 * Deletes the local account file, then replaces AccountModel's record with an empty AccountInfo.
 * The second step runs whatever the deletion returned, so the in-memory record is cleared even
 * when the file could not be removed.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.util.common.FileUtil;
import com.uc.account.sdk.log.AccountLogger;

public class ResetAccountInfoTask implements IResetAccountInfoTask {

    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public String taskName() {
        return "ResetAccountInfoTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        String path = AccountSDK.getSdkConfig().getAccountFilePath();
        AccountLogger.info(taskName(), String.format("delete local account file: %s", path));
        boolean deleteResult = FileUtil.deleteFile(path);
        AccountLogger
                .info(taskName(),
                        String.format("delete local account file result:%s, set AccountInfo NULL",
                                String.valueOf(deleteResult)));
        AccountModel.getInstance().setAccountInfo(new AccountInfo());
    }
}
