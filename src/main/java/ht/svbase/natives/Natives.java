/*
 * Loads the native library once, in the class's static initializer, and records the outcome in
 * isLoaded.
 */
package ht.svbase.natives;

import android.util.Log;

/**
 * 加载原生引擎库 svbase。加载失败时 isLoaded 为 false，各 *Natives 包装方法便不再调用原生代码。
 */
public class Natives {
	public static boolean isLoaded = false;

	static {
		try {
			System.loadLibrary("svbase");
			isLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			// The error is caught so that class loading succeeds and the app keeps running without
			// native features.
			isLoaded = false;
			Log.e("Natives", "svbase not loaded: " + e.getMessage());
		}
	}
}
