/*
 * Configures the networking core's request builder for the account SDK. Requests are sent by
 * HttpRequest clients from NetClientFactory, and response bytes are decoded from JSON into the
 * class given to the constructor, then passed through unchanged. Both the request and the result
 * run on AccountTaskExecutor.EXECUTOR.
 */
package com.uc.account.sdk.net;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.base.net.core.ClientFactory;
import com.uc.base.net.core.NetRequestBuilder;
import com.uc.base.net.core.Parser;
import com.uc.base.net.core.Processor;

import java.util.concurrent.Executor;

public final class AccountNetRequestBuilder<R> extends NetRequestBuilder<R, R> {

	private ClientFactory clientFactory = new NetClientFactory();
	private Processor<R, R> objectConverter = new Processor<R, R>() {
		@Override
		public R convert(final R r) {
			return r;
		}

	};

	Class responseClass;

	private Executor ioExecutor = new Executor() {

		@Override
		public void execute(final Runnable command) {
			AccountTaskExecutor.EXECUTOR.execute(command);
		}
	};

	@SuppressWarnings("unused")
	private Executor mainExecutor = new Executor() {

		@Override
		public void execute(final Runnable command) {
			AccountTaskExecutor.post(command);
		}
	};

	// 解析
	private Parser<R> byteConverter = new Parser<R>() {

		@Override
		public R convert(final Object o) {
			return parse((byte[]) o);
		}

		// Decodes with the platform default charset. On any Exception it logs only the text length
		// and returns null, so a null byte array logs length 0.
		private R parse(final byte[] bytes) {
			String response = "";
			try {
				response = new String(bytes);
				return (R) JSON.parseObject(response, responseClass);
			} catch (final Exception e) {
				AccountLogger.error("AccountNetRequestBuilder",
						String.format("DefaultByteConverter exception, responseLength:%d", response.length()));
				return null;
			}
		}

	};

	public AccountNetRequestBuilder(final Class responseClass) {
		this.responseClass = responseClass;
		this.setParser(byteConverter).setProcessor(objectConverter).setRequestExecutor(ioExecutor)
				.setResultExecutor(ioExecutor).setClientFactory(clientFactory).setMethod("GET");
	}

	@Override
	public String buildUrl() {
		// Strips a single trailing "?", e.g. "/login?" becomes "/login", while "/login??" keeps
		// one.
		String url = super.buildUrl();
		if (url.endsWith("?")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}
}
