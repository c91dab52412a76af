/*
 * Shares a title, content, URL and image file from a BaseActivity by starting Intents.
 * performShare sends an SMS with a text body, or aims the common image send Intent at a chosen
 * app. share opens the system chooser, and copy puts the URL on the clipboard. start catches a
 * missing target app and shows a toast.
 */
package com.melrolix.dtao.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melrolix.dtao.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * 分享：把标题、内容、链接和图片交给各平台的应用
 */
public class SocializeHelper {
	private BaseActivity activity;
	private String title, content, url;
	private File image;

	public SocializeHelper(BaseActivity activity, String title, String content,
			String url, File image) {
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.url = url;
		this.image = image;
	}

	public void performShare(SHARE_MEDIA media) {
		if (media == SHARE_MEDIA.SMS) {
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", title + " " + content + " " + url);
			start(sms);
			return;
		}
		Intent intent = getShareIntent();
		// Media values not listed here set no target, so the Intent is started untargeted.
		switch (media) {
		// The two WeChat targets name exact activity classes, while Weibo and QQ only pin the
		// package.
		case WEIXIN:
			intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			break;
		case WEIXIN_CIRCLE:
			intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			break;
		case SINA:
			intent.setPackage("com.sina.weibo");
			break;
		case QQ:
			intent.setPackage("com.tencent.mobileqq");
			break;
		}
		start(intent);
	}

	public void share() {
		start(Intent.createChooser(getShareIntent(), title));
	}

	public void copy() {
		activity.copyToPlate(url);
		Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
	}

	private Intent getShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text is the content, a space, then the URL. The title goes only in EXTRA_SUBJECT.
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		return intent;
	}

	private void start(Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未安装该应用", Toast.LENGTH_SHORT).show();
		}
	}
}
