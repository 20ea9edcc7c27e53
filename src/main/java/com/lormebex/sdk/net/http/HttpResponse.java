/*
 * Holds the result of one request: the status (-1 when the connection failed), the raw body and
 * the parsed result.
 */
package com.lormebex.sdk.net.http;

public class HttpResponse {
	private int status;
	private String body;
	private Object result;

	HttpResponse(int status, String body, Object result) {
		this.status = status;
		this.body = body;
		this.result = result;
	}

	public int getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}

	public Object getResult() {
		return result;
	}
}
