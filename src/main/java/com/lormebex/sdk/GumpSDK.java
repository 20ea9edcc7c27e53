/*
 * Static entry point that init fills with credentials and channel, then reports an activation
 * event on a background thread and starts PushService. start either shows the exchange window or
 * opens ContainerActivity, and pay opens PaymentActivity. Those activities read the static appId,
 * appKey, channelId, payExtra and landscape fields, so init and the setters must run first.
 * Results return to the caller's onActivityResult under LOGIN_REQUEST_CODE or PAY_REQUEST_CODE.
 */
package com.lormebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gump.lib.client.image.ImageFetcher;
import com.lormebex.sdk.json.JsonObject;
import com.lormebex.sdk.net.http.HttpRequestBuilder;
import com.lormebex.sdk.net.http.HttpResponse;
import com.lormebex.sdk.net.http.ResponseParser;
import com.lormebex.sdk.util.DeviceUtil;

import java.io.File;

public class GumpSDK {
	public static final String VERSION = "3.1.0";
	public static final int VERSIONCODE=10;
	public static final int LOGIN_REQUEST_CODE = 5001;
	public static final int LOGOUT_REQUEST_CODE = 5002;
	public static final int BOUND_REQUEST_CODE = 5003;
	public static final int PAY_REQUEST_CODE = 9000;

	public static boolean logoShow = false;
	/**
	 * Read in each activity's onCreate, so a change only affects activities created afterwards.
	 */
	public static boolean landscape = true;
	public static String appId;
	public static String appKey;
	public static String payExtra;
	public static String channelId = "1000";

	public static void init(Context context, String appId, String appKey,
			String channelId) {
		Log.d("GumpSDK", "GumpSDK 3.1.0 initializing...");
		GumpSDK.appId = appId;
		GumpSDK.appKey = appKey;
		GumpSDK.channelId = channelId;
		GumpPreference.getInstance(context).setAppId(appId);
		// The request and its logging run on their own thread, once per init call.
		reportActive(context);
		context.startService(new Intent(context, PushService.class));
	}
	
	public static void init(Context context,String appId,String appKey){
		GumpSDK.init(context, appId, appKey, "1000");
	}

	private static void reportActive( final Context context )
	{
		Thread t = new Thread()
		{
			public void run()
			{
				HttpRequestBuilder builder = HttpRequestBuilder.create( context, "http://ad.vendor.example" );
				builder.setParser( new ResponseParser() );
				
				HttpResponse resp = builder.newRequest( "/v1/record_active.do" ).addParam( "timestamp", System.currentTimeMillis() ).addParam( "sdk_app_id", appId ).addParam( "event", "active" ).addParam( "device_id", DeviceUtil.getDeviceId( context ) ).addParam( "sdk_ver", VERSION ).execute();
				Log.d( "basepay", "/v1/record_active.do" + "," + resp.getBody() );
			}
		};
		t.start();
	}

	public static void setLogoShow(boolean show) {
		logoShow = show;
	}

	public static void setScreenLandscape(boolean landscape) {
		GumpSDK.landscape = landscape;
	}

	public static String getVersion() {
		return VERSION;
	}

	private static void startContainer(Activity context, int actionType) {
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("action_type", actionType);
		// Every action type uses LOGIN_REQUEST_CODE, so all container results arrive under that
		// code.
		context.startActivityForResult(intent, GumpSDK.LOGIN_REQUEST_CODE);

	}
	
	public static void start(Activity context){
		GumpPreference pref = GumpPreference.getInstance(context);
		// When the exchange is due, the container opens later instead: from handleResult if
		// loading fails, or from ExchangeWindow.onDestroy once the window closes.
		if (pref.shouldShowExchange()) {
			showExchangeWindow(context);
		} else {
			int actionType = pref.getActionType(); 
			startContainer(context, actionType);
		}
	}

	private static void showExchangeWindow(final Activity activity) {
		LoadingTask task = new LoadingTask(activity) {
			// Runs on the worker thread and returns null in several cases: a null result, a code
			// other than 100000, or any exception while reading the response or downloading the
			// picture. Null makes handleResult fall back to the container; a response whose code
			// is 100001, for example, stops at the code check.
			protected String[] loadExchange(Void... params) {
				HttpResponse response = HttpRequestBuilder.create(activity, "http://ad.vendor.example")
						.newRequest("/v1/pay/appExchange.do").addParam("appId", appId)
						.execute();
				try {
					Log.d("Exchange", response.getStatus() + "");
					JsonObject object = (JsonObject) response.getResult();
					if (object == null || object.getInt("code") != 100000) {
						return null;
					}
					String downUrl = object.getObject("data").getObject("app")
							.getString("downloadUrl");
					String url = object.getObject("data").getObject("app").getString("picUrl");
					File bmp = ImageFetcher.downloadBitmap(activity, url);
					// Index 0 is the image path and index 1 the download link, matching the extras
					// ExchangeWindow reads.
					return new String[]{bmp.getAbsolutePath(), downUrl};
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			protected void handleResult(String[] result) {
				if (result != null) {
					ExchangeWindow.pendingActivity = activity;
					Intent intent = new Intent(activity, ExchangeWindow.class);
					intent.putExtra("bitmap", result[0]);
					intent.putExtra("downUrl", result[1]);
					activity.startActivity(intent);
				} else {
					int actionType = GumpPreference.getInstance(activity).getActionType();
					startContainer(activity, actionType);
				}
				// Chaining to LoadingTask.onPostExecute is what closes the loading dialog, because
				// the override below routes every result through this method.
				super.onPostExecute(result);
			}

			// Also called directly with null by executeIfOnline when offline, which goes straight
			// to the container.
			@Override
			protected void onPostExecute(Object result) {
				handleResult((String[]) result);
			}

			@Override
			protected Object doInBackground(Object... params) {
				// executeIfOnline always passes an empty Void[], so this cast holds.
				return loadExchange((Void[]) params);
			}

		};
		task.executeIfOnline();
	}
	
	public static interface Callback{
		public void onLogout();
	}
	
	/**
	 * The callback fires at once on the caller's thread, and no SDK state is cleared.
	 */
	public static void logout(Activity context, final GumpSDK.Callback callback){
		if(callback != null){
			callback.onLogout();
		}
	}
	
	public static void pay(final Activity context, Bundle bundle, String uid){
		// The uid stays in a static field that PaymentActivity sends as the pay-extra parameter;
		// the two-argument overload keeps whatever value was stored before.
		GumpSDK.payExtra = uid;
		pay(context, bundle);
	}

	public static void pay(final Activity context,Bundle args){
		Intent intent = new Intent(context, PaymentActivity.class);
		intent.putExtra(PayConfig.PayParamKeys.PAY_PARAMS, args);
		context.startActivityForResult(intent, GumpSDK.PAY_REQUEST_CODE);
	}
}
