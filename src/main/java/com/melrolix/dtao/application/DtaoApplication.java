/*
 * Keeps the single Application instance, which is set in onCreate, and a list of every activity
 * that registered itself. exitActivity finishes all of those activities and then empties the list.
 * getInstance returns null until onCreate has run.
 */
package com.melrolix.dtao.application;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class DtaoApplication extends Application {
	private static DtaoApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static DtaoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * 记录打开的页面
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有打开的页面
	 */
	public void exitActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
