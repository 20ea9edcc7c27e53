/*
 * Tests the SDK's public calls (init, start, the container screen, pay, logout and push polling),
 * each against a fresh local VendorServer. setUp fixes ANDROID_ID at dev-42 and writes GumpSDK's
 * static appId, appKey, landscape and logoShow directly, so every test starts from known values;
 * tearDown stops the server. Background work is awaited by polling: nextStarted for activity
 * starts, VendorServer.received for requests.
 */
package com.lormebex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormebex.sdk.util.ResourceUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GumpSDKTest {
	/**
	 * This matches GumpPreference's one-day interval, so stored times can sit just inside the
	 * window or exactly at its edge.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private VendorServer server;
	private Application app = RuntimeEnvironment.getApplication();
	private Activity game;

	@Before
	public void setUp() throws Exception {
		server = new VendorServer();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GumpSDK.appId = "app1";
		GumpSDK.appKey = "key1";
		GumpSDK.landscape = true;
		GumpSDK.logoShow = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The next activity started, once background tasks have posted their results. */
	static Intent nextStarted() throws InterruptedException {
		// 200 tries 50 ms apart give up after about 10 s and return null, and the caller then
		// fails on that null.
		for (int i = 0; i < 200; i++, Thread.sleep(50)) {
			// Idling runs what background threads posted to the main looper, such as an activity
			// start.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		return null;
	}

	static View view(Activity activity, String name) {
		return activity.findViewById(ResourceUtil.getId(activity, name));
	}

	private void assertContainerStarted() throws InterruptedException {
		Intent intent = nextStarted();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		// After start the container always opens with action type 0, and -1 marks a missing extra.
		assertEquals(0, intent.getIntExtra("action_type", -1));
	}

	@Test
	public void initReportsActiveAndStartsPush() throws Exception {
		GumpSDK.init(app, "app7", "key7");
		Map<String, String> q = VendorServer.query(server.received("/v1/record_active.do"));
		// Joining the four values makes one assertion show all of them when it fails.
		assertEquals("app7 active dev-42 3.1.0", q.get("sdk_app_id") + " " + q.get("event") + " " + q.get("device_id") + " " + q.get("sdk_ver"));
		// init persists the app id, which the push poll later reads from the prefs.
		assertEquals("app7", GumpPreference.getInstance(app).getAppId());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void startShowsExchangeWindowThenContainer() throws Exception {
		GumpSDK.start(game);
		Intent intent = nextStarted();
		ExchangeWindow window = Robolectric.buildActivity(ExchangeWindow.class, intent).setup().get();
		ImageView picture = (ImageView) view(window, "web");
		// A drawable is set only once the picture from the server's /pic/ path has been downloaded
		// and decoded.
		assertNotNull(picture.getDrawable());
		// Showing the window records the time, so another check within a day is false.
		assertFalse(GumpPreference.getInstance(app).shouldShowExchange());
		picture.performClick();
		Intent viewer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The server's downloadUrl carries only appId; deviceId is the part the SDK appends.
		assertEquals("http://ad.vendor.example/download?appId=app1&deviceId=dev-42", viewer.getDataString());
		assertTrue(window.isFinishing());
		// Destroying a window built from the same intent stands for the user closing it, which
		// starts the container.
		Robolectric.buildActivity(ExchangeWindow.class, intent).setup().destroy();
		assertContainerStarted();
	}

	@Test
	public void startFallsBackToContainer() throws Exception {
		// 86,340,000 ms have elapsed, less than DAY, so start skips the exchange request
		// altogether.
		GumpPreference.getInstance(app).setExchangeShownTime(System.currentTimeMillis() - DAY + 60000);
		GumpSDK.start(game);
		assertContainerStarted();
		assertTrue(server.requests.isEmpty());

		// Exactly DAY elapsed passes the check, but a null appId goes out as "null" and the server
		// answers code 100002, so start still falls back to the container.
		GumpPreference.getInstance(app).setExchangeShownTime(System.currentTimeMillis() - DAY);
		GumpSDK.appId = null;
		GumpSDK.start(game);
		assertContainerStarted();
		assertNotNull(server.received("/v1/pay/appExchange.do"));

		// Clearing the requests makes the next emptiness check cover only this start.
		server.requests.clear();
		// With no active network, start shows the net_error toast and sends nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GumpSDK.start(game);
		assertContainerStarted();
		assertEquals(ResourceUtil.getString(app, "net_error"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void startWithoutServerOpensContainer() throws Exception {
		// With nothing listening the request fails with status -1, and the container still opens.
		server.stop();
		GumpSDK.start(game);
		assertContainerStarted();
	}

	@Test
	public void containerShowsTitleLogoAndCancels() {
		GumpSDK.logoShow = true;
		GumpSDK.landscape = false;
		// Action type 1 picks the title "Logout".
		Intent intent = new Intent(app, ContainerActivity.class).putExtra("action_type", 1);
		ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		assertEquals("Logout", ((TextView) view(activity, "title")).getText().toString());
		assertEquals(View.VISIBLE, view(activity, "log").getVisibility());
		assertEquals(View.INVISIBLE, view(activity, "btn_back").getVisibility());
		// landscape false asks for portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		view(activity, "btn_cancel").performClick();
		assertTrue(activity.isFinishing());

		GumpSDK.logoShow = false;
		// The activity is rebuilt because logoShow is read only when the activity is set up.
		activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		assertEquals(View.INVISIBLE, view(activity, "log").getVisibility());
	}

	static String pay(Activity game, String uid) throws InterruptedException {
		Bundle bundle = new Bundle();
		bundle.putString(PayConfig.PayParamKeys.PRODUCT_ID, "p1");
		bundle.putString(PayConfig.PayParamKeys.PRODUCT_NAME, "Gold Pack");
		bundle.putString(PayConfig.PayParamKeys.PRODUCT_DESC, "100 gold");
		// The float 6f shows up as amount=6.0 in the URL.
		bundle.putFloat(PayConfig.PayParamKeys.AMOUNT, 6f);
		GumpSDK.pay(game, bundle, uid);
		PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, nextStarted()).setup().get();
		// the support library wraps the fragment's own view
		ViewGroup wrapper = (ViewGroup) ((ViewGroup) view(activity, "container")).getChildAt(0);
		return shadowOf((WebView) wrapper.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void payLoadsPageWithProductAndUid() throws Exception {
		// landscape true picks the /v2/wide/ path, spaces are encoded as '+', and with no Play
		// Store installed the URL ends in isgp=0.
		assertEquals("http://pay.vendor.example/v2/wide/p/index.do?appId=app1&appKey=key1&payExtra=uid9&channelId=1000"
				+ "&productId=p1&productName=Gold+Pack&productDesc=100+gold&sdk_ver=3.1.0&amount=6.0&isgp=0", pay(game, "uid9"));

		// Portrait drops "wide" from the path, and installing com.android.vending turns the flag
		// to isgp=1.
		GumpSDK.landscape = false;
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
		String url = pay(game, "uid9");
		assertTrue(url, url.startsWith("http://pay.vendor.example/v2/p/index.do?") && url.endsWith("&isgp=1"));
	}

	@Test
	public void logoutRunsCallback() {
		// A one-element array lets the lambda set a flag; checking it right after logout shows the
		// callback ran before logout returned.
		final boolean[] called = {false};
		GumpSDK.logout(game, () -> called[0] = true);
		assertTrue(called[0]);
	}

	@Test
	public void pushPollNotifiesPingsAndTakesInterval() throws Exception {
		// The app id goes into the prefs because the poll reads it from there, not from
		// GumpSDK.appId.
		GumpPreference.getInstance(app).setAppId("app1");
		server.queuePush("app1", 3, "Daily Reward", "Come back", 60000);
		PushService service = Robolectric.setupService(PushService.class);
		service.pollTask.run();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Message id 3 is posted as notification id 4.
		Notification notification = shadowOf(manager).getNotification(4);
		assertEquals("Daily Reward", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
		// The message's interval of 60,000 becomes the service's poll interval.
		assertEquals(60000L, (long) ReflectionHelpers.getField(service, "pollIntervalMs"));
		// After notifying, the service acknowledges with a ping carrying event push_ack.
		assertEquals("push_ack", VendorServer.query(server.received("/ping")).get("event"));

		server.stop();
		// With the server stopped the poll fails: no second notification, and the interval stays
		// as it was.
		service.pollTask.run();
		assertEquals(1, shadowOf(manager).size());
		assertEquals(60000L, (long) ReflectionHelpers.getField(service, "pollIntervalMs"));
		service.onDestroy();
		// onDestroy shuts down the scheduler that runs the polls.
		assertTrue(ReflectionHelpers.<java.util.concurrent.ExecutorService>getField(service, "scheduler").isShutdown());
	}
}
