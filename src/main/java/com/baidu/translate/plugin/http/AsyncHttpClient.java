/*
 * Runs each POST as an HttpRequestTask on a cached thread pool that reuses idle threads and starts
 * new ones as needed, so calls return at once and results arrive through the callback. Null params
 * become an empty set marked POST, so the task calls client.post.
 */
package com.baidu.translate.plugin.http;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步Client。
 * 
 */
public class AsyncHttpClient {

	private ExecutorService executor;

	public AsyncHttpClient() {
		executor = Executors.newCachedThreadPool();
	}

	public void post(String url, HttpRequestParams params,
			HttpCallback<?> callback) {
		post(null, url, params, callback);
	}

	public void post(Context context, String url, HttpRequestParams params,
			HttpCallback<?> callback) {
		if (params == null) {
			params = new HttpRequestParams();
		}
		params.setRequestMethod("POST");
		executor.submit(new HttpRequestTask(context, url, params, callback));
	}

	/**
	 * Later posts are rejected, and running tasks are interrupted, so they deliver nothing.
	 */
	public void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
		}
	}
}
