/*
 * Looks up resource ids by name and type through Resources.getIdentifier in the app's own package.
 */
package ht.svbase.util;

import android.content.Context;

/**
 * 按名称查找资源 id（用 context 的包名），找不到时为 0
 */
public class ResUtil {
	private static int getResId(Context context, String name, String type) {
		// The lookup is by name at run time, so a wrong name fails silently. Passing the 0 it
		// returns on to something like getString raises Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}
}
