/*
 * Builds a GET URL from a host, a path and URL-encoded query parameters, sends it with
 * HttpURLConnection, and wraps the status, body and parsed result in an HttpResponse. One builder
 * holds one URL at a time. newRequest must come before addParam and execute, and each newRequest
 * discards the previous URL. An IOException never escapes execute.
 */
package com.lormebex.sdk.net.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpRequestBuilder {
	private String host;
	private ResponseParser parser = new ResponseParser();
	private StringBuilder url;

	private HttpRequestBuilder(String host) {
		this.host = host;
	}

	public static HttpRequestBuilder create(Context context, String host) {
		return new HttpRequestBuilder(host);
	}

	public void setParser(ResponseParser parser) {
		this.parser = parser;
	}

	public HttpRequestBuilder newRequest(String path) {
		// A slash is added only when the path lacks one, so "pull" and "/pull" give the same URL.
		url = new StringBuilder(host).append(path.startsWith("/") ? "" : "/").append(path);
		return this;
	}

	public HttpRequestBuilder addParam(String name, Object value) {
		try {
			// The first parameter opens the query with '?' unless the path already has one; after
			// "pull?app=sdk&stream=sce", sdk_app_id joins with '&'. A null value is sent as the
			// text "null".
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(name, "UTF-8"))
					.append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public HttpResponse execute() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			int status = conn.getResponseCode();
			// Statuses of 400 and above come from the error stream, which may be null and then
			// gives a null body.
			String body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
			conn.disconnect();
			return new HttpResponse(status, body, parser.parse(body));
		} catch (IOException e) {
			// Status -1 marks a failed connection or read.
			return new HttpResponse(-1, null, null);
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
