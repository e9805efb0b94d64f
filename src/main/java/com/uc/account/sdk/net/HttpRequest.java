/*
 * Carries out one HTTP exchange on HttpURLConnection for the networking core's ClientRequest
 * contract. The setters only store values; send then applies them, writes any body and reads the
 * reply synchronously on the calling thread. Outcomes reach the ResponseCallback only through
 * AccountTaskExecutor.post: a progress call with the status code, then the body on 200 or an HTTP
 * error otherwise.
 */
package com.uc.account.sdk.net;

import android.text.TextUtils;

import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.base.net.core.ClientRequest;
import com.uc.base.net.core.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequest implements ClientRequest {

	ResponseCallback callback;

	private String mMethod, accept, mUrl;
	private String acceptEncoding, contentEncoding, contentType;
	private int readTimeout, connectTimeout;
	private byte[] body;

	public HttpRequest(final ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void prepare() {
		// Connect timeout of 15000 ms; if prepare is skipped the field stays 0, which
		// HttpURLConnection treats as no timeout.
		this.connectTimeout = 15 * 1000;
	}

	@Override
	public void finish() {
		// Read timeout of 15000 ms; at 0, HttpURLConnection would wait on reads without limit.
		this.readTimeout = 15 * 1000;
	}

	@Override
	public void setTag(final String accept) {
		this.accept = accept;
	}

	@Override
	public void setUrl(final String url) {
		this.mUrl = url;
	}

	@Override
	public void setMethod(final String method) {
		this.mMethod = method;
	}

	@Override
	public void setContentType(final String contentType) {
		this.contentType = contentType;
	}

	@Override
	public void addHeader(final String acceptEncoding) {
		// The value stored here is sent as the Accept-Encoding header.
		this.acceptEncoding = acceptEncoding;
	}

	@Override
	public void setCookie(final String contentEncoding) {
		// The value stored here is sent as the Content-Encoding header.
		this.contentEncoding = contentEncoding;
	}

	@Override
	public void setBody(final byte[] bytes) {
		this.body = bytes;
	}

	@Override
	public void send() {
		HttpURLConnection connection = null;
		try {

			final URL url = new URL(this.mUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(this.connectTimeout);
			connection.setReadTimeout(this.readTimeout);
			connection.setRequestProperty("Content-Type", this.contentType);
			connection.setRequestProperty("Accept-Encoding", this.acceptEncoding);
			connection.setRequestProperty("Content-Encoding", this.contentEncoding);
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setRequestMethod(this.mMethod);
			// Output is enabled for every method except GET so that a request body can be written.
			if (!TextUtils.equals(this.mMethod, "GET")) {
				connection.setDoOutput(true);
			}
			connection.setDoInput(true);
			connection.setUseCaches(false);

			// Written only when a body was set; the stream closes in finally even if write throws.
			if (body != null) {
				// 写数据
				final OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}

			AccountLogger.info("AccountNetClientImpl",
					String.format("request send: url:{%s}, method:{%s}, bodyLength:{%d}", this.mUrl, this.mMethod,
							body == null ? 0 : body.length));

			// Timeouts or refused connections here or in the response read below end up in the
			// IOException branch.
			connection.connect();

			// 读返回结果
			final int responseCode = connection.getResponseCode();
			final String responseMessage = connection.getResponseMessage();
			AccountLogger.info("AccountNetClientImpl", String.format(
					"request response: responseCode:{%d}, responseMessage:{%s}", responseCode, responseMessage));

			// progress 回调
			AccountTaskExecutor.post(new Runnable() {
				@Override
				public void run() {
					url.getProtocol();
					callback.onProgress(responseCode);
				}
			});

			// Only 200 counts as success; any other code, such as 204 or 404, goes to onHttpError
			// with the server's message.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 读取返回内容
				final InputStream in = connection.getInputStream();
				final byte[] data;
				try {
					data = readStream(in);
				} finally {
					in.close();
				}
				AccountLogger.info("AccountNetClientImpl", String.format("request response: responseLength:{%d}",
						data == null ? 0 : data.length));
				// 成功回调
				AccountTaskExecutor.post(new Runnable() {

					@Override
					public void run() {
						callback.onData(data, data.length);
					}
				});
			} else {
				// Http错误回调
				AccountTaskExecutor.post(new Runnable() {

					@Override
					public void run() {
						callback.onHttpError(responseCode, responseMessage);
					}
				});
			}

		} catch (final IOException e) {
			// Any IOException, including a malformed URL or a timeout, is reported as status 500
			// with "client exception".
			AccountLogger.error("AccountNetClientImpl", "send request exception", e);
			// 错误回调
			AccountTaskExecutor.post(new Runnable() {

				@Override
				public void run() {
					callback.onHttpError(HttpURLConnection.HTTP_INTERNAL_ERROR, "client exception");
				}
			});
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	/**
	 * Copies the stream in chunks of up to 65535 bytes until read returns -1, so a 100000-byte
	 * body needs at least two reads.
	 */
	private static byte[] readStream(final InputStream inputStream) throws IOException {
		final byte[] buffer = new byte[65535];
		final ByteArrayOutputStream output = new ByteArrayOutputStream();

		while (true) {
			final int count = inputStream.read(buffer);
			if (count == -1) {
				break;
			}
			output.write(buffer, 0, count);
		}
		return output.toByteArray();
	}

}
