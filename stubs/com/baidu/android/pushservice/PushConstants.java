package com.baidu.android.pushservice;

/**
 * Stand-in for Baidu's cloud push client (see PushManager): its constants that the app and the
 * stand-in use.
 */
public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
}
