/*
 * Base for request callbacks whose dispatch methods, called from a worker thread, move each hook
 * onto the main thread through one shared Handler bound to the main Looper. Called on the main
 * thread, a hook runs at once. deliverResponse does nothing here, so onSuccess runs only when a
 * subclass overrides it.
 */
package com.baidu.translate.plugin.http;

import android.os.Handler;
import android.os.Looper;

public abstract class HttpCallback<T> {

	public abstract void onSuccess(T t);

	public void onFinish() {
	}

	public void onStart() {
	}

	public void onError(int statusCode, Throwable exception) {
	}

	static Handler handler = new Handler(Looper.getMainLooper());

	void deliverResponse(final HttpResponse response) {
	}

	void dispatchStart() {
		if (isMainThread()) {
			onStart();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatchStart();
				}
			});
		}
	}

	void dispatchFinish() {
		if (isMainThread()) {
			onFinish();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onFinish();
				}
			});
		}
	}

	boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	void dispatchError(final HttpResponse response) {
		if (isMainThread()) {
			onError(response.statusCode, response.exception);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatchError(response);
				}
			});
		}
	}

}
