/*
 * Base for the app's screens. On creation it caches the window's layout attributes and registers
 * the activity with DtaoApplication, so a later exitActivity call can finish it. Subclasses supply
 * the setup hooks and onClickView, and each click that reaches onClick is passed on to
 * onClickView. The class also gives the screen size in pixels, copies text to the clipboard, and
 * starts push binding, whose result arrives in PushReceiver.
 */
package com.melrolix.dtao;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.melrolix.dtao.application.DtaoApplication;

/**
 * 所有页面的基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	private static final String PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

	protected NotificationManager notiManager;
	protected WindowManager.LayoutParams windowParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses can read or change these attributes, such as alpha, through the protected
		// field.
		windowParams = getWindow().getAttributes();
		// Every screen must register here, because DtaoApplication.exitActivity only finishes
		// activities that are in its list.
		DtaoApplication.getInstance().addActivity(this);
	}

	abstract void initBaseData();

	abstract void initView();

	abstract void initEvents();

	protected abstract void onClickView(View v);

	@Override
	public void onClick(View v) {
		onClickView(v);
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 复制文本到剪贴板
	 */
	public void copyToPlate(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is null, so the clip carries only the text.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * 启动推送，绑定结果由PushReceiver接收
	 */
	protected void initPush() {
		// Nothing is returned here. The bind result is delivered to PushReceiver.onBind, which
		// stores the ids in Cache.
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY, PUSH_API_KEY);
	}
}
