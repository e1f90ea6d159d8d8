/*
 * Thin static wrappers over android.util.Log; only i lets the caller choose the tag.
 */
package ht.svbase.util;

/**
 * 引擎层日志：统一写到 android.util.Log 的 "svbase" 标签下
 */
public class Log {
	private static final String TAG = "svbase";

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void Info(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void Err(String msg) {
		android.util.Log.e(TAG, msg);
	}

	public static void Debug(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
