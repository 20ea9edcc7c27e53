/*
 * Runs one game session end to end against a local VendorServer under Robolectric and prints what
 * each SDK call caused rather than asserting it. The order matters: init stores the app id that
 * the push poll sends later, and the container activity is read only after the exchange window is
 * destroyed. nextStarted, view and pay come from GumpSDKTest.
 */
package com.lormebex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** The README's start: a game's part, played against the vendor stand-in, Robolectric hosting. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	@Test
	public void play() throws Exception {
		VendorServer server = new VendorServer();
		Application app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID is what the SDK sends as device_id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		// This is set before the container is built, so its logo shows.
		GumpSDK.setLogoShow(true);
		GumpSDK.init(game, "demo-app", "demo-key");
		System.out.println("init  -> server got " + server.received("/v1/record_active.do")
				+ "; started " + shadowOf(app).getNextStartedService().getComponent().getClassName());

		server.queuePush("demo-app", 1, "Welcome back", "Your daily gift is waiting", 60000);
		// Running pollTask directly makes one poll happen now, on this thread, instead of on the
		// service's schedule.
		Robolectric.setupService(PushService.class).pollTask.run();
		// The queued message is the only one, so the first posted notification is it.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		System.out.println("push  -> notification '" + n.extras.get(Notification.EXTRA_TITLE) + "': "
				+ n.extras.get(Notification.EXTRA_TEXT) + "; server got " + server.received("/ping"));

		GumpSDK.start(game);
		Intent intent = GumpSDKTest.nextStarted();
		System.out.println("start -> server got " + server.received("/v1/pay/appExchange.do") + "; opened " + intent.getComponent().getClassName());
		ActivityController<ExchangeWindow> window = Robolectric.buildActivity(ExchangeWindow.class, intent).setup();
		// Tapping the picture opens its download link in a viewer.
		GumpSDKTest.view(window.get(), "web").performClick();
		System.out.println("tap   -> viewer opens " + GumpSDKTest.nextStarted().getDataString());
		// Destroying the window leads to the ContainerActivity start that is read next.
		window.destroy();
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, GumpSDKTest.nextStarted()).setup().get();
		System.out.println("close -> ContainerActivity titled '" + ((TextView) GumpSDKTest.view(container, "title")).getText()
				+ "', logo shown: " + GumpSDKTest.view(container, "log").isShown());

		// pay builds PaymentActivity and returns the URL its WebView loaded.
		System.out.println("pay   -> WebView loads " + GumpSDKTest.pay(game, "player-1"));
		GumpSDK.logout(game, () -> System.out.println("logout -> onLogout() called"));
		server.stop();
	}
}
