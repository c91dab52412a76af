/*
 * Shows a remote image in an ImageView. It can first set a placeholder, then downloads the URL
 * into the cache directory under a name built from the URL's hashCode. When the download succeeds
 * it decodes that file into the view.
 */
package com.melrolix.dtao.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 用afinal加载网络图片
 */
public class AfinalUtils {
	private Context context;

	public AfinalUtils(Context context) {
		this.context = context;
	}

	/**
	 * @param loadingImage
	 *            加载时显示的图片，0为不显示
	 */
	public void showImage(final ImageView iv, String url, int loadingImage) {
		// A value of 0 sets no placeholder, so the view keeps whatever it showed before.
		if (loadingImage != 0) {
			iv.setImageResource(loadingImage);
		}
		File file = new File(context.getCacheDir(), "img" + url.hashCode());
		new FinalHttp().download(url, file.getAbsolutePath(),
				new AjaxCallBack<File>() {
					// Only success is handled, so after a failed download the view keeps the
					// placeholder or its earlier image.
					@Override
					public void onSuccess(File t) {
						iv.setImageBitmap(BitmapFactory.decodeFile(t.getAbsolutePath()));
					}
				});
	}
}
