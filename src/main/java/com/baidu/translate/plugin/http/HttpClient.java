/*
 * Performs blocking HTTP requests with HttpURLConnection and reports the outcome in an
 * HttpResponse instead of throwing. request appends params to the URL as a query string, writes a
 * multipart body when file or stream parts exist, then streams a 200 response into
 * params.downloadPath or reads it into body as text. get with a context first picks a cache-file
 * path named by a digest of the URL and params, so those responses land on disk. Non-200 codes, a
 * missing network and I/O failures come back through statusCode and exception.
 */
package com.baidu.translate.plugin.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.translate.plugin.http.HttpRequestParams.FilePart;
import com.baidu.translate.plugin.http.HttpRequestParams.StreamPart;
import com.baidu.translate.plugin.util.HashUtil;
import com.baidu.translate.plugin.util.NetworkUtil;
import com.baidu.translate.plugin.util.StorageUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpClient {
	/**
	 * Gates logDebug; while false, URLs and bodies are never logged.
	 */
	private static boolean debug = false;

	private static final String TAG = "HttpClient";

	/**
	 * Already holds the two leading dashes a delimiter line needs, so the Content-Type header
	 * names the boundary without them; boundaryLine opens each part and boundaryEnd, with trailing
	 * dashes, closes the body.
	 */
	private static final String BOUNDARY = "--fanyiappboundary";

	protected static final byte[] crlf = "\r\n".getBytes();

	protected static final byte[] boundaryLine = (BOUNDARY + "\r\n").getBytes();

	protected static final byte[] boundaryEnd = (BOUNDARY + "--\r\n").getBytes();

	protected static final byte[] transferEncodingHeader = "Content-Transfer-Encoding: binary\r\n"
			.getBytes();

	/**
	 * Checked in the download loop; when set, copying stops, the partial file is deleted, the
	 * status becomes 410 and the flag is reset for the next request.
	 */
	private boolean cancelled;

	public HttpResponse get(Context context, String url,
			HttpRequestParams params) {
		if (params == null) {
			params = new HttpRequestParams();
		}
		// Only an empty path is replaced, so a path set by the caller wins; with cache dir
		// /data/cache the path is /data/cache/ followed by the digest.
		if (TextUtils.isEmpty(params.downloadPath)) {
			params.downloadPath = StorageUtil.getCacheDir(context) + "/"
					+ buildUrlDigest(url, params);
		}
		return request(context, url, params, "GET");
	}

	protected static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected static void flushQuietly(OutputStream stream) {
		if (stream != null) {
			try {
				stream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected HttpResponse request(Context context, String url,
			HttpRequestParams params, String requestMethod) {
		HttpResponse response = new HttpResponse();
		// The network check needs a context, so get(String, ...) and post skip it. With no network
		// 408 is returned with no exception, body or file.
		if (context != null
				&& !NetworkUtil.isNetworkAvailable(context)) {
			// no network available
			response.statusCode = 408;
		} else {
			try {
				// Params always go in the query string, even for POST and multipart requests.
				url = appendParams(url, params);
				HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(
						url).openConnection();
				// Only connecting is limited to 10 seconds; no read timeout is set.
				httpURLConnection.setConnectTimeout(10000);
				// Any file or stream part makes this a multipart POST whatever requestMethod says.
				// The body must be fully written and its stream closed before getResponseCode is
				// read.
				if (params != null
						&& (!params.fileParts.isEmpty() || !params.streamParts
								.isEmpty())) {
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setRequestProperty("Connection",
							"Keep-Alive");
					httpURLConnection.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=fanyiappboundary");
					DataOutputStream outputStream = new DataOutputStream(
							httpURLConnection.getOutputStream());
					for (String field : params.fileParts.keySet()) {
						writeFilePart(outputStream, field, params.fileParts.get(field));
					}
					for (String field : params.streamParts.keySet()) {
						writeStreamPart(outputStream, field, params.streamParts.get(field));
					}
					outputStream.write(boundaryEnd);
					flushQuietly(outputStream);
					closeQuietly(outputStream);
				} else if (TextUtils.isEmpty(requestMethod)) {
					httpURLConnection.setRequestMethod("GET");
				} else {
					httpURLConnection.setRequestMethod(requestMethod);
				}
				response.statusCode = httpURLConnection.getResponseCode();
				// Only 200 counts as success; any other code disconnects and returns with no body,
				// file or exception.
				if (!HttpResponse.isSuccessCode(response.statusCode)) {
					httpURLConnection.disconnect();
				} else {
					InputStream inputStream = httpURLConnection
							.getInputStream();
					String downloadPath = (params == null) ? null
							: params.downloadPath;
					// With a download path the raw bytes go to that file, creating missing parent
					// directories; otherwise the body is read as text.
					if (!TextUtils.isEmpty(downloadPath)) {
						File cacheFile = new File(downloadPath);
						if (!cacheFile.getParentFile().exists()) {
							cacheFile.getParentFile().mkdirs();
						}
						FileOutputStream outputStream = new FileOutputStream(cacheFile);
						byte[] buffer = new byte[4096];
						int len = 0;
						// The cancelled check runs after read, so once cancelled one more buffer
						// may be read but is not written.
						while ((len = inputStream.read(buffer)) != -1
								&& !cancelled) {
							outputStream.write(buffer, 0, len);
						}
						flushQuietly(outputStream);
						closeQuietly(outputStream);
						if (cancelled) {
							// download was cancelled: drop the partial file
							cancelled = false;
							response.statusCode = 410;
							cacheFile.delete();
						}
						// file is set even after a cancelled download was deleted, so callers must
						// check statusCode.
						response.file = cacheFile;
					} else {
						// readLine drops line terminators, so a body 'a\nb' becomes 'ab'; the
						// reader uses the default charset.
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inputStream));
						StringBuilder stringBuilder = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							stringBuilder.append(line);
						}
						response.body = stringBuilder.toString();
						closeQuietly(reader);
					}
					closeQuietly(inputStream);
					httpURLConnection.disconnect();
					logDebug(url);
					logDebug(response.body);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				response.exception = e;
			} catch (IOException e) {
				e.printStackTrace();
				response.exception = e;
			}
		}
		return response;
	}

	public HttpResponse get(String url, HttpRequestParams params) {
		return request(null, url, params, "GET");
	}
	
	public HttpResponse post(String url, HttpRequestParams params) {
		return request(null, url, params, "POST");
	}

	public static String appendParams(String url, HttpRequestParams params) {
		if (params != null) {
			String paramString = params.toQueryString();
			if (!TextUtils.isEmpty(paramString)) {
				boolean isQuery = url.contains("?");
				url += isQuery ? '&' : '?';
				url += paramString;
			}
		}
		return url;
	}

	public static String buildUrlDigest(String url, HttpRequestParams params) {
		if (params == null) {
			return HashUtil.stringMd5(url);
		}
		StringBuilder buffer = new StringBuilder();
		boolean isQuery = url.contains("?");
		int count = 0;
		for (String key : params.params.keySet()) {
			String value = params.params.get(key);
			if (value != null && !"timestamp".equals(key)
					&& !"sign".equals(key)) {
				if (count != 0) {
					buffer.append('&');
				}
				buffer.append(key);
				buffer.append('=');
				buffer.append(HashUtil.urlEncode(value));
				count++;
			}
		}
		return HashUtil.stringMd5(url + (isQuery ? '&' : '?') + buffer.toString());
	}

	protected static void logDebug(String info) {
		if (debug) {
			Log.d(TAG, info);
		}
	}

	private static byte[] contentDispositionField(String field) {
		return ("Content-Disposition: form-data; name=\"" + field + "\"\r\n")
				.getBytes();
	}

	private static byte[] contentDispositionFile(String field, String filename) {
		return ("Content-Disposition: form-data; name=\"" + field
				+ "\"; filename=\"" + filename + "\"\r\n").getBytes();
	}

	private static byte[] contentTypeHeader(String contentType) {
		return ("Content-Type: " + defaultContentType(contentType) + "\r\n")
				.getBytes();

	}

	private static String defaultContentType(String contentType) {
		return (contentType == null) ? "application/octet-stream"
				: contentType;
	}

	/**
	 * A missing file is skipped with nothing written. An IOException is logged and rethrown, so
	 * the request fails instead of sending a truncated body.
	 */
	private static void writeFilePart(OutputStream outputStream, String field,
			FilePart filePart) throws IOException {
		final File file = filePart.file;
		if (file == null || !file.exists()) {
			return;
		}
		InputStream inputStream = null;
		try {
			outputStream.write(boundaryLine);
			outputStream.write(contentDispositionFile(field, filePart.fileName));
			outputStream.write(contentTypeHeader(filePart.contentType));
			outputStream.write(transferEncodingHeader);
			// A blank line ends the part headers; the CRLF after the content separates it from the
			// next boundary line.
			outputStream.write(crlf);

			inputStream = new FileInputStream(file);
			final byte[] tmpBuf = new byte[4096];
			int len;
			while ((len = inputStream.read(tmpBuf)) != -1) {
				outputStream.write(tmpBuf, 0, len);
			}
			outputStream.write(crlf);
		} catch (IOException e) {
			Log.e(TAG, "addPart ByteArrayOutputStream exception", e);
			throw e;
		} finally {
			// The file stream is opened here and closed even when writing fails.
			closeQuietly(inputStream);
		}
	}

	/**
	 * The stream belongs to the caller and is closed here only when closeStream is set. An
	 * IOException is logged and rethrown, as in writeFilePart.
	 */
	private static void writeStreamPart(OutputStream outputStream,
			String field, StreamPart streamPart) throws IOException {
		final InputStream inputStream = streamPart.stream;
		if (inputStream == null) {
			return;
		}
		try {
			outputStream.write(boundaryLine);
			// Stream parts get a plain form-field disposition with no filename, unlike file parts.
			outputStream.write(contentDispositionField(field));
			outputStream.write(contentTypeHeader(streamPart.contentType));
			outputStream.write(transferEncodingHeader);
			outputStream.write(crlf);
			final byte[] tmpBuf = new byte[4096];
			int len;
			while ((len = inputStream.read(tmpBuf)) != -1) {
				outputStream.write(tmpBuf, 0, len);
			}
			outputStream.write(crlf);
			if (streamPart.closeStream) {
				closeQuietly(inputStream);
			}
		} catch (IOException e) {
			Log.e(TAG, "addPart ByteArrayOutputStream exception", e);
			throw e;
		}
	}
}
