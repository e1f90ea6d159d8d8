/*
 * Three guarded wrappers around native calls that create measurement notes on a shape in a given
 * view.
 */
package ht.svbase.natives;

/**
 * 测量标注。每个方法在 shapeID 对应的对象上、屏幕 x,y 处创建标注，返回新标注的 id；库未加载时返回 -1。
 */
public class MeasureNatives {
	/**
	 * The misspelled Lenght is part of the JNI binding name and must match the library as written.
	 */
	private static native int nativeCreateDiameterMeasureNote(int shapeID, float x, float y, int nativeViewID);
	private static native int nativeCreateLineLenghtMeasureNote(int shapeID, float x, float y, int nativeViewID);
	private static native int nativeCreateRadiusMeasureNote(int shapeID, float x, float y, int nativeViewID);

	public static int createDiameterMeasureNote(int shapeID, float x, float y, int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeCreateDiameterMeasureNote(shapeID, x, y, nativeViewID);
		}
		// A -1 from here looks the same as a -1 the native call might return.
		return -1;
	}

	public static int createLineLenghtMeasureNote(int shapeID, float x, float y, int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeCreateLineLenghtMeasureNote(shapeID, x, y, nativeViewID);
		}
		return -1;
	}

	public static int createRadiusMeasureNote(int shapeID, float x, float y, int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeCreateRadiusMeasureNote(shapeID, x, y, nativeViewID);
		}
		return -1;
	}
}
