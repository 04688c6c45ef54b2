/*
 * Adapts the HTTP callback for OCR requests: the body is delivered on the main thread and errors
 * are routed to onFailure.
 */
package com.baidu.translate.plugin.http;

/**
 * Callback of the OCR request: onSuccess(Object) gets the body string, onFailure gets the status
 * code and the error (408 without network).
 */
public abstract class TranslateCallback extends HttpCallback<Object> {

	@Override
	void deliverResponse(final HttpResponse response) {
		// Off the main thread the call re-posts itself through handler, and the check runs again
		// there.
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

	@Override
	public void onError(int statusCode, Throwable exception) {
		onFailure(statusCode, exception);
	}

	public void onFailure(int statusCode, Throwable error) {
	}
}
