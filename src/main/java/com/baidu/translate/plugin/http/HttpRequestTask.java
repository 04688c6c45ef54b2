package com.baidu.translate.plugin.http;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one request off the calling thread and reports through the callback. Cancellation (also an
 * interrupt of the running thread) is checked before start, before the request and before
 * delivery. Once the request has begun, it runs to completion.
 */
public class HttpRequestTask implements Runnable {
	
	private final String url;

	private final HttpRequestParams params;

	private final HttpCallback<?> callback;

	private final HttpClient client;

	private final AtomicBoolean cancelled;

	private volatile boolean finished;

	private boolean cancelNotified;

	public HttpRequestTask(Context context, String url,
			HttpRequestParams params, HttpCallback<?> callback) {
		this.cancelled = new AtomicBoolean();
		this.client = new HttpClient();
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	private synchronized void notifyCancelOnce() {
		if (finished) {
			return;
		}
		if (cancelled.get() && !cancelNotified) {
			cancelNotified = true;
		}
	}

	public boolean isCancelled() {
		boolean result = cancelled.get() || Thread.currentThread().isInterrupted();
		if (result) {
			notifyCancelOnce();
		}
		return result;
	}

	@Override
	public void run() {
		if (isCancelled()) {
			return;
		}
		callback.dispatchStart();
		if (isCancelled()) {
			return;
		}
		HttpResponse response = null;
		if ("POST".equals(params.getRequestMethod())) {
			// These overloads pass no context, so HttpClient skips its network availability check.
			response = client.post(url, params);
		} else {
			response = client.get(url, params);
		}
		if (isCancelled()) {
			return;
		}
		if (response.isSuccess()) {
			callback.deliverResponse(response);
		} else {
			callback.dispatchError(response);
		}
		// Follows both success and error, but a cancelled run never reaches it.
		callback.dispatchFinish();
	}
}
