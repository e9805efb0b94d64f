/*
 * Turns native events for one SyncHttpRequest into a filled response and into releases of the
 * semaphore its caller blocks on. Headers, a redirect that is not followed, an error before
 * reading, a cancel before headers and an upload failure each call notifyResponse, which releases
 * the permit. After headers arrive, body data and later errors go to the SyncBodyStream instead. A
 * timer started with the headers releases the native request if the body is not read within 180
 * seconds, unless cancelTimeout removes it first.
 */
package com.uc.base.net.unet.impl;

import android.os.Handler;
import android.os.HandlerThread;

import com.uc.base.net.unet.ErrorInfo;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.NetLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Semaphore;

public final class SyncRequestCallback extends BaseRequestCallback {
	/**
	 * One permit: getResponse takes it before starting and again to wait, so each notifyResponse
	 * lets the waiting caller continue.
	 */
	final Semaphore responseLock = new Semaphore(1);
	/**
	 * Set by getResponse after its wait ends; handleError uses it to choose between the body
	 * stream and the waiting caller.
	 */
	boolean reading = false;
	SyncBodyStream bodyStream;
	SyncHttpRequest request;
	/**
	 * The pending unread-body timer, kept so cancelTimeout can remove it.
	 */
	Runnable timeoutTask;

	public SyncRequestCallback(RequestExecutor executor, SyncHttpRequest request) {
		super(executor);
		this.request = request;
	}

	private void notifyResponse(HttpException e) {
		if (e != null) {
			request.response.exception = e;
		}
		NetLog.d("new_unet", "SyncHandler notifyResponse");
		List<Object> extras = request.engine.extras;
		if ((extras != null) && (extras.size() != 0)) {
			for (Object extra : extras) {}
		}
		// Releasing wakes the getResponse caller, which returns request.response as it stands.
		responseLock.release();
	}

	@Override
	public void fillMetricsOnRedirect() {
		request.fillMetricInfo();
	}

	@Override
	public void handleRedirect(final String url, final int statusCode, final String statusText, final String[] headers, final boolean wasCached, final String negotiatedProtocol, final String proxy) {
		request.response.mRedirectUrl = url;
		// When following, the native request continues and the caller keeps waiting; otherwise the
		// redirect response itself is returned.
		if (request.request.mFollowRedirect) {
			NetLog.d("new_unet", "Sync handleRedirect auto follow, redirectTo: %s, code: %d, original:", url, statusCode, request.request.urlString());
			synchronized (request.nativeLock) {
				if (request.nativeRequest != null) {
					request.nativeRequest.nativeFollowDeferredRedirect(request.nativeRequestId);
				}
			}
		} else {
			NetLog.d("new_unet", "Sync handleRedirect abort, autoFollow disabled, redirectTo: %s, code: %d, original:", url, statusCode, request.request.urlString());
			request.response.mStatusCode = statusCode;
			request.response.mStatusLine = statusText;
			VideoPlayer.fillHeaders(headers, request.response);

			request.response.mProtocol = negotiatedProtocol;
			// Stores proxy in bodyText and wasCached in redirected, the same mapping that
			// handleResponseStarted uses.
			request.response.bodyText = proxy;
			request.response.redirected = wasCached;
			// Released before notifying, so the caller gets a response whose native request is
			// already gone.
			request.releaseNativeRequest();
			notifyResponse(null);
		}
	}

	@Override
	public void fillMetricsOnResponse() {
		request.fillMetricInfo();
	}

	@Override
	public void handleResponseStarted(final int statusCode, final String statusText, final String[] headers, final boolean wasCached, final String negotiatedProtocol, final String proxy) {
		NetLog.d("new_unet", "Sync handleResponseStarted code: %d statusText: %s wasCached: %b negotiatedProtocol: %s, proxy: %s tid: %s", statusCode, statusText, wasCached, negotiatedProtocol, proxy, Thread.currentThread().getName());
		request.response.mStatusCode = statusCode;
		request.response.mStatusLine = statusText;
		VideoPlayer.fillHeaders(headers, request.response);
		request.response.mProtocol = negotiatedProtocol;
		request.response.bodyText = proxy;
		request.response.redirected = wasCached;
		NetLog.d("new_unet", "Sync Response Headers: %s", request.response.headers.toString());
		// The body stream is created before notifying, so the response handed back already carries
		// it.
		bodyStream = new SyncBodyStream(request);
		request.response.errorInfo = new ErrorInfo(bodyStream);
		notifyResponse(null);

		// If the caller has not started reading the body when this runs, the request fails with
		// -1005 and its native request is released.
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				if (!bodyStream.readStarted) {
					NetLog.e("new_unet", "stream is not read after timeout, close, url: %s", request.request.urlString());
					request.response.exception = new HttpException(-1005, "sync stream not read, close", new Throwable());
					request.releaseNativeRequest();
				}
			}
		};
		// 处理线程按需创建
		if (executor.mHandler == null) {
			// Double-checked under the executor's lock, so only one handler thread is started even
			// if several callbacks race.
			synchronized (executor) {
				if (executor.mHandler == null) {
					executor.mHandlerThread = new HandlerThread("UnetSdkHandlerThread");
					executor.mHandlerThread.start();
					executor.mHandler = new Handler(executor.mHandlerThread.getLooper());
				}
			}
		}
		// 180000 ms is 3 minutes, counted from the arrival of the headers.
		executor.mHandler.postDelayed(timeoutTask, 180000L);
	}


	@Override
	public final void handleRead(ByteBuffer buffer, int bytesRead, int bufferStart, int bufferLimit) {
		// The buffer must be exactly as the native read left it. For example, with start 0, limit
		// 8192 and 100 bytes read, the position is set to 100, and flip then gives position 0 and
		// limit 100 to the reader.
		if ((buffer.position() == bufferStart) && (buffer.limit() == bufferLimit)) {
			((Buffer) buffer).position(bufferStart + bytesRead);
			((Buffer) buffer).flip();
			bodyStream.onReadFinished(bytesRead);
			return;
		}
		// A moved position or limit fails the whole request with -1001.
		failRequest(new HttpException(-1001, "sync read, buffer modified", new Throwable()));
	}

	@Override
	public void handleSucceeded(long receivedBytes) {
		NetLog.d("new_unet", "Sync handleSucceeded received: %d url: %s", receivedBytes, request.request.urlString());
		// The value -1 tells the body stream that the response has ended.
		bodyStream.onReadFinished(-1);
	}

	@Override
	public void handleError(int errorCode, String message, long received) {
		NetLog.e("new_unet", "Sync handleError code: %d, message: %s, receivedBytes: %d url: %s", errorCode, message, received, request.request.urlString());
		// Locked on this callback so the reading check and the chosen path happen together.
		synchronized (this) {
			if (reading&&bodyStream!=null) {
				NetLog.e("new_unet", "sync handleError reading code:"+errorCode);
				failRequest(new HttpException(errorCode, message, new Throwable()));
			} else {
				// Before reading starts, the error reaches the waiting caller through the response
				// exception, and the native request is released afterwards.
				notifyResponse(new HttpException(errorCode, message, new Throwable()));
				request.releaseNativeRequest();
			}
		}
	}

	@Override
	public void handleCancel() {
		NetLog.d("new_unet", "Sync handleCancel url: %s", request.request.urlString());
		// failRequest records the abort and releases the native request. When headers never
		// arrived there is no body stream, so the caller is also woken here.
		failRequest(HttpException.newAbortError("user canceled", new Throwable()));
		if (bodyStream == null) {
			notifyResponse(null);
		}
	}

	@Override
	public void handleUploadFailure(Throwable mExceptionUpload) {
		NetLog.e("new_unet", "Sync upload failed: %s, detail: %s", request.request.urlString(), mExceptionUpload);
		// Wakes the caller with -1003, using the upload's throwable as the cause.
		notifyResponse(new HttpException(-1003, "upload error", mExceptionUpload));
	}

	/**
	 * Sets the error, passes it to any open body stream, then releases the native request.
	 */
	private void failRequest(HttpException e) {
		request.response.exception = e;
		if (bodyStream != null) {
			bodyStream.onReadError(e);
		}
		request.releaseNativeRequest();
	}

	/**
	 * Removes the pending timer if one was scheduled. Calling it again does nothing, because
	 * timeoutTask is cleared.
	 */
	final void cancelTimeout() {
		if (timeoutTask != null) {
			if (executor.mHandler != null) {
				executor.mHandler.removeCallbacks(timeoutTask);
			}
			timeoutTask = null;
		}
	}
}
