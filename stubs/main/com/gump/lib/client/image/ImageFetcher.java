// Stand-in for the maker's image library (not served by any registry): only the
// call the SDK makes, a plain download of the picture into the app's cache dir.
package com.gump.lib.client.image;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher {
	public static File downloadBitmap(Context context, String url) throws IOException {
		File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
		return file;
	}
}
