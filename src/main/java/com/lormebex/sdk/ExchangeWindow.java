/*
 * Shows a downloaded promotional image that opens a download link in an external viewer when
 * tapped, while the close button just dismisses it. GumpSDK.showExchangeWindow passes the image
 * file path and the link as the "bitmap" and "downUrl" extras, and parks the calling activity in
 * pendingActivity. Whichever way the window closes, onDestroy calls GumpSDK.start with that
 * activity and clears the field, so the normal flow resumes.
 */
package com.lormebex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

public class ExchangeWindow extends Activity {
	private ImageView webImage;
	private ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(GumpSDK.landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(ResourceUtil.getLayout(getApplicationContext(),
				"ex_win"));
		webImage = findViewById(ResourceUtil.getId(getApplicationContext(), "web"));
		closeButton = findViewById(ResourceUtil.getId(
				getApplicationContext(), "close"));
		
		Intent intent = getIntent();
		String path = intent.getStringExtra("bitmap");
		final String downUrl = intent.getStringExtra("downUrl");
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		webImage.setImageBitmap(bitmap);
		webImage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The device id is joined with "&", so it becomes an extra parameter on whatever
				// query downUrl already carries.
				i.setData(Uri.parse(downUrl + "&" + "deviceId=" + DeviceUtil.getDeviceId(ExchangeWindow.this)));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
			
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Written on every creation, even if decodeFile returned null and the image is blank.
		GumpPreference.getInstance(this).setExchangeShownTime(System.currentTimeMillis());
	}

	public static Activity pendingActivity = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingActivity != null) {
			// Clearing the field after the call hands the parked activity back once only.
			GumpSDK.start(pendingActivity);
			pendingActivity = null;
		}
	}
}
