/*
 * Process-wide static maps shared by screens and receivers. PushReceiver writes the push ids,
 * WXPayEntryActivity writes the pay result, and a refresh sets isGoneWelcome. The values live only
 * in memory.
 */
package com.melrolix.dtao.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局缓存
 */
public class Cache {
	public static Map<String, String> urlCache = new HashMap<String, String>();
	public static Map<String, String> userIdCache = new HashMap<String, String>();
	public static Map<String, String> channelIdCache = new HashMap<String, String>();
	public static Map<String, String> payResultCache = new HashMap<String, String>();
	/** 设备类型，3为Android */
	public static int sb = 3;
	public static boolean isGoneWelcome = false;
}
