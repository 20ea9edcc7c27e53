/*
 * Wraps an org.json JSONObject so callers read ints, strings, nested objects and arrays of objects
 * through one type. Every getter passes on the JSONException that org.json throws for a missing or
 * mistyped key.
 */
package com.lormebex.sdk.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonObject {
	private JSONObject json;

	public JsonObject(JSONObject json) {
		this.json = json;
	}

	public int getInt(String name) throws JSONException {
		return json.getInt(name);
	}

	public String getString(String name) throws JSONException {
		return json.getString(name);
	}

	public JsonObject getObject(String name) throws JSONException {
		return new JsonObject(json.getJSONObject(name));
	}

	/**
	 * Every element must itself be an object, or getJSONObject throws; an empty array gives an
	 * empty list.
	 */
	public List<JsonObject> getList(String name) throws JSONException {
		JSONArray array = json.getJSONArray(name);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new JsonObject(array.getJSONObject(i)));
		}
		return list;
	}
}
