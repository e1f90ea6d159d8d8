/*
 * Guarded static wrappers that address shapes by id within one view; each call does nothing when
 * there is no library.
 */
package ht.svbase.natives;

import ht.svbase.model.SColor;

/**
 * 按对象 id 操作视图中的对象：显隐（可含子对象）、初始颜色、删除。
 */
public class ShapeNatives {
	private static native void nativeRemoveShape(int id, int nativeViewID);
	private static native void nativeSetInitColor(int id, SColor color, int nativeViewID);
	private static native void nativeSetShapeVisiable(int id, boolean visible, int nativeViewID);
	private static native void nativeSetShapeVisiableRelSub(int id, boolean visible, boolean relSub, int nativeViewID);

	public static void RemoveShape(int id, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRemoveShape(id, nativeViewID);
		}
	}

	/**
	 * The SColor object itself is handed to native code, not its float array.
	 */
	public static void setInitColor(int id, SColor color, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetInitColor(id, color, nativeViewID);
		}
	}

	/**
	 * Three-argument form; the overload below adds relSub to choose whether sub-objects follow the
	 * change.
	 */
	public static void setShapeVisiable(int id, boolean visible, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetShapeVisiable(id, visible, nativeViewID);
		}
	}

	public static void setShapeVisiable(int id, boolean visible, boolean relSub, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetShapeVisiableRelSub(id, visible, relSub, nativeViewID);
		}
	}
}
