/*
 * Starts the app and checks the main screen that App.start returns: the home WebView's last loaded
 * URL, the home tab's icon, two registered JavaScript interfaces and two ad entries. It then draws
 * the whole window into a bitmap and saves it as a PNG under target.
 */
package com.melrolix.dtao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** The app's start (README): prints the main screen's URL and saves a picture of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void startOpensTheShopOnTheHomeTab() throws Exception {
		MainActivity main = App.start();
		// The shadow exposes the last loaded URL and the registered JavaScript interfaces.
		ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.home_webview));
		assertEquals("http://m.shop.example", web.getLastLoadedUrl());
		// Compares the resource the drawable was created from, so a different home icon fails
		// here.
		assertEquals(R.drawable.home2_03, shadowOf(((ImageView) main.findViewById(R.id.home))
				.getDrawable()).getCreatedFromResId());
		assertNotNull(web.getJavascriptInterface("confirmorder"));
		assertNotNull(web.getJavascriptInterface("myjs"));
		assertEquals(2, GuideActivity.getAdData().size());
		System.out.println("Main screen loaded " + web.getLastLoadedUrl());

		View screen = main.getWindow().getDecorView();
		// NATIVE graphics mode lets draw produce real pixels, and a zero width or height makes
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The relative path resolves against the working directory, and FileOutputStream throws if
		// target is missing.
		File file = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 is ignored.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture of the main screen: " + file.getAbsolutePath());
	}
}
