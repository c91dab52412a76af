/*
 * Launch screen. It fetches the shop's ad list from Const.URL_AD and parses it into the static
 * adData list of img/url maps. It then moves on to MainActivity whether the request succeeds, the
 * JSON is malformed or the request fails. Other screens read the ads through getAdData once this
 * screen has finished.
 */
package com.melrolix.dtao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrolix.dtao.application.DtaoApplication;
import com.melrolix.dtao.util.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：向商城取广告列表，然后进入首页
 */
public class GuideActivity extends Activity {
	private static List<Map<String, String>> adData = new ArrayList<Map<String, String>>();

	public static List<Map<String, String>> getAdData() {
		return adData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DtaoApplication.getInstance().addActivity(this);
		// The list is cleared first so that ads from an earlier launch in the same process are not
		// added a second time.
		adData.clear();
		new FinalHttp().get(Const.URL_AD, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// Expects a JSON array of objects, each with img and url strings. A missing
					// key throws JSONException.
					JSONArray array = new JSONArray(t);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("img", obj.getString("img"));
						map.put("url", obj.getString("url"));
						adData.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error drops any ads already added, so the list ends up either
					// complete or empty.
					adData.clear();
				}
				openMain();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure adData stays empty, and the main screen still opens.
				openMain();
			}
		});
	}

	private void openMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
