/*
 * Robolectric tests of the payment paths started from the page bridge. payhandler with paymode 0
 * must open AlixActivity with a Dtao carrying the trade number and fee, and the toast must report
 * PayTask's outcome; paymode 1 starts nothing. wxpay must register the app id and send a PayReq
 * with the given fields. The resulting WXPayEntryActivity must store the result and return to the
 * main screen, which loads the member page and clears the entry. A refresh broadcast must register
 * the configured app id.
 */
package com.melrolix.dtao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.melrolix.dtao.alipay.AlixActivity;
import com.melrolix.dtao.bean.Dtao;
import com.melrolix.dtao.util.Cache;
import com.melrolix.dtao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@After
	public void unpaid() {
		// PayTask.paid and WXAPIFactory.paid are static, so they are reset after each test to keep
		// one test's outcome out of the next.
		PayTask.paid = false;
		WXAPIFactory.paid = false;
	}

	/** Pays through confirmorder.payhandler with Alipay and returns the outcome shown. */
	private String payWithAlipay() throws Exception {
		MainActivity main = App.start();
		main.payhandler("T-shirt", "white, L", "0.01", "20261216001", 0);
		// Runs the posted work so that the start of AlixActivity is recorded before App.next reads
		// it.
		ShadowLooper.idleMainLooper();
		final Activity alix = App.next();
		Dtao order = (Dtao) alix.getIntent().getSerializableExtra("dtao");
		assertEquals("20261216001", order.getOut_trade_no());
		assertEquals("0.01", order.getTotal_fee());
		// AlixActivity finishes only after its handler has shown the toast, so once it is
		// finishing the outcome toast is there to read.
		App.waitFor(() -> alix.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void alipayShowsTheUnpaidOutcome() throws Exception {
		// With paid left false, the toast is the cancelled text, which AlixActivity shows only for
		// status 6001.
		assertEquals("支付已取消", payWithAlipay());
	}

	@Test
	public void alipayShowsThePaidOutcome() throws Exception {
		PayTask.paid = true;
		assertEquals("支付成功", payWithAlipay());
	}

	@Test
	public void anotherPaymodeOpensNothing() throws Exception {
		MainActivity main = App.start();
		main.payhandler("T-shirt", "white, L", "0.01", "20261216001", 1);
		ShadowLooper.idleMainLooper();
		// Paymode 1 must leave no started activity at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void wechatPaySendsTheOrderAndItsResultOpensTheMemberPage() throws Exception {
		MainActivity main = App.start();
		main.wxpay("wxapp", "nonce", "Sign=WXPay", "partner", "prepay", "1765900000", "sign");
		ShadowLooper.idleMainLooper();
		assertEquals("wxapp", WXAPIFactory.registeredAppId);
		PayReq req = WXAPIFactory.sentReq;
		// All seven fields are joined with spaces, so a single assertion shows which field went
		// astray.
		assertEquals("wxapp nonce Sign=WXPay partner prepay 1765900000 sign", req.appId + " "
				+ req.nonceStr + " " + req.packageValue + " " + req.partnerId + " " + req.prepayId
				+ " " + req.timeStamp + " " + req.sign);

		// The response opens WXPayEntryActivity, which stores the code, here -2, and finishes at
		// once.
		Activity entry = App.next();
		assertTrue(entry instanceof WXPayEntryActivity);
		assertEquals("-2", Cache.payResultCache.get("wxpay_webview_url"));
		assertTrue(entry.isFinishing());
		// The next screen is MainActivity. It must load the member page and remove the stored
		// result, so the result is used only once.
		MainActivity again = (MainActivity) App.next();
		assertEquals("http://m.shop.example/index.php?app=member",
				shadowOf((WebView) again.findViewById(R.id.home_webview)).getLastLoadedUrl());
		assertNull(Cache.payResultCache.get("wxpay_webview_url"));
	}

	@Test
	public void wechatRefreshBroadcastRegistersTheApp() {
		// Cleared first, so the assertion proves that the broadcast itself did the registering.
		WXAPIFactory.registeredAppId = null;
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		ShadowLooper.idleMainLooper();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}
}
