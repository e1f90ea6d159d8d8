/*
 * Guarded static wrappers over the per-view native selection set; every call does nothing when the
 * library is missing.
 */
package ht.svbase.natives;

import ht.svbase.model.SShape;

/**
 * 原生选择集（按视图）：加入、移除、清空，按 id 选中/取消选中。
 */
public class SelectNatives {
	/**
	 * add and remove take shape objects, while selectShape and unSelectShape take shape ids.
	 */
	private static native void nativeAdd(SShape shape, int nativeViewID);
	private static native void nativeRemove(SShape shape, int nativeViewID);
	private static native void nativeClear(int nativeViewID);
	private static native void nativeGetAll(int nativeViewID);
	private static native void nativeSelectShape(int id, int nativeViewID);
	private static native void nativeUnSelectShape(int id, int nativeViewID);

	public static void add(SShape shape, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAdd(shape, nativeViewID);
		}
	}

	public static void remove(SShape shape, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRemove(shape, nativeViewID);
		}
	}

	public static void clear(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeClear(nativeViewID);
		}
	}

	/**
	 * Returns nothing, so whatever the native side gathers never comes back through this method's
	 * result.
	 */
	public static void getAll(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeGetAll(nativeViewID);
		}
	}

	public static void selectShape(int id, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSelectShape(id, nativeViewID);
		}
	}

	public static void unSelectShape(int id, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeUnSelectShape(id, nativeViewID);
		}
	}
}
