/*
 * Pulls pending push messages for this app and device and turns the JSON reply into PushMessage
 * objects. The request carries the app id stored in GumpPreference and the ANDROID_ID. The reply
 * must have code 100000 and a data array of objects with id, title, content and interval.
 */
package com.lormebex.sdk.push;

import android.content.Context;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.bean.PushMessage;
import com.lormebex.sdk.json.JsonObject;
import com.lormebex.sdk.net.http.HttpRequestBuilder;
import com.lormebex.sdk.net.http.HttpResponse;
import com.lormebex.sdk.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class PushMessageLoader {
	private Context context;

	public PushMessageLoader(Context context) {
		this.context = context;
	}

	public List<PushMessage> loadMessages() {
		HttpResponse resp = HttpRequestBuilder.create(context, "http://push.vendor.example")
				.newRequest("pull?app=sdk&stream=sce")
				.addParam("sdk_app_id", GumpPreference.getInstance(context).getAppId())
				.addParam("device_id", DeviceUtil.getDeviceId(context)).execute();
		JsonObject object = (JsonObject) resp.getResult();
		try {
			// A failed request leaves the result null, and any other code counts as failure; both
			// give null, while an empty data array gives an empty list.
			if (object == null || object.getInt("code") != 100000) {
				return null;
			}
			List<PushMessage> messages = new ArrayList<PushMessage>();
			for (JsonObject item : object.getList("data")) {
				PushMessage message = new PushMessage();
				message.id = item.getInt("id");
				message.title = item.getString("title");
				message.content = item.getString("content");
				message.interval = item.getInt("interval");
				messages.add(message);
			}
			return messages;
		} catch (Exception e) {
			// A missing or mistyped field in any item drops the whole batch.
			e.printStackTrace();
			return null;
		}
	}
}
