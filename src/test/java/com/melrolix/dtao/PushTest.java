/*
 * Robolectric tests of push binding and how the ids reach the page. Starting the app must clear
 * posted notifications and end with both ids in Cache. At full progress the page must receive a
 * setSbCode script with the channel id, the user id and 3. Before any bind no script runs, and a
 * bind with a nonzero error code stores nothing.
 */
package com.melrolix.dtao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.melrolix.dtao.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void noIdsYet() {
		// The static caches outlive a test, so they are emptied to keep ids from earlier binds out
		// of this one.
		Cache.userIdCache.clear();
		Cache.channelIdCache.clear();
	}

	@Test
	public void bindKeepsTheIdsThatTheLoadedPageGetsAndStartClearsNotifications() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted before start lets the test see the main screen clear it.
		nm.notify(1, new Notification.Builder(app).setSmallIcon(R.drawable.home1_03).build());

		MainActivity main = App.start();
		assertEquals(0, shadowOf(nm).size());
		WebView webView = (WebView) main.findViewById(R.id.home_webview);
		ShadowWebView web = shadowOf(webView);
		String userId = Cache.userIdCache.get("userId");
		String channelId = Cache.channelIdCache.get("channelId");
		assertNotNull(userId);
		assertNotNull(channelId);
		// Distinct ids make the argument order in the script checkable: channel first, then user.
		assertNotEquals(userId, channelId);

		web.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals("javascript:setSbCode('" + channelId + "','" + userId + "',3)",
				web.getLastLoadedUrl());
	}

	@Test
	public void noScriptRunsBeforeABindAndAFailedBindKeepsNoIds() throws Exception {
		// MainActivity is launched directly rather than through App.start.
		MainActivity main = (MainActivity) App.launch(new Intent(
				RuntimeEnvironment.getApplication(), MainActivity.class));
		// The ids are cleared after launch, so the page sees none when progress reaches 100.
		noIdsYet();
		WebView webView = (WebView) main.findViewById(R.id.home_webview);
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		// With no ids, reaching 100 leaves the shop's home as the last loaded URL instead of a
		// script.
		assertEquals("http://m.shop.example", shadowOf(webView).getLastLoadedUrl());

		// Error code 10001 is nonzero, so onBind must store neither id.
		new PushReceiver().onBind(main, 10001, "app", "user", "channel", "request");
		assertEquals(null, Cache.userIdCache.get("userId"));
		assertEquals(null, Cache.channelIdCache.get("channelId"));
	}
}
