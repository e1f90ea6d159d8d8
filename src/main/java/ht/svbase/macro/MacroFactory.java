/*
 * Static builders that stamp each Macro with the view's native id read at the moment of the call.
 * Camera and unselect-all macros carry shape id -1.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

/**
 * 创建视图操作的宏
 */
public class MacroFactory {
	public static Macro createCamera(SView sview) {
		// sview must not be null, because its native view id is read at once.
		return new Macro(Macro.CAMERA, sview.getNativeViewID(), -1);
	}

	public static Macro createSetShapeTransform(SView sview, int shapeID) {
		return new Macro(Macro.SET_SHAPE_TRANSFORM, sview.getNativeViewID(), shapeID);
	}

	public static Macro createRestoreShape(SView sview, int shapeID) {
		return new Macro(Macro.RESTORE_SHAPE, sview.getNativeViewID(), shapeID);
	}

	public static Macro createSelectedShape(SView sview, int shapeID) {
		return new Macro(Macro.SELECTED_SHAPE, sview.getNativeViewID(), shapeID);
	}

	public static Macro createUnSelectedAll(SView sview) {
		return new Macro(Macro.UNSELECTED_ALL, sview.getNativeViewID(), -1);
	}
}
