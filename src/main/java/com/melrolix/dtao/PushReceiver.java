/*
 * Receives the push service's bind result. Only when errorCode is 0 does it store userId and
 * channelId in the shared Cache maps under fixed keys. A failed bind leaves any earlier values
 * untouched.
 */
package com.melrolix.dtao;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.melrolix.dtao.util.Cache;

/**
 * 推送绑定结果：成功时保存userId和channelId，页面加载完成后传给网页
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			Cache.userIdCache.put("userId", userId);
			Cache.channelIdCache.put("channelId", channelId);
		}
	}
}
