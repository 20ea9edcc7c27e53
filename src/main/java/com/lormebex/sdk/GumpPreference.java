/*
 * Keeps the SDK's persisted settings in one private SharedPreferences file behind a singleton: the
 * app id, an action type, and the last time the exchange window was shown. setExchangeShownTime
 * stores that time, and shouldShowExchange later measures the current clock against it.
 */
package com.lormebex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class GumpPreference {
	private static final long EXCHANGE_INTERVAL = 24 * 60 * 60 * 1000L;
	private static GumpPreference instance;
	private Context context;
	private SharedPreferences prefs;

	private GumpPreference(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("gump_sdk", Context.MODE_PRIVATE);
	}

	public static synchronized GumpPreference getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the singleton, so the cached prefs follow the
		// latest application.
		if (instance == null || instance.context != app) {
			instance = new GumpPreference(app);
		}
		return instance;
	}

	public void setAppId(String appId) {
		prefs.edit().putString("app_id", appId).apply();
	}

	public String getAppId() {
		return prefs.getString("app_id", null);
	}

	public int getActionType() {
		return prefs.getInt("action_type", 0);
	}

	public void setExchangeShownTime(long time) {
		prefs.edit().putLong("exchange_shown_time", time).apply();
	}

	public boolean shouldShowExchange() {
		// With no stored time the default 0 makes this true; a time stored one day minus 60,000 ms
		// ago gives 86,340,000 ms elapsed, which is short of the interval, so false.
		return System.currentTimeMillis() - prefs.getLong("exchange_shown_time", 0) >= EXCHANGE_INTERVAL;
	}
}
