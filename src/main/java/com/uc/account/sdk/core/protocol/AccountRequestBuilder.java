/*
 * Preconfigured network request builder for account calls. It POSTs to the SDK's access URL, runs
 * requests on AccountTaskExecutor.EXECUTOR, hands results to AccountTaskExecutor.post, leaves
 * processed values unchanged, and parses raw bytes as JSON into the class given to parseAs.
 * Callers create one, call parseAs, set the body and build it, as AccountNetRequestTask.runTask
 * does.
 */
package com.uc.account.sdk.core.protocol;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.net.NetClientFactory;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.base.net.core.ClientFactory;
import com.uc.base.net.core.NetRequestBuilder;
import com.uc.base.net.core.Parser;
import com.uc.base.net.core.Processor;

import java.util.concurrent.Executor;

public final class AccountRequestBuilder<R> extends NetRequestBuilder<R, R> {

    private ClientFactory responseHandler;
    private Processor<R, R> identityConverter;

    private Executor executor;
    private Executor mainExecutor;
    private Parser<R> byteConverter;

    /**
     * Set by parseAs and read by byteConverter at parse time, so parseAs must run before a
     * response arrives.
     */
    Class responseClass;

    public AccountRequestBuilder() {
        this.responseHandler = new NetClientFactory();
        // The parser already yields R, so processing passes the value through unchanged.
        identityConverter = new Processor<R, R>() {
            @Override
            public final R convert(R value) {
                return value;
            }
        };
        executor = new Executor() {
            @Override
            public final void execute(Runnable task) {
                AccountTaskExecutor.EXECUTOR.execute(task);
            }
        };
        mainExecutor = new Executor() {
            @Override
            public final void execute(Runnable task) {
                AccountTaskExecutor.post(task);
            }
        };
        byteConverter = new Parser<R>() {
            @Override
            public final R convert(Object data) {
                // Assumes the client factory delivers raw bytes. Any other type throws here,
                // outside the try block.
                byte[] bytes = (byte[]) data;
                String originRepose = "";
                R response = null;
                try {
                    // Decodes with the platform default charset.
                    originRepose = new String(bytes);
                    response = (R) JSON.parseObject(originRepose, responseClass);
                    return response;
                } catch (Exception e) {
                    String logMessage = String.format("DefaultByteConverter exception, response:%s", originRepose);
                    AccountLogger.error("AccountNetRequestBuilder", logMessage);
                }
                return response;
            }
        };
        // The URL is read once at construction, so a later config change affects only new
        // builders.
        this.url = AccountSDK.getSdkConfig().getAccessUrl();
        setProcessor(identityConverter)
                .setRequestExecutor(executor)
                .setResultExecutor(mainExecutor)
                .setClientFactory(responseHandler)

                .setMethod("POST");
    }

    @Override
    public final String buildUrl() {
        String url = super.buildUrl();
        // Removes a single trailing "?" that is left when no query arguments exist, so "base?"
        // becomes "base".
        if (url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Takes a raw Class and returns this builder, letting the caller set the body and arguments
     * next.
     */
    public final NetRequestBuilder<R, R> parseAs(Class responseClass) {
        String logMessage = String.format("parseByDefaultConvert:%s", responseClass.getName());
        AccountLogger.info("AccountNetRequestBuilder", logMessage);
        this.responseClass = responseClass;
        setParser(byteConverter);
        return this;
    }

}
