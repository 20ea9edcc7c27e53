/*
 * Looks up the host app's resources by name at run time through getIdentifier with the app's
 * package, rather than through a generated R class.
 */
package com.lormebex.sdk.util;

import android.content.Context;

public class ResourceUtil {
	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static String getString(Context context, String name) {
		return context.getString(getIdentifier(context, name, "string"));
	}

	public static String[] getStringArray(Context context, String name) {
		return context.getResources().getStringArray(getIdentifier(context, name, "array"));
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 for an unknown name, and getString and getStringArray then throw
		// Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
