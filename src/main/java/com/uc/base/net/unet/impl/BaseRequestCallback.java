/*
 * Adapts native request events and upload errors into abstract handle* calls that a subclass
 * implements, running each on the RequestExecutor instead of on the thread that reported it. Every
 * on* entry point is final. Each one logs or fills metrics on the reporting thread, then posts a
 * Runnable that calls the matching handle* method. Read completions reuse one ReadCompletedTask,
 * whose fields are overwritten on each call before it is executed.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.RequestJni;
import com.uc.base.net.unet.NetLog;

import java.nio.ByteBuffer;

public abstract class BaseRequestCallback implements RequestJni.RequestCallback, UploadDataStream.UploadCallback {
	/**
	 * Receives every Runnable posted by the on* methods, so its threading decides which thread
	 * runs the handle* methods.
	 */
	protected RequestExecutor executor;

	public BaseRequestCallback(RequestExecutor executor) {
		this.executor = executor;
	}

	/**
	 * One instance shared by all onReadCompleted calls. Each call overwrites its fields before
	 * posting it, so handleRead sees whatever values are stored when the task actually runs.
	 */
	private ReadCompletedTask readTask = new ReadCompletedTask();

	public abstract void handleSucceeded(long receivedBytes);

	public abstract void handleError(int errorCode, String message, long receivedBytes);

	public abstract void handleResponseStarted(int statusCode, String statusText,
											   String[] headers, boolean wasCached,
											   String negotiatedProtocol, String proxy);

	public abstract void handleRedirect(String url, int statusCode, String statusText, String[] headers, boolean wasCached, String negotiatedProtocol, String proxy);

	public abstract void handleRead(ByteBuffer buffer, int bytesRead, int bufferStart, int bufferLimit);

	public abstract void handleUploadFailure(Throwable exception);

	public abstract void fillMetricsOnRedirect();

	public abstract void fillMetricsOnResponse();

	public abstract void handleCancel();

	@Override
	public final void onRedirectReceived(final String url, final int statusCode, final String statusText, final String[] headers, final boolean wasCached, final String negotiatedProtocol, final String proxy, long received) {
		logCallback("onRedirect");
		// Metrics are filled synchronously here, while the reporting callback is still running,
		// and handleRedirect runs later on the executor.
		fillMetricsOnRedirect();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handleRedirect(url, statusCode, statusText, headers, wasCached, negotiatedProtocol, proxy);
			}
		});
	}

	@Override
	public final void onResponseStarted(final int statusCode, final String statusText, final String[] headers, final boolean wasCached, final String negotiatedProtocol, final String proxy) {
		logCallback("onRespStart");
		fillMetricsOnResponse();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handleResponseStarted(statusCode, statusText, headers, wasCached, negotiatedProtocol, proxy);
			}
		});
	}

	@Override
	public final void onReadCompleted(ByteBuffer dataBuffer, final int bytesRead, final int bufferStart, final int bufferLimit, long received) {
		readTask.buffer = dataBuffer;
		readTask.bytesRead = bytesRead;
		readTask.bufferStart = bufferStart;
		readTask.bufferLimit = bufferLimit;
		readTask.receivedBytes = received;
		executor.execute(readTask);
	}

	final class ReadCompletedTask implements Runnable {
		int bytesRead;
		int bufferStart;
		int bufferLimit;
		public ByteBuffer buffer;
		long receivedBytes;

		@Override
		public void run() {
			handleRead(buffer, bytesRead, bufferStart, bufferLimit);
		}
	}


	@Override
	public final void onSucceeded(final long received) {
		logCallback("onSuccessed");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handleSucceeded(received);
			}
		});
	}

	@Override
	public final void onError(final int errorCode, int internalErrorCode, final String message, final long received) {
		logCallback("onError");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handleError(errorCode, message, received);
			}
		});
	}

	@Override
	public final void onCanceled() {
		logCallback("onCanceled");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handleCancel();
			}
		});
	}
	@Override
	public final void onUploadError(final Throwable throwable) {
		logCallback("onCanceled");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handleUploadFailure(throwable);
			}
		});
	}

	/**
	 * Runs before the hand-off, so the logged name is that of the thread that reported the event,
	 * not the executor thread.
	 */
	private static void logCallback(String callback) {
		NetLog.d("new_unet", "%s, tid: %s.", callback, Thread.currentThread().getName());
	}

}
