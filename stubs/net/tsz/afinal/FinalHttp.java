package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Stand-in for afinal's FinalHttp, which no registry serves: only the calls the app makes. It
 * fetches over HTTP with HttpURLConnection on a thread of its own and answers the callback on the
 * main thread: onStart, onLoading as the bytes come, then onSuccess or onFailure.
 */
public class FinalHttp {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Gets the page at url as text. */
	public void get(String url, AjaxCallBack<String> callBack) {
		send(url, null, callBack);
	}

	/** Saves the file at url as target; a failed download leaves no file. */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send(url, new File(target), callBack);
	}

	private <T> void send(final String url, final File target, final AjaxCallBack<T> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException(url + ": " + code + " " + conn.getResponseMessage());
					}
					final long count = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					OutputStream out = target == null ? new ByteArrayOutputStream()
							: new FileOutputStream(target);
					try {
						byte[] buffer = new byte[8192];
						long current = 0;
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							final long loaded = current;
							post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(count, loaded);
								}
							});
						}
					} finally {
						in.close();
						out.close();
						conn.disconnect();
					}
					final T result = (T) (target == null ? ((ByteArrayOutputStream) out)
							.toString("UTF-8") : target);
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final IOException e) {
					if (target != null) {
						target.delete();
					}
					final int errorNo = code;
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}
}
