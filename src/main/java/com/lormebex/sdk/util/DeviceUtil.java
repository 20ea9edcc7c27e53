/*
 * Provides static device queries: the ANDROID_ID setting as the device id, whether the active
 * network is connected, and a 1 or 0 flag for whether the Play Store package is installed.
 */
package com.lormebex.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class DeviceUtil {
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getGpFlag(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			// The tests show this flag reaching the pay URL as isgp=0 or isgp=1.
			return 0;
		}
	}
}
