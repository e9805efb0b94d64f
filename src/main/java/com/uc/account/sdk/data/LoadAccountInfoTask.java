/*
 * Reads the account file named by the SDK config and, when the SDK is enabled, Base64-decodes and
 * decrypts it. It then parses the JSON into an AccountInfoLocal, converts that to an AccountInfo
 * and stores the result in AccountModel. An empty read, a decode or decrypt failure, or a record
 * lacking its service ticket or uid each store a fresh empty AccountInfo instead. The stored
 * record is therefore replaced, not kept, in those cases. The format is the reverse of
 * SaveAccountInfoTask: JSON, then encryption, then Base64 without line wraps.
 */
package com.uc.account.sdk.data;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.data.model.AccountInfoLocal;
import com.uc.account.sdk.util.common.FileUtil;
import com.uc.account.sdk.util.common.TextUtil;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.platform.base.PlatformInnerAPI;

/**
 * file not exist, or decrypt empty, set an empty AccountInfo
 */
public class LoadAccountInfoTask implements ILoadAccountInfoTask {

    /**
     * Captured at construction, so each task instance logs under its own tag: the class name
     * followed by its creation time in milliseconds.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public String taskName() {
        return "LoadAccountInfoTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        String path = AccountSDK.getSdkConfig().getAccountFilePath();
        String encoding = "utf-8";

        AccountLogger.info(taskName(), String.format("read account file from:%s", path));
        StringBuilder stringBuilder = FileUtil.readText(path, encoding);
        // readText may yield null. That case becomes a null string, so the length logging below
        // prints 0 instead of dereferencing it.
        String accountFileData = stringBuilder == null ? null : stringBuilder.toString();
        AccountLogger.info(taskName(), String.format("Account file data length:%s",
                accountFileData == null ? 0 : accountFileData.length()));

        if (TextUtil.isEmpty(accountFileData)) {
            AccountLogger
                    .error(taskName(), "loca account file is NULL, Set Empty AccountInfo to AccountModel");
            AccountModel.getInstance().setAccountInfo(new AccountInfo());
            return;
        }

        // Decryption runs only when the SDK's enabled flag is set, the same condition under which
        // SaveAccountInfoTask encrypts. A file read with the flag off is treated as plain JSON and
        // goes straight to parsing.
        if (AccountSDK.instance.enabled) {
            AccountLogger.info(taskName(), "start Decrypt");
            try {
                byte[] decodeBytes = Base64.decode(accountFileData.getBytes(),
                        Base64.NO_WRAP);
                accountFileData = new String(PlatformInnerAPI.decrypt(decodeBytes));
            } catch (Exception exception) {
                AccountLogger.error(taskName(),
                        String.format("decrypt exception:%s", exception.getMessage()), exception);
                // Clearing the data on any decode or decrypt failure sends it into the
                // empty-record branch below instead of parsing undecrypted bytes.
                accountFileData = null;
            }
            AccountLogger
                    .info(taskName(),
                            String.format("After Decrypt Account file data length:%s",
                                    accountFileData == null ? 0 : accountFileData.length()));
        }

        if (TextUtil.isEmpty(accountFileData)) {
            AccountLogger
                    .error(taskName(), "loca account file is NULL, Set Empty AccountInfo to AccountModel");
            AccountModel.getInstance().setAccountInfo(new AccountInfo());
            return;
        }
        AccountLogger.info(taskName(), "local account file is Not Empty");

        AccountInfoLocal infoLocal = JSON.parseObject(accountFileData, AccountInfoLocal.class);
        AccountInfo accountInfo = AccountDataUtil.parseAccountInfoFrom(infoLocal);
        // Applies the same rule as AccountModel.isLogin. A record that would not count as logged
        // in is replaced by an empty one rather than stored.
        if (!validAccountInfo(accountInfo)) {
            AccountLogger
                    .info(taskName(), String.format("AccountInfo Not Valid:%s", String.valueOf(accountInfo)));
            AccountModel.getInstance().setAccountInfo(new AccountInfo());
            return;
        }
        AccountModel.getInstance().setAccountInfo(accountInfo);
        AccountLogger.info(taskName(), String.format("After load Task AccountInfo:%s", accountInfo.toString()));
    }

    private boolean validAccountInfo(AccountInfo info) {
        return info != null && !TextUtils.isEmpty(info.getServiceTicket()) && !TextUtils
                .isEmpty(info.getUid());
    }
}
