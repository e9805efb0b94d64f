package com.uc.account.sdk;

import java.io.File;

public class AccountSDKConfig implements IConfig {
    private AccountEnv accountEnv;
    private String clientId;
    private String salt;
    private String accessUrl;

    @Override // com.uc.account.sdk.IConfig
    public ConfigType getConfigType() {
        return ConfigType.ACCOUNT_SDK_CONFIG;
    }

    private AccountSDKConfig(String clientId, String salt, AccountEnv accountEnv, String accessUrl) {
        this.accountEnv = accountEnv;
        this.clientId = clientId;
        this.salt = salt;
        this.accessUrl = accessUrl;
    }

    public String getClientId() {
        return this.clientId;
    }

    public AccountEnv getAccountEnv() {
        return this.accountEnv;
    }

    public String getAccessUrl() {
        return this.accessUrl;
    }

    public String getSalt() {
        return this.salt;
    }

    /**
     * The path is base/env tag/fixed file name; with RELEASE the middle level is "2". The base is
     * "account" under internal files, or the app-specific external "account" dir when
     * externalStorage is set and that dir is available.
     */
    public String getAccountFilePath() {
        File baseDir = new File(AccountSDK.instance.mApplication.getFilesDir(), File.separator + "account");
        if (AccountSDK.instance.externalStorage) {
            // getExternalFilesDir may return null. The internal base is kept in that case.
            File externalDir = AccountSDK.instance.mApplication.getExternalFilesDir("account");
            if (externalDir != null) {
                baseDir = externalDir;
            }
        }
        return new File(baseDir, File.separator + this.accountEnv.getEvnTag() + File.separator + "0d01f184c5e55894beb0a8caa7f8260d").getAbsolutePath();
    }

    public static final class AccountSDKConfigBuilder {
        public AccountEnv accountEnv;
        public String clientId;
        public String salt;
        public String accessUrl;

        /**
         * No validation: null fields pass straight into the config.
         */
        public final AccountSDKConfig build() {
            return new AccountSDKConfig(this.clientId, this.salt, this.accountEnv, this.accessUrl);
        }
    }
}
