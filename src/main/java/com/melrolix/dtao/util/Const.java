/*
 * App-wide constants: the external-storage folder where saved pictures go, and the URL
 * GuideActivity fetches the ads from.
 */
package com.melrolix.dtao.util;

import android.os.Environment;

public class Const {
	/** 图片保存目录 */
	public static final String PATH_DOWN = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/dtao/";
	/** 广告列表 */
	public static final String URL_AD = "http://www.shop.example/ad.json";
}
