/*
 * Writes an AccountInfo, given beforehand through setAccountInfo, to the account file named by the
 * SDK config. The record is converted to AccountInfoLocal and serialized to JSON bytes. When the
 * SDK's enabled flag is set, those bytes are encrypted and then Base64-encoded without line wraps,
 * which is exactly what LoadAccountInfoTask undoes when reading.
 */
package com.uc.account.sdk.data;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.data.model.AccountInfoLocal;
import com.uc.account.sdk.util.common.FileUtil;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.platform.base.PlatformInnerAPI;

import java.io.ByteArrayInputStream;
import java.io.File;

public class SaveAccountInfoTask implements ISaveAccountInfoTask {

    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    private AccountInfo mAccountInfo;

    @Override
    public String taskName() {
        return "SaveAccountInfoTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        String path = AccountSDK.getSdkConfig().getAccountFilePath();
        AccountLogger.info(taskName(), String.format("save AccountInfo to file:%s", path));

        AccountInfoLocal infoLocal = AccountDataUtil.parseAccountInfoLocalFrom(this.mAccountInfo);
        byte[] saveData = JSON.toJSONBytes(infoLocal);

        if (AccountSDK.instance.enabled) {
            AccountLogger.info(taskName(), "start encrypt");
            try {
                byte[] encrypt = PlatformInnerAPI.encrypt(saveData);
                saveData = Base64.encode(encrypt, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                // If encryption throws, the method returns before any write, so the existing file
                // is left as it was.
                return;
            }
            AccountLogger
                    .info(taskName(), String.format("After Encrypt Account data:%s", new String(saveData)));
        }


        ByteArrayInputStream is = new ByteArrayInputStream(saveData);
        File file = path != null ? new File(path) : null;
        FileUtil.writeFile(file, is, false);
        AccountLogger.info(taskName(), String.format("AccountInfo saveResult:%s", "true"));
    }

    @Override
    public ISaveAccountInfoTask setAccountInfo(AccountInfo accountInfo) {
        // Returns this so the record can be set and the task passed on in one chained expression.
        this.mAccountInfo = accountInfo;
        return this;
    }
}
