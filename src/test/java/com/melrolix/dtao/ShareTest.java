/*
 * Robolectric tests of the bridge's share and save actions, driven through the myjs JavaScript
 * interface. They check the share board's six items, each target's subject, text and downloaded
 * image, the SMS and copy-link items, and the window dimming while the board shows. They also
 * check saving after confirmation into Const.PATH_DOWN with a media scan, and that a failed
 * download saves nothing while later pictures still save. The last test covers saving pictures and
 * text, with its progress counter and WeChat buttons.
 */
package com.melrolix.dtao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolix.dtao.util.Const;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String PIC = "http://www.shop.example/pic/";

	private MainActivity main;
	private ShadowApplication app;

	@Before
	public void start() throws Exception {
		main = App.start();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Calls myjs.runOnAndroidJavaScript as the shop's page does. */
	private void page(String action, String first, String second, String fourth) {
		// Every call passes the goods page as the fourth argument, and the share items use it as
		// the link.
		Object myjs = shadowOf((WebView) main.findViewById(R.id.home_webview))
				.getJavascriptInterface("myjs");
		((MainActivity.RunJavaScript) myjs).runOnAndroidJavaScript(action, first, second,
				"http://m.shop.example/goods.html", fourth);
	}

	private static byte[] shopFile(String name) throws Exception {
		// Reads the shop's file straight from disk so that downloaded copies can be compared byte
		// for byte.
		return Files.readAllBytes(new File("stubs/shop/www/pic/" + name).toPath());
	}

	private String clipboard() {
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Taps a share board item and returns the intent that it starts. */
	private Intent tap(GridView grid, int item) throws Exception {
		// A null view still fires the grid's item listener for that position.
		grid.performItemClick(null, item, item);
		final Intent[] started = new Intent[1];
		// The intent may only be started after background work, so the main looper runs until one
		// appears. The one-element array lets the lambda hand it back.
		App.waitFor(() -> (started[0] = app.getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void shareBoardSharesTheCurrentPictureToEachAppOrCopiesTheLink() throws Exception {
		page("share", "Shirt", "A white shirt", PIC + "1.png");
		ShadowLooper.idleMainLooper();
		PopupWindow board = app.getLatestPopupWindow();
		assertTrue(board.isShowing());
		// The window is dimmed to alpha 0.3 while the board shows; dismissing the board must bring
		// it back to 1.
		assertEquals(0.3f, main.getWindow().getAttributes().alpha, 0.001f);
		GridView grid = (GridView) board.getContentView().findViewById(R.id.gv_share);
		// Six items: four apps at 0 to 3, SMS at 4 and copy link at 5.
		assertEquals(6, grid.getAdapter().getCount());

		String[] apps = { "com.tencent.mm.ui.tools.ShareImgUI",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.sina.weibo", "com.tencent.mobileqq" };
		for (int i = 0; i < apps.length; i++) {
			Intent shared = tap(grid, i);
			// The WeChat items set an exact class, while Weibo and QQ set only a package, so the
			// check reads whichever one is present.
			assertEquals(apps[i], shared.getComponent() != null ? shared.getComponent()
					.getClassName() : shared.getPackage());
			assertEquals("Shirt", shared.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("A white shirt http://m.shop.example/goods.html",
					shared.getStringExtra(Intent.EXTRA_TEXT));
			Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
			// The stream Uri must point at a downloaded copy of 1.png that matches the shop file.
			assertArrayEquals(shopFile("1.png"), Files.readAllBytes(new File(image.getPath()).toPath()));
		}
		Intent sms = tap(grid, 4);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("Shirt A white shirt http://m.shop.example/goods.html", sms.getStringExtra("sms_body"));

		grid.performItemClick(null, 5, 5);
		App.waitFor(() -> "链接已复制".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://m.shop.example/goods.html", clipboard());

		board.dismiss();
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
		// Sharing again with 2.png through the same grid must send the new picture, not the one
		// downloaded first.
		page("share", "Shirt", "Another", PIC + "2.png");
		ShadowLooper.idleMainLooper();
		Uri image = tap(grid, 0).getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(shopFile("2.png"), Files.readAllBytes(new File(image.getPath()).toPath()));
	}

	@Test
	public void savePicAsksThenSavesScansAndToastsThePath() throws Exception {
		// savepic takes the picture URL as its first argument; the rest are null here.
		page("savepic", PIC + "1.png", null, null);
		ShadowLooper.idleMainLooper();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast is the saved prefix, a newline and the path. The path must lie in PATH_DOWN
		// and end in 14 digits followed by .png.
		String path = ShadowToast.getTextOfLatestToast().substring("已保存\n".length());
		assertTrue(path, path.startsWith(Const.PATH_DOWN) && path.matches(".*/\\d{14}\\.png"));
		assertArrayEquals(shopFile("1.png"), Files.readAllBytes(new File(path).toPath()));
		// The saved file must be announced to the media scanner by its file Uri.
		assertEquals(Uri.fromFile(new File(path)), scanned().get(0));
	}

	private List<Uri> scanned() {
		List<Uri> uris = new ArrayList<Uri>();
		// Collects the data Uris of every media-scan broadcast sent so far, in send order.
		for (Intent intent : app.getBroadcastIntents()) {
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
				uris.add(intent.getData());
			}
		}
		return uris;
	}

	@Test
	public void failedDownloadSavesNothingTellsTheUserAndTheOtherPicturesGoOn() throws Exception {
		new File(Const.PATH_DOWN).mkdirs();
		// Counts the files first so the test can show that a failed download adds none.
		int files = new File(Const.PATH_DOWN).list().length;
		page("savepic", PIC + "missing.png", null, null);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The failure toast names the URL that failed.
		assertEquals("下载失败\n" + PIC + "missing.png", ShadowToast.getTextOfLatestToast());
		assertEquals(files, new File(Const.PATH_DOWN).list().length);
		assertTrue(scanned().isEmpty());

		// Picture URLs are joined with ?. The missing first picture must not stop the second from
		// saving, the dialog from closing or the popup from opening.
		page("savepicandfont", PIC + "missing.png?" + PIC + "2.png", "Two shirts", null);
		App.waitFor(() -> app.getLatestPopupWindow() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, scanned().size());
		assertArrayEquals(shopFile("2.png"), Files.readAllBytes(new File(scanned().get(0).getPath()).toPath()));
	}

	@Test
	public void savePicturesAndTextCopiesCountsSavesThenOffersWeChat() throws Exception {
		page("savepicandfont", PIC + "1.png?" + PIC + "2.png", "Two shirts", null);
		// Runs only one task, so the hint still reads 1/2 while the downloads go on.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// The text argument is copied to the clipboard before any picture is saved.
		assertEquals("Two shirts", clipboard());
		TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint);
		assertEquals("1/2", hint.getText().toString());
		// Waits until both pictures are scanned and the popup exists; by then the counter reads
		// 2/2.
		App.waitFor(() -> scanned().size() == 2 && app.getLatestPopupWindow() != null);
		assertEquals("2/2", hint.getText().toString());
		assertArrayEquals(shopFile("1.png"), Files.readAllBytes(new File(scanned().get(0).getPath()).toPath()));
		assertArrayEquals(shopFile("2.png"), Files.readAllBytes(new File(scanned().get(1).getPath()).toPath()));

		PopupWindow pop = app.getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Both popup buttons must start the same WeChat launcher activity.
		for (int button : new int[] { R.id.btn_wx, R.id.btn_wxcircle }) {
			pop.getContentView().findViewById(button).performClick();
			assertEquals("com.tencent.mm.ui.LauncherUI",
					app.getNextStartedActivity().getComponent().getClassName());
		}
	}
}
