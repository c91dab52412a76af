/*
 * Receives the WeChat pay result. onCreate hands the incoming Intent to the WeChat API, which
 * calls back onResp. onResp stores the response code as text in Cache.payResultCache under
 * wxpay_webview_url, returns to MainActivity and finishes. PaymentTest shows the main screen then
 * loading the member page and removing that entry.
 */
package com.melrolix.dtao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrolix.dtao.MainActivity;
import com.melrolix.dtao.application.DtaoApplication;
import com.melrolix.dtao.util.Cache;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：记下结果，回到首页打开会员中心
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DtaoApplication.getInstance().addActivity(this);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Cache.payResultCache.put("wxpay_webview_url", String.valueOf(resp.errCode));
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP reuses a MainActivity already in the task and closes the screens above it,
		// instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
