/*
 * Pays an order through Alipay. onCreate reads the Dtao extra, builds the order string and calls
 * PayTask.pay on a worker thread, so onCreate returns without waiting. The raw result is posted to
 * mHandler on the main thread. The handler pulls out resultStatus, shows a matching toast and
 * finishes the screen.
 */
package com.melrolix.dtao.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melrolix.dtao.application.DtaoApplication;
import com.melrolix.dtao.bean.Dtao;

/**
 * 支付宝支付：用页面传来的订单调起支付宝，显示支付结果
 */
public class AlixActivity extends Activity {
	// 商户的合作者身份、收款账号和签名，由商户填写
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String SIGN = "YOUR_ALIPAY_SIGN";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 9000, 8000 and 6001 get their own text. Any other status, including null when
			// no status is found, shows the failure text.
			String status = getResultStatus((String) msg.obj);
			String text;
			if ("9000".equals(status)) {
				text = "支付成功";
			} else if ("8000".equals(status)) {
				text = "支付结果确认中";
			} else if ("6001".equals(status)) {
				text = "支付已取消";
			} else {
				text = "支付失败";
			}
			Toast.makeText(AlixActivity.this, text, Toast.LENGTH_SHORT).show();
			// The screen finishes after the toast whatever the outcome was.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DtaoApplication.getInstance().addActivity(this);
		final String orderInfo = getOrderInfo((Dtao) getIntent()
				.getSerializableExtra("dtao"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// msg.obj carries the raw result string that handleMessage parses.
				msg.obj = new PayTask(AlixActivity.this).pay(orderInfo);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Trade number, subject, body and fee come from the Dtao; the other keys are fixed. Each value
	 * is wrapped in double quotes, and the pairs are joined with &.
	 */
	private String getOrderInfo(Dtao d) {
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER
				+ "\"&out_trade_no=\"" + d.getOut_trade_no() + "\"&subject=\""
				+ d.getSubject() + "\"&body=\"" + d.getBody()
				+ "\"&total_fee=\"" + d.getTotal_fee()
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&sign=\"" + SIGN
				+ "\"&sign_type=\"RSA\"";
	}

	/**
	 * 从支付宝的结果中取出resultStatus={...}
	 */
	private static String getResultStatus(String result) {
		// Splits the result on ; and returns the text between resultStatus={ and the part's last
		// character. For example, resultStatus={9000};memo={} gives 9000. Returns null when no
		// part starts with that prefix.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		return null;
	}
}
