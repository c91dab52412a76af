package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client, a billing service that no registry serves. pay answers as the
 * client does, with resultStatus={...};memo={...};result={...}: unpaid (6001, cancelled), unless
 * a test sets paid (9000).
 */
public class PayTask {
	public static boolean paid;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
