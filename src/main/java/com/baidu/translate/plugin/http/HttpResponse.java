/*
 * Result of one HttpClient request; it succeeds only with status 200, no exception and either a
 * text body or a downloaded file.
 */
package com.baidu.translate.plugin.http;

import java.io.File;
import java.net.HttpURLConnection;

public class HttpResponse {

	public int statusCode;

	public Exception exception;

	public File file;

	public String body;

	public boolean isSuccess() {
		return isSuccessCode(statusCode) && exception == null
				&& (body != null || file != null);
	}

	public static boolean isSuccessCode(int code) {
		return code == HttpURLConnection.HTTP_OK;
	}
}
