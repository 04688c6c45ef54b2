/*
 * Collects what one request sends: string params that become the query string, file and stream
 * parts that make HttpClient send a multipart body, an optional download path that sends the
 * response to a file, and the method AsyncHttpClient sets for HttpRequestTask. Each map is keyed
 * by field name, so adding the same name again replaces the earlier entry.
 */
package com.baidu.translate.plugin.http;

import android.text.TextUtils;

import com.baidu.translate.plugin.util.HashUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestParams {

	protected final Map<String, String> params;

	protected final Map<String, StreamPart> streamParts;

	protected final Map<String, FilePart> fileParts;

	protected String downloadPath;

	static class StreamPart {
		public InputStream stream;
		public String contentType;
		public boolean closeStream;
	}

	static class FilePart {

		public final File file;
		public final String contentType;
		public final String fileName;

		private FilePart(File file, String contentType, String fileName) {
			this.file = file;
			this.fileName = fileName;
			this.contentType = contentType;
		}

		/**
		 * An empty content type becomes application/octet-stream and an empty name becomes the
		 * file's own name, so /tmp/a.jpg with no name is sent as a.jpg.
		 */
		static FilePart create(File file, String contentType, String fileName) {
			if (TextUtils.isEmpty(contentType)) {
				contentType = "application/octet-stream";
			}
			if (TextUtils.isEmpty(fileName)) {
				fileName = file.getName();
			}
			return new FilePart(file, contentType, fileName);
		}
	}

	private String method;

	public HttpRequestParams() {
		params = new HashMap<String, String>();
		streamParts = new HashMap<String, HttpRequestParams.StreamPart>();
		fileParts = new HashMap<String, HttpRequestParams.FilePart>();
	}

	/**
	 * Copies each entry through put; a null source gives empty params.
	 */
	public HttpRequestParams(Map<String, String> source) {
		this();
		if (source != null) {
			for (String key : source.keySet()) {
				put(key, source.get(key));
			}
		}
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void addFile(String fieldName, File file, String contentType)
			throws FileNotFoundException {
		addFile(fieldName, file, contentType, null);

	}

	public void addFile(String fieldName, File file, String contentType,
			String fileName) throws FileNotFoundException {
		// A null or missing file is rejected here, while a null field name drops the file without
		// an error.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException();
		}
		if (fieldName != null) {
			fileParts.put(fieldName, FilePart.create(file, contentType, fileName));
		}
	}

	/**
	 * Null values are skipped without leaving a gap, so {a=1, b=null} gives a=1; pair order
	 * follows HashMap iteration, not insertion order.
	 */
	public String toQueryString() {
		StringBuilder buffer = new StringBuilder();
		int count = 0;
		for (String key : params.keySet()) {
			String value = params.get(key);
			if (value != null) {
				if (count != 0) {
					buffer.append('&');
				}
				buffer.append(key);
				buffer.append('=');
				buffer.append(HashUtil.urlEncode(value));
				count++;
			}
		}
		return buffer.toString();

	}

	void setRequestMethod(String method) {
		this.method = method;
	}

	String getRequestMethod() {
		return method;
	}

	/**
	 * 设置下载路径。
	 */
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

}
