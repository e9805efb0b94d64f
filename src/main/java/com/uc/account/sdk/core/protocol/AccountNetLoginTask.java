/*
 * Base for login request tasks. It adds the login type, third-party platform and token type to a
 * request task, and writes the platform name and token type into the task's request parameters so
 * they are signed and sent.
 */
package com.uc.account.sdk.core.protocol;

import com.uc.account.sdk.core.protocol.interfaces.ILoginTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class AccountNetLoginTask<T> extends AccountNetRequestTask<T> implements ILoginTask {

    private ThirdpartyPlatform mThirdpartyPlatform;
    private LoginType mLoginType;
    private String tokenType;

    public AccountNetLoginTask(Class<T> responseType) {
        // Every login task starts with token_type "1". A later setTokenType call replaces it,
        // because the parameter map keeps one value per key.
        super(responseType);
        setTokenType("1");
    }

    @Override
    public ThirdpartyPlatform getThirdpartyPlatform() {
        return mThirdpartyPlatform;
    }

    /**
     * Must run before the request body is first built, because RequestParams caches the body and
     * ignores later parameters.
     */
    @Override
    public ILoginTask setThirdpartyPlatform(ThirdpartyPlatform platform) {
        mThirdpartyPlatform = platform;
        // SMS adds no third_party_name. Any other platform must be non-null, because its name is
        // read here.
        if (ThirdpartyPlatform.SMS != mThirdpartyPlatform) {
            setTaskParam("third_party_name", platform.getThirdpartyName());
        }
        return this;
    }

    @Override
    public LoginType getLoginType() {
        return this.mLoginType;
    }

    @Override
    public ILoginTask setLoginType(LoginType loginType) {
        mLoginType = loginType;
        return this;
    }

    @Override
    public ILoginTask setTokenType(String value) {
        tokenType = value;
        setTaskParam("token_type", value);
        return this;
    }
}
