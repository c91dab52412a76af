/*
 * Runs the app's main screen: a WebView showing the shop's mobile site, with a five-tab bar below
 * it whose buttons load fixed pages and swap their icons. Page scripts call back in through two
 * bridges. "confirmorder" exposes this activity's payment, login and cart-count methods, which
 * wrap their arguments in a Dtao and post them to mHandler for the main thread. "myjs" exposes
 * RunJavaScript, whose share and save actions download images with FinalHttp and then save, share
 * or hand them on. The back key walks the WebView history, and two presses within three seconds
 * exit the app.
 */
package com.melrolix.dtao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.dtao.alipay.AlixActivity;
import com.melrolix.dtao.application.DtaoApplication;
import com.melrolix.dtao.bean.Dtao;
import com.melrolix.dtao.util.AfinalUtils;
import com.melrolix.dtao.util.Cache;
import com.melrolix.dtao.util.Const;
import com.melrolix.dtao.util.PageIndexView;
import com.melrolix.dtao.util.SocializeHelper;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements the BaseActivity hooks initBaseData, initView, initEvents and onClickView, and uses
 * the inherited windowParams, notiManager, getScreenWidth, getScreenHeight, copyToPlate and
 * initPush.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Message codes read by mHandler; the bridge methods set them as msg.what.
	 */
	private static final int HANDLER_ALI_PAY = 1;
	private static final int HANDLER_WX_PAY = 2;
	private static final int HANDLER_NUMBER = 3;

	/**
	 * True only during the three seconds after a first back press; a TimerTask scheduled in
	 * confirmExit resets it.
	 */
	private boolean isExit = false;
	private WebView mWebView;
	private WebSettings setting;
	private ProgressBar loading;
	private FrameLayout mOfflineFrame;
	private RelativeLayout rlayMain;
	private RelativeLayout buju1, buju2, buju3, buju4, buju5;
	private ImageView home, share, collect, car, my;
	private ImageView refresh;
	private BadgeView badge;
	private Timer timer;
	private TimerTask timeTask;
	/**
	 * Tab indexes 1 to 5; lastPage keeps only the one previous tab, which the back key restores
	 * when it steps back in history.
	 */
	private int currPage = 1;
	private int lastPage = 1;
	private String shareTitle, shareContent, shareUrl, shareImgUrl;
	private PopupWindow sharePop, shareManyPop;
	/**
	 * Static, so it outlives activity recreation within the process; the ad dialog therefore shows
	 * only on the first onCreate, including after resetMainActivity restarts the screen.
	 */
	private static boolean isFirst = true;

	/**
	 * Image URLs from a "savepicandfont" call, downloaded one after another by downLoadShareImgs.
	 */
	private String[] shareImgs;

	private TextView tvDownHint;

	/**
	 * Parallel to texts: each grid position picks an icon and label here, and savePic case 3 maps
	 * the same position to a share target, so the three orders must stay aligned.
	 */
	private static final int[] imgs = { R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle,
			R.drawable.umeng_socialize_sina_on, R.drawable.umeng_socialize_qq_on, R.drawable.umeng_socialize_sms_on,
			R.drawable.umeng_socialize_ynote };
	private static final String[] texts = { "微信好友", "朋友圈", "新浪微博", "QQ好友", "手机短信", "复制链接" };

	private Dialog dialogAD, dialogLoading;
	private ViewPager vpAD;
	private List<View> viewList;

	/**
	 * Created on the main thread, so handleMessage runs there. The bridge methods arrive on
	 * another thread and send messages here. Every message reaching handleMessage must carry a
	 * Dtao in obj; Runnables posted by RunJavaScript run as callbacks and bypass handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Dtao d = (Dtao) msg.obj;
			switch (msg.what) {
			case HANDLER_ALI_PAY:
				// Only paymode 0 opens AlixActivity with the order; any other paymode does nothing
				// here.
				if (d.getPaymode() == 0) {
					Intent i = new Intent(MainActivity.this, AlixActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("dtao", d);
					i.putExtras(bundle);
					startActivity(i);
				}
				break;
			case HANDLER_WX_PAY:
				// Registers the app id sent by the page, then sends a PayReq built entirely from
				// the page-supplied fields.
				IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, null);
				api.registerApp(d.getAppid());

				PayReq req = new PayReq();
				req.appId = d.getAppid();
				req.partnerId = d.getPartnerid();
				req.prepayId = d.getPrepayid();
				req.nonceStr = d.getNoncestr();
				req.timeStamp = d.getTimestamp();
				req.packageValue = d.getPackageValue();
				req.sign = d.getSign();
				api.sendReq(req);
				break;
			case HANDLER_NUMBER:
				badge.setText(d.getCars());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initBaseData();
		initView();
		initPush();
		initWebView();
		if (isFirst) {
			isFirst = false;
			initAdView();
		}
		initEvents();
	}

	@Override
	void initBaseData() {
		timer = new Timer();
		if (Cache.urlCache.get("intent_url") != null) {
			Cache.urlCache.clear();
		}
	}

	@Override
	void initView() {
		rlayMain = (RelativeLayout) findViewById(R.id.content);
		loading = (ProgressBar) findViewById(R.id.main_progressBar1);
		mOfflineFrame = (FrameLayout) findViewById(R.id.internet);
		refresh = (ImageView) findViewById(R.id.main_refresh);
		badge = (BadgeView) findViewById(R.id.bv_car);
		buju1 = (RelativeLayout) findViewById(R.id.buju1);
		buju2 = (RelativeLayout) findViewById(R.id.buju2);
		buju3 = (RelativeLayout) findViewById(R.id.buju3);
		buju4 = (RelativeLayout) findViewById(R.id.buju4);
		buju5 = (RelativeLayout) findViewById(R.id.buju5);
		home = (ImageView) findViewById(R.id.home);
		share = (ImageView) findViewById(R.id.activity);
		collect = (ImageView) findViewById(R.id.collect);
		car = (ImageView) findViewById(R.id.car);
		my = (ImageView) findViewById(R.id.my);
		mWebView = (WebView) findViewById(R.id.home_webview);
	}

	@Override
	void initEvents() {
		buju1.setOnClickListener(this);
		buju2.setOnClickListener(this);
		buju3.setOnClickListener(this);
		buju4.setOnClickListener(this);
		buju5.setOnClickListener(this);
		refresh.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clears all of the app's notifications each time the screen becomes visible.
		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancelAll();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer drops any pending exit-flag reset.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Builds a paged ad dialog from GuideActivity.getAdData and does nothing when the list is
	 * empty. Each map supplies "img", a path appended to the shop host, and "url", which a tap on
	 * the image loads into the main WebView after dismissing the dialog.
	 */
	private void initAdView() {
		List<Map<String, String>> datas = GuideActivity.getAdData();
		if (datas.size() != 0) {
			dialogAD = new Dialog(this, R.style.Dialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View adView = inflater.inflate(R.layout.view_dialog_ad, null);
			vpAD = (ViewPager) adView.findViewById(R.id.vp_ad);
			final PageIndexView piv = (PageIndexView) adView
					.findViewById(R.id.piv_ad);
			piv.setPageCount(datas.size());
			RelativeLayout rlayClose = (RelativeLayout) adView
					.findViewById(R.id.rlay_close);
			rlayClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogAD.cancel();
				}
			});
			viewList = new ArrayList<View>();
			AfinalUtils afUtil = new AfinalUtils(this);
			for (final Map<String, String> map : datas) {
				View view = inflater.inflate(R.layout.view_page_ad, null);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_ad);
				afUtil.showImage(iv, "http://www.shop.example" + map.get("img"), 0);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogAD.dismiss();
						loadUrl(mWebView, map.get("url"));
					}
				});
				viewList.add(view);
			}

			vpAD.setAdapter(new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return viewList.size();
				}

				// The pages live in viewList for the dialog's lifetime; the pager only adds and
				// removes them, so instantiateItem returns the same view object and
				// isViewFromObject can compare by identity.
				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(viewList.get(position));
				}

				@Override
				public int getItemPosition(Object object) {
					return super.getItemPosition(object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					container.addView(viewList.get(position));
					return viewList.get(position);
				}
			});

			vpAD.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Keeps the page dots in step with the swiped page.
					piv.setCurrIndex(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// Touches outside the dialog do not close it; the close area or an ad tap does. The
			// content is the screen width minus 20 px by half the screen height.
			dialogAD.setCanceledOnTouchOutside(false);
			dialogAD.addContentView(adView, new RelativeLayout.LayoutParams(
					getScreenWidth() - 20, getScreenHeight() / 2));
			dialogAD.show();
		}
	}

	private void initWebView() {
		setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true); // 设置可以支持Js
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setSaveFormData(false); // 设置不保存用户输入的表单内容
		// On pre-KitKat devices images stay off during the load, and onPageFinished turns them
		// back on.
		setLoadImageEnable(setting);
		setting.setDomStorageEnabled(true); // 设置适应Html5的一些方法

		setting.setDatabaseEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				if (host != null && (host.equals("shop.example")
						|| host.endsWith(".shop.example"))) {
					loadUrl(view, url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Completes the deferred image loading set up by setLoadImageEnable.
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the page with the offline frame; the refresh button then restarts the
				// activity through resetMainActivity.
				view.stopLoading();
				view.clearView();
				mWebView.setVisibility(View.GONE);
				mOfflineFrame.setVisibility(View.VISIBLE);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100% the spinner started by loadUrl is hidden. If both a user id and a
				// channel id are cached, the page function setSbCode is called with them quoted
				// and Cache.sb inserted unquoted, giving javascript:setSbCode('cid','uid',sb).
				if (newProgress == 100) {
					loading.setVisibility(View.GONE);
					String uid = Cache.userIdCache.get("userId");
					String cid = Cache.channelIdCache.get("channelId");
					if (!(uid == null || cid == null)) {
						mWebView.loadUrl("javascript:setSbCode('" + cid + "','"
								+ uid + "'," + Cache.sb + ")");
					}
				}
			}
		});

		// Page scripts reach this activity's @JavascriptInterface methods as confirmorder.* and
		// RunJavaScript as myjs.*.
		mWebView.addJavascriptInterface(this, "confirmorder");
		mWebView.addJavascriptInterface(new RunJavaScript(), "myjs");
		// A cached WeChat-pay marker opens the member page instead of the home page; clearing the
		// cache afterwards makes the next creation open home again.
		if (Cache.payResultCache.get("wxpay_webview_url") != null) {
			loadUrl(mWebView, "http://m.shop.example/index.php?app=member");
			Cache.payResultCache.clear();
		} else {
			loadUrl(mWebView, "http://m.shop.example");
		}
	}

	/**
	 * 设置是否加载图片等占内存较大的内容，各版本优化。
	 * 
	 * @param set
	 */
	private void setLoadImageEnable(WebSettings set) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			set.setLoadsImagesAutomatically(true); // 设置LOAD IMG
		} else {
			set.setLoadsImagesAutomatically(false); // 设置LOAD IMG
		}
	}

	private void savePic(final String url, final String fileName,
			final int todo, final int position) {
		File f = new File(Const.PATH_DOWN);
		if (!f.exists()) {
			try {
				f.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FinalHttp fHttp = new FinalHttp();
		// 下载到Const.PATH_DOWN目录，fileName为文件名称
		fHttp.download(url, Const.PATH_DOWN + fileName,
				new AjaxCallBack<File>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onSuccess(File t) {
						switch (todo) {
						case 1:
							Toast.makeText(MainActivity.this,
									"已保存\n" + Const.PATH_DOWN + fileName,
									Toast.LENGTH_SHORT).show();
							scanFileAsync(Const.PATH_DOWN + fileName);
							break;
						case 2:
							SocializeHelper helper2 = new SocializeHelper(
									MainActivity.this, shareTitle,
									shareContent, shareUrl, t);
							helper2.share();
							break;
						case 3:
							SocializeHelper helper3 = new SocializeHelper(
									MainActivity.this, shareTitle,
									shareContent, shareUrl, t);
							// Same order as texts: WeChat friend, WeChat moments, Sina Weibo, QQ,
							// SMS, then copy link.
							switch (position) {
							case 0:
								helper3.performShare(SHARE_MEDIA.WEIXIN);
								break;
							case 1:
								helper3.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
								break;
							case 2:
								helper3.performShare(SHARE_MEDIA.SINA);
								break;
							case 3:
								helper3.performShare(SHARE_MEDIA.QQ);
								break;
							case 4:
								helper3.performShare(SHARE_MEDIA.SMS);
								break;
							case 5:
								helper3.copy();
								break;
							}
							break;
						case 4:
							scanFileAsync(Const.PATH_DOWN + fileName);
							downLoadShareImgs(position);
							break;
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(MainActivity.this, "下载失败\n" + url,
								Toast.LENGTH_SHORT).show();
						if (todo == 4) {
							downLoadShareImgs(position);
						}
					}
				});
	}

	/**
	 * Takes a zero-based index into shareImgs and shows progress as index+1 over the total. It
	 * then downloads that URL with the next index as position, so each success or failure calls
	 * back here. With three URLs the hint shows 1/3, 2/3 and 3/3, then index 3 dismisses the
	 * dialog and opens the multi-share popup. File names are a yyyyMMddHHmmss stamp plus index+1,
	 * so the second image ends in "2.png".
	 */
	private void downLoadShareImgs(int index) {
		if (index < shareImgs.length) {
			tvDownHint.setText((index + 1) + "/" + shareImgs.length);
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
			String now = df.format(new Date());
			savePic(shareImgs[index],
					now + (index + 1) + ".png", 4, index + 1);
		} else {
			dialogLoading.dismiss();
			showShareView("", 2);
		}
	}

	/**
	 * 通过Intent通知图片扫描工具，刷新图片库
	 * 
	 * @param path
	 */
	private void scanFileAsync(String path) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(path)));
		sendBroadcast(scanIntent);
	}
	
	/**
	 * With CLEAR_TOP, the new intent reaches this activity again and the screen is rebuilt.
	 * isFirst is already false, so the ad dialog is not shown again.
	 */
	private void resetMainActivity() {
		Cache.isGoneWelcome = true;
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onClickView(View v) {
		switch (v.getId()) {
		case R.id.main_refresh:
			resetMainActivity();
			break;
		case R.id.buju1:
			loadUrl(mWebView, "http://m.shop.example/index.html");
			buju1();
			break;
		case R.id.buju2:
			loadUrl(mWebView, "http://m.shop.example/microbusiness.html");
			buju2();
			break;
		case R.id.buju3:
			loadUrl(mWebView, "http://m.shop.example/index.php?app=wx_rrf");
			buju3();
			break;
		case R.id.buju4:
			loadUrl(mWebView, "http://m.shop.example/index.php?app=cart");
			buju4();
			break;
		case R.id.buju5:
			loadUrl(mWebView, "http://m.shop.example/index.php?app=member");
			buju5();
			break;
		}
	}

	/**
	 * Each buju method records the current tab as lastPage, makes itself current and sets all five
	 * icons, using the "2" drawable only for its own tab.
	 */
	private void buju5() {
		lastPage = currPage;
		currPage = 5;
		home.setImageResource(R.drawable.home1_03);
		share.setImageResource(R.drawable.wei1_04);
		collect.setImageResource(R.drawable.collect1_06);
		car.setImageResource(R.drawable.car1_05);
		my.setImageResource(R.drawable.my2_07);
	}

	private void buju4() {
		lastPage = currPage;
		currPage = 4;
		home.setImageResource(R.drawable.home1_03);
		share.setImageResource(R.drawable.wei1_04);
		collect.setImageResource(R.drawable.collect1_06);
		car.setImageResource(R.drawable.car2_05);
		my.setImageResource(R.drawable.my1_07);
	}

	private void buju3() {
		lastPage = currPage;
		currPage = 3;
		home.setImageResource(R.drawable.home1_03);
		share.setImageResource(R.drawable.wei1_04);
		collect.setImageResource(R.drawable.collect2_06);
		car.setImageResource(R.drawable.car1_05);
		my.setImageResource(R.drawable.my1_07);
	}

	private void buju2() {
		lastPage = currPage;
		currPage = 2;
		home.setImageResource(R.drawable.home1_03);
		share.setImageResource(R.drawable.wei2_04);
		collect.setImageResource(R.drawable.collect1_06);
		car.setImageResource(R.drawable.car1_05);
		my.setImageResource(R.drawable.my1_07);
	}

	private void buju1() {
		lastPage = currPage;
		currPage = 1;
		home.setImageResource(R.drawable.home2_03);
		share.setImageResource(R.drawable.wei1_04);
		collect.setImageResource(R.drawable.collect1_06);
		car.setImageResource(R.drawable.car1_05);
		my.setImageResource(R.drawable.my1_07);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String currentUrl = mWebView.getUrl();
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()
				&& !currentUrl.equalsIgnoreCase("http://m.shop.example/")) {
			switch (lastPage) {
			case 1:
				buju1();
				break;
			case 2:
				buju2();
				break;
			case 3:
				buju3();
				break;
			case 4:
				buju4();
				break;
			case 5:
				buju5();
				break;
			}
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * The first press arms isExit and schedules its reset after 3000 ms. A second press within
	 * that window deletes the WebView caches, asks the application to exit its activities and
	 * finishes this one.
	 */
	private void confirmExit() {
		if (isExit) {
			// 清除WebView缓存
			clearWebViewCache();
			// 退出应用程序
			DtaoApplication.getInstance().exitActivity();
			this.finish();
		} else {
			isExit = true;
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			timeTask = new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			};
			timer.schedule(timeTask, 3000);
		}
	}

	/**
	 * Blanks mWebView before loading into view and shows the spinner until onProgressChanged
	 * reaches 100; every caller passes the same WebView.
	 */
	private void loadUrl(WebView view, String url) {
		mWebView.clearView();
		view.loadUrl(url);
		loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Bridge exposed as "myjs": each call is posted to the main thread, and action selects what
	 * the four strings mean. For "share" they are title, content, link and image URL. For
	 * "savepic" the first is the image URL, confirmed with a dialog before saving. For
	 * "savepicandfont" the first holds image URLs separated by '?' and the second is text copied
	 * to the clipboard.
	 */
	final class RunJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String action,
				final String first, final String second, final String third,
				final String fourth) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if ("share".equals(action)) {
						shareTitle = first;
						shareContent = second;
						shareUrl = third;
						showShareView(fourth, 1);
					}
					if ("savepic".equals(action)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity.this);
						builder.setMessage("是否保存图片？");
						builder.setPositiveButton("保存",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										SimpleDateFormat df = new SimpleDateFormat(
												"yyyyMMddHHmmss");// 设置日期格式
										String now = df.format(new Date());
										savePic(first, now + ".png", 1, 0);
									}
								});
						builder.setNegativeButton("取消", null);
						builder.create().show();
					}
					if ("savepicandfont".equals(action)) {
						// A value like "a.png?b.png" splits into two URLs.
						shareImgs = first.split("\\?");
						copyToPlate(second);
						if (shareImgs.length > 0) {
							// showLoadingDialog must run first because it creates tvDownHint; the
							// first download passes position 1 so downLoadShareImgs continues from
							// the second URL.
							showLoadingDialog();
							tvDownHint.setText("1/" + shareImgs.length);
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyyMMddHHmmss");// 设置日期格式
							String now = df.format(new Date());
							savePic(shareImgs[0], now + 1 + ".png", 4, 1);
						}
					}
				}
			});
		}
	}

	@JavascriptInterface
	public void payhandler(String Subject, String Body, String Total_fee,
			String Out_trade_no, int Paymode) {
		Message msg = new Message();
		Dtao d = new Dtao();
		d.setSubject(Subject);
		d.setBody(Body);
		d.setTotal_fee(Total_fee);
		d.setOut_trade_no(Out_trade_no);
		d.setPaymode(Paymode);
		msg.obj = d;
		msg.what = HANDLER_ALI_PAY;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void wxpay(String Appid, String Noncestr, String PackageValue,
			String Partnerid, String Prepayid, String Timestamp, String Sign) {
		Message msg = new Message();
		Dtao d = new Dtao();
		d.setAppid(Appid);
		d.setNoncestr(Noncestr);
		d.setPackageValue(PackageValue);
		d.setPartnerid(Partnerid);
		d.setPrepayid(Prepayid);
		d.setTimestamp(Timestamp);
		d.setSign(Sign);
		msg.obj = d;
		msg.what = HANDLER_WX_PAY;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void loginmode(String id) {
		Message msg = new Message();
		Dtao d = new Dtao();
		d.setPaymode(Integer.valueOf(id));
		msg.obj = d;
		msg.what = 5;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void carsnumber(String number) {
		Message msg = new Message();
		Dtao dt = new Dtao();
		dt.setCars(number);
		msg.obj = dt;
		msg.what = HANDLER_NUMBER;
		mHandler.sendMessage(msg);
	}

	/**
	 * Deletes the WebView databases, then the webviewCache folder inside the cache directory, and
	 * then the whole /data/data/<package>/cache/ tree. Failures are only logged.
	 */
	private void clearWebViewCache() {
		try {
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File appCacheDir = new File("/data/data/" + getPackageName()
				+ "/cache/");
		Log.e(this + "", "appCacheDir path=" + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		Log.e(this + "",
				"webviewCacheDir path="
						+ webviewCacheDir.getAbsolutePath());

		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}

		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * Depth-first: a directory's children are deleted before the directory itself, since a
	 * non-empty directory cannot be removed.
	 */
	private void deleteFile(File file) {

		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.e(this + "",
					"delete file no exists " + file.getAbsolutePath());
		}
	}

	private void showShareView(final String url, int todo) {
		switch (todo) {
		case 1:
			shareImgUrl = url;
			if (sharePop == null) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.view_custom_share, null);
				GridView gvShare = (GridView) view.findViewById(R.id.gv_share);
				gvShare.setNumColumns(3);
				gvShare.setAdapter(new ShareGridViewAdapter());
				gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The chosen item's position decides the target once the image has been
						// downloaded as "share.png".
						savePic(shareImgUrl, "share.png", 3, position);
					}
				});
				sharePop = new PopupWindow(view, getScreenWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				initPopupWindow(sharePop);
			}
			windowParams.alpha = 0.3f;
			getWindow().setAttributes(windowParams);
			sharePop.showAtLocation(rlayMain, Gravity.BOTTOM, 0, 0);
			break;
		case 2:// 分享多张图片
			if (shareManyPop == null) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.view_share_imgs, null);
				Button btnWx = (Button) view.findViewById(R.id.btn_wx);
				Button btnWxCir = (Button) view.findViewById(R.id.btn_wxcircle);
				btnWx.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openWX();
					}
				});
				btnWxCir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openWX();
					}
				});
				shareManyPop = new PopupWindow(view, getScreenWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				initPopupWindow(shareManyPop);
			}
			windowParams.alpha = 0.3f;
			getWindow().setAttributes(windowParams);
			shareManyPop.showAtLocation(rlayMain, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * Starts WeChat's launcher screen by explicit component in a new task.
	 */
	private void openWX() {
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		startActivityForResult(intent, 0);
	}

	/**
	 * Gives the popup a transparent background and makes it focusable and outside-touchable. The
	 * interceptor dismisses it on an outside touch, and every dismissal sets the window alpha back
	 * to 1.
	 */
	private void initPopupWindow(final PopupWindow pop) {
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
					return true;
				}
				return false;
			}
		});

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				windowParams.alpha = 1f;
				getWindow().setAttributes(windowParams);
			}
		});
	}

	/**
	 * Creates a fresh full-screen dialog on each call and rebinds tvDownHint to it;
	 * downLoadShareImgs dismisses it once the batch ends.
	 */
	private void showLoadingDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_dialog_loading, null);
		tvDownHint = (TextView) view.findViewById(R.id.tv_hint);
		dialogLoading = new Dialog(this, R.style.dialog_transparency);
		dialogLoading.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		dialogLoading.show();
	}

	/**
	 * One grid cell per entry in imgs; getItem is not needed because clicks use the position
	 * directly.
	 */
	private class ShareGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.adapter_share_item, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.iv.setBackgroundResource(imgs[position]);
			vh.tv.setText(texts[position]);
			return convertView;
		}

		public class ViewHolder {
			public ImageView iv;
			public TextView tv;

			/**
			 * Each icon is a square one sixth of the screen width, centred horizontally; a 1080 px
			 * wide screen gives 180 px icons.
			 */
			public ViewHolder(View view) {
				iv = (ImageView) view.findViewById(R.id.iv_share);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						getScreenWidth() / 6, getScreenWidth() / 6);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				iv.setLayoutParams(params);
				tv = (TextView) view.findViewById(R.id.tv_share);
			}
		}
	}
}
