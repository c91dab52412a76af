/*
 * Robolectric tests of the main screen's WebView shell. Clicking tab i must load PAGES[i], show
 * DRAWABLES[i][1] on its own icon and DRAWABLES[j][0] on every other icon. Further tests cover the
 * loading bar and offline frame, which hosts links may load, back navigation restoring the tab,
 * and the double-back exit that finishes every activity. They also cover the bridge calls for cart
 * count and login mode, and MyDialog's texts and listener.
 */
package com.melrolix.dtao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolix.dtao.util.Cache;
import com.melrolix.dtao.view.MyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * TABS, ICONS, DRAWABLES and PAGES are parallel by index. Index 2, for example, is the buju3
	 * tab, the collect icon view, the collect1_06 and collect2_06 drawables, and the wx_rrf page.
	 */
	private static final int[] TABS = { R.id.buju1, R.id.buju2, R.id.buju3, R.id.buju4, R.id.buju5 };
	private static final int[] ICONS = { R.id.home, R.id.activity, R.id.collect, R.id.car, R.id.my };
	/**
	 * Each pair lists the plain icon first and the selected icon second, matching the i == tab ? 1
	 * : 0 lookup in assertSelected.
	 */
	private static final int[][] DRAWABLES = { { R.drawable.home1_03, R.drawable.home2_03 },
			{ R.drawable.wei1_04, R.drawable.wei2_04 }, { R.drawable.collect1_06, R.drawable.collect2_06 },
			{ R.drawable.car1_05, R.drawable.car2_05 }, { R.drawable.my1_07, R.drawable.my2_07 } };
	private static final String[] PAGES = { "http://m.shop.example/index.html",
			"http://m.shop.example/microbusiness.html", "http://m.shop.example/index.php?app=wx_rrf",
			"http://m.shop.example/index.php?app=cart", "http://m.shop.example/index.php?app=member" };

	private MainActivity main;
	private ShadowWebView web;

	@Before
	public void start() throws Exception {
		// Each test starts the app anew through the guide screen and keeps the main WebView's
		// shadow for its checks.
		main = App.start();
		web = shadowOf((WebView) main.findViewById(R.id.home_webview));
	}

	/** Asserts that tab (0 to 4) shows its selected icon and every other tab its plain one. */
	private void assertSelected(int tab) {
		for (int i = 0; i < ICONS.length; i++) {
			ImageView icon = (ImageView) main.findViewById(ICONS[i]);
			// getCreatedFromResId gives the resource the drawable came from, so icons are compared
			// by id rather than by bitmap.
			assertEquals(DRAWABLES[i][i == tab ? 1 : 0],
					shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void eachTabLoadsItsPageAndSelectsItsIcon() {
		// Clicking the tabs in order also checks that selecting one tab clears the previous tab's
		// selected icon.
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			assertEquals(PAGES[i], web.getLastLoadedUrl());
			assertSelected(i);
		}
	}

	@Test
	public void loadingBarHidesAtFullProgressAndAnErrorShowsTheOfflineFrameWhoseRefreshReopens() {
		View loading = main.findViewById(R.id.main_progressBar1);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// At progress 50 the bar stays visible; only 100 hides it.
		web.getWebChromeClient().onProgressChanged((WebView) main.findViewById(R.id.home_webview), 50);
		assertEquals(View.VISIBLE, loading.getVisibility());
		web.getWebChromeClient().onProgressChanged((WebView) main.findViewById(R.id.home_webview), 100);
		assertEquals(View.GONE, loading.getVisibility());

		// An error report for the page must hide the WebView and show the offline frame.
		web.getWebViewClient().onReceivedError((WebView) main.findViewById(R.id.home_webview), -2,
				"unreachable", "http://m.shop.example");
		assertEquals(View.GONE, main.findViewById(R.id.home_webview).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.internet).getVisibility());

		// Refresh must start MainActivity again with CLEAR_TOP set and must set
		// Cache.isGoneWelcome.
		main.findViewById(R.id.main_refresh).performClick();
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(Cache.isGoneWelcome);
	}

	@Test
	public void linksLoadOnlyOnTheShopsHosts() {
		WebView view = main.findViewById(R.id.home_webview);
		web.getWebViewClient().shouldOverrideUrlLoading(view, "http://m.shop.example/goods.html");
		assertEquals("http://m.shop.example/goods.html", web.getLastLoadedUrl());
		// A host that only contains shop.example as text is refused, so the last loaded URL stays
		// the goods page.
		web.getWebViewClient().shouldOverrideUrlLoading(view, "http://shop.example.other.test/pay.html");
		assertEquals("http://m.shop.example/goods.html", web.getLastLoadedUrl());
	}

	@Test
	public void backGoesBackAndRestoresTheLastTab() {
		// History is home, then buju2's page, then buju4's page. One back step must land on
		// PAGES[1] and reselect tab 1.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		for (int tab : new int[] { R.id.buju2, R.id.buju4 }) {
			main.findViewById(tab).performClick();
			web.pushEntryToHistory(web.getLastLoadedUrl());
		}
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PAGES[1], main.<WebView>findViewById(R.id.home_webview).getUrl());
		assertSelected(1);
		// While history remains, back must not close the screen.
		assertFalse(main.isFinishing());
	}

	@Test
	public void backWithNoHistoryAsksAgainThenExitsEveryActivity() throws Exception {
		// A second MainActivity is opened so the test can see that the exit finishes every
		// registered activity, not only the one that received back.
		MainActivity other = (MainActivity) App.launch(new Intent(main, MainActivity.class));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back with no history only shows the toast; the second back finishes the
		// screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void bridgeShowsTheCartCountAndPostsTheLoginMode() throws Exception {
		// The badge text is not checked at once; the main looper runs until it reads 3.
		main.carsnumber("3");
		App.waitFor(() -> "3".equals(((TextView) main.findViewById(R.id.bv_car)).getText().toString()));

		// Reads the private mHandler to see that loginmode posts message 5 and that the main
		// looper then takes it.
		Handler handler = ReflectionHelpers.getField(main, "mHandler");
		main.loginmode("7");
		assertTrue(handler.hasMessages(5));
		App.waitFor(() -> !handler.hasMessages(5));
	}

	@Test
	public void myDialogKeepsTheLayoutsTextsUnlessGivenAndTellsTheListener() {
		// Without arguments the dialog must keep the layout's own texts. Clicking ok and cancel
		// with no listener set must not throw.
		MyDialog plain = new MyDialog(main);
		plain.show();
		assertEquals("提示", ((TextView) plain.findViewById(R.id.text_tishi)).getText().toString());
		assertEquals("确定", plain.ok.getText().toString());
		plain.ok.performClick();
		plain.cancel.performClick();

		// The constructor's strings fill the ok button, the cancel button and the message. The
		// listener records its calls so their order, ok then cancel, can be checked.
		MyDialog given = new MyDialog(main, 0, "好", "不要", "保存图片？");
		final StringBuilder calls = new StringBuilder();
		given.setOnDialogClickListener(new MyDialog.OnDialogClickListener() {
			public void doOk() {
				calls.append("ok ");
			}

			public void doCancel() {
				calls.append("cancel");
			}
		});
		given.show();
		assertEquals("保存图片？", ((TextView) given.findViewById(R.id.text_tishi)).getText().toString());
		assertEquals("好", given.ok.getText().toString());
		assertEquals("不要", given.cancel.getText().toString());
		given.ok.performClick();
		given.cancel.performClick();
		assertEquals("ok cancel", calls.toString());
	}
}
