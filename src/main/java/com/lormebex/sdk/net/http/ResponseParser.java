/*
 * Parses a body as a JSON object; any failure, whatever its exception, yields null.
 */
package com.lormebex.sdk.net.http;

import com.lormebex.sdk.json.JsonObject;

import org.json.JSONObject;

public class ResponseParser {
	public JsonObject parse(String body) {
		try {
			return new JsonObject(new JSONObject(body));
		} catch (Exception e) {
			return null;
		}
	}
}
