/*
 * Robolectric tests of the ad dialog that the main screen shows from GuideActivity's ads on the
 * first start of the process. They check that the pager and its dots follow the two ads the shop
 * serves, and that tapping an ad closes the dialog and loads its link. A later launch must show no
 * new dialog, and the close button must work. An unreachable shop must still lead to the main
 * screen, with no ads and no dialog.
 */
package com.melrolix.dtao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melrolix.dtao.util.PageIndexView;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {

	@Before
	public void firstStartOfTheProcess() {
		// Sets MainActivity's static isFirst back to true before each test, because a static field
		// outlives a single test in the same process.
		ReflectionHelpers.setStaticField(MainActivity.class, "isFirst", true);
	}

	/**
	 * Returns the drawable resource id that dot i was created from, for comparison with
	 * ic_currpage and ic_not_currpage.
	 */
	private static int dot(PageIndexView piv, int i) {
		return shadowOf(((ImageView) piv.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void adDialogPagesThroughTheShopsAdsAndOpensOrClosesOnce() throws Exception {
		MainActivity main = App.start();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final ViewPager pager = (ViewPager) dialog.findViewById(R.id.vp_ad);
		PageIndexView piv = (PageIndexView) dialog.findViewById(R.id.piv_ad);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, piv.getChildCount());
		assertEquals(R.drawable.ic_currpage, dot(piv, 0));
		assertEquals(R.drawable.ic_not_currpage, dot(piv, 1));
		// Runs the main looper until both ad images have drawables, so the pages are fully built
		// before paging and clicking.
		App.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1)).getDrawable() != null);

		// Moving to page 1 must move the highlighted dot from 0 to 1.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.ic_not_currpage, dot(piv, 0));
		assertEquals(R.drawable.ic_currpage, dot(piv, 1));

		// Clicking the second ad must close the dialog and load that ad's url in the main WebView.
		pager.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("http://m.shop.example/index.php?app=goods&id=2",
				shadowOf((WebView) main.findViewById(R.id.home_webview)).getLastLoadedUrl());

		// A further launch in the same process must not open another dialog, so the latest dialog
		// is still the same object.
		App.launch(new Intent(main, MainActivity.class));
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void closeButtonClosesTheAdDialog() throws Exception {
		App.start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rlay_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unreachableShopStillOpensTheMainScreenWithNoAds() throws Exception {
		// Binds a free port and then closes it, so any connection to that port is refused.
		ServerSocket closed = new ServerSocket(0);
		String port = String.valueOf(closed.getLocalPort());
		closed.close();
		// The shop is served first so that its proxy port property exists and can be saved.
		App.serveShop();
		String shopPort = System.getProperty("http.proxyPort");
		// Points the HTTP proxy at the closed port so the ad request fails. The finally block
		// restores the shop's port for the other tests.
		System.setProperty("http.proxyPort", port);
		try {
			MainActivity main = App.start();
			assertNotNull(main);
			assertTrue(GuideActivity.getAdData().isEmpty());
			assertEquals(null, ShadowDialog.getLatestDialog());
		} finally {
			System.setProperty("http.proxyPort", shopPort);
		}
	}
}
