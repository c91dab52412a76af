package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for Baidu's cloud push client, which no registry serves and whose server commands
 * devices. startWork binds at once: it makes a userId for this device and app and a channelId for
 * this device and API key, and hands them to the app's PushMessageReceiver.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String app = context.getPackageName();
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(app);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, id(app + apiKey));
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, id(device + app));
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, id(device + apiKey));
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	private static String id(String seed) {
		return Long.toString(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits()
				& Long.MAX_VALUE);
	}
}
