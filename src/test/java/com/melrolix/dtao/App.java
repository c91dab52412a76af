package com.melrolix.dtao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/** Starts the app as Android does, with the stand-in shop server, and runs its main thread. */
public class App {
	static ShopServer shop;

	/** Launches the manifest's launcher activity and follows the app to the main screen. */
	public static MainActivity start() throws Exception {
		serveShop();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melrolix.dtao");
		final Activity guide = launch(launch);
		waitFor(() -> guide.isFinishing());
		return (MainActivity) next();
	}

	static void serveShop() throws Exception {
		if (shop == null) {
			shop = ShopServer.start();
		}
	}

	/** Starts the activity that the app asked for last, as Android would. */
	public static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		return launch(intent);
	}

	static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main thread until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
