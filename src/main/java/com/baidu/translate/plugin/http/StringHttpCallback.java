/*
 * Delivers a response's text body to onSuccess on the main thread, reposting itself when called
 * from a worker.
 */
package com.baidu.translate.plugin.http;

public abstract class StringHttpCallback extends HttpCallback<String> {
	
	@Override
	void deliverResponse(final HttpResponse response) {
		if (isMainThread()) {
			onSuccess(response.body);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliverResponse(response);
				}
			});
		}
	}
}
