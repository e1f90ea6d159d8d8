/*
 * Keeps a static handle to the running Application, set in onCreate, and a process-wide list of
 * activities. addActivity appends to that list, and exitApp finishes every recorded activity in
 * insertion order and then empties it.
 */
package com.ht.cadviewmaster;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：记下打开过的 Activity，退出时一起关闭。
 */
public class SApplication extends Application {

	private static SApplication current;
	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		current = this;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static SApplication getCurrent() {
		return current;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有记下的 Activity。 */
	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
