package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share SDK, a sign-in and share service that no registry serves: the
 * platforms that the app names. The app's SocializeHelper does the sharing.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, SMS
}
