/*
 * Every public method guards one native call with Natives.isLoaded and passes the view id through
 * as the last argument, so one set of static methods serves all views. Results come back in three
 * ways: as a return value, through an array the caller passes in, or by native code filling a Java
 * object such as a ModelViewManger, SShape or SNote. Renderer, touch and lifecycle calls all go
 * through the same guard, so without the library the view neither draws nor reacts to touch.
 */
package ht.svbase.natives;

import ht.svbase.model.SModel;
import ht.svbase.model.SNote;
import ht.svbase.model.SShape;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SelectType;

/**
 * 一个视图的原生接口，最后一个参数为视图 id：渲染、触摸、相机与显示设置、剖切、爆炸、拾取、颜色、
 * 视图（ModelView）的读取与保存、授权检查、对象属性。库未加载时不调用原生代码：数值返回 -1，
 * boolean 返回 false，对象返回 null。
 */
public class ViewNatives {
	/**
	 * JNI binds these by name and signature, so renaming one or changing a parameter type breaks
	 * the binding when it is first called.
	 */
	private static native int nativeAddHandler(float x, float y, float z, SShape.ShapeType type, int nativeViewID);
	private static native int nativeAddNote(SNote note, SShape.ShapeType type, int nativeViewID);
	private static native void nativeAllowRedraw(boolean flag, int nativeViewID);
	private static native void nativeChangeModelView(int modelViewID, int nativeViewID);
	private static native void nativeClearClipPlane(int nativeViewID);
	private static native void nativeClearExplosive(int nativeViewID);
	private static native void nativeDragModel(float x, float y, float x2, float y2, int nativeViewID);
	private static native void nativeGetColor(int id, SShape.ShapeType type, float[] color, int nativeViewID);
	private static native void nativeGetModelAllViews(ModelViewManger manager, int nativeViewID);
	private static native boolean nativeGetOrthographic(int nativeViewID);
	private static native float[] nativeGetSelectedPoint(float x, float y, int nativeViewID);
	private static native void nativeGetShapeProperties(SShape shape, int nativeViewID);
	private static native int nativeGetWalkThrough(int nativeViewID);
	private static native void nativeLoadAllViewFromXML(String folder, int nativeViewID);
	private static native boolean nativeObatainAuthorization(int nativeViewID);
	private static native void nativeRendererInit(int nativeViewID);
	private static native void nativeRendererRender(int nativeViewID);
	private static native void nativeRendererResize(int width, int height, int nativeViewID);
	private static native void nativeRequestDelayRedraw(int nativeViewID);
	private static native void nativeRequestRedraw(int nativeViewID);
	private static native void nativeRestoreModel(SModel model, int nativeViewID);
	private static native void nativeRestoreView(int nativeViewID);
	private static native void nativeSaveAllUserViews(String folder, int nativeViewID);
	private static native int nativeSaveDefaultModelViewByCurrentScene(int nativeViewID);
	private static native int nativeSelectShape(float x, float y, int shapeType, int geoType, int nativeViewID);
	private static native void nativeSetClipPlane(int dir, float position, boolean showClipPlane, boolean showCutPlane, int nativeViewID);
	private static native void nativeSetColor(int id, SShape.ShapeType type, float[] color, int nativeViewID);
	private static native void nativeSetDefaultRotateCenter(int nativeViewID);
	private static native void nativeSetDrawMode(int mode, int nativeViewID);
	private static native void nativeSetExplosive(int level, float distance, int nativeViewID);
	private static native void nativeSetModelTransparent(SModel model, boolean transparent, int nativeViewID);
	private static native void nativeSetOrthographic(boolean enable, int nativeViewID);
	private static native void nativeSetPerspective(int mode, int nativeViewID);
	private static native void nativeSetRotationCenter(float x, float y, int nativeViewID);
	private static native void nativeSetSectionEnable(boolean enable, int nativeViewID);
	private static native void nativeSetSelectType(SelectType selectType, int nativeViewID);
	private static native void nativeSetWalkThrough(int enable, int nativeViewID);
	private static native void nativeTouchDown(float[] points, int count, int nativeViewID);
	private static native void nativeTouchMove(int mode, float[] points, int count, int nativeViewID);
	private static native void nativeTouchUp(float[] points, int count, int nativeViewID);
	private static native void nativeViewDestory(int nativeViewID);
	private static native void nativeViewPause(int nativeViewID);
	private static native void nativeViewResume(int nativeViewID);

	/**
	 * Returns the native result for a handler at x, y, z. The unloaded case also gives -1, which
	 * callers cannot tell apart from a native -1.
	 */
	public static int addHandler(float x, float y, float z, SShape.ShapeType type, int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeAddHandler(x, y, z, type, nativeViewID);
		}
		return -1;
	}

	/**
	 * The note object itself goes to native code, which per SNote writes its native address back
	 * into it. The int result is passed on as it is.
	 */
	public static int addNote(SNote note, SShape.ShapeType type, int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeAddNote(note, type, nativeViewID);
		}
		return -1;
	}

	public static void allowRedraw(boolean flag, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAllowRedraw(flag, nativeViewID);
		}
	}

	/**
	 * modelViewID is not checked here, so an id of -1, as on a fresh SModelView, reaches native
	 * code as it is.
	 */
	public static void changeModelView(int modelViewID, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeChangeModelView(modelViewID, nativeViewID);
		}
	}

	public static void clearClipPlane(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeClearClipPlane(nativeViewID);
		}
	}

	public static void clearExplosive(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeClearExplosive(nativeViewID);
		}
	}

	public static void dragModel(float x, float y, float x2, float y2, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeDragModel(x, y, x2, y2, nativeViewID);
		}
	}

	/**
	 * Returns nothing, so the color can only come back through the caller's array. Without the
	 * library the array is left untouched.
	 */
	public static void getColor(int id, SShape.ShapeType type, float[] color, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeGetColor(id, type, color, nativeViewID);
		}
	}

	/**
	 * The manager is the only channel for results, since the method returns nothing.
	 */
	public static void GetModelAllViews(ModelViewManger manager, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeGetModelAllViews(manager, nativeViewID);
		}
	}

	/**
	 * false also when the library is not loaded, so the camera then reports as not orthographic.
	 */
	public static boolean getOrthographic(int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeGetOrthographic(nativeViewID);
		}
		return false;
	}

	/**
	 * null when the library is not loaded, so callers must check before wrapping the array, for
	 * example in an SPoint, which reads indexes 0 to 2.
	 */
	public static float[] getSelectedPoint(float x, float y, int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeGetSelectedPoint(x, y, nativeViewID);
		}
		return null;
	}

	/**
	 * Returns nothing, so properties reach Java only through the shape that is passed in.
	 */
	public static void getShapeProperties(SShape shape, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeGetShapeProperties(shape, nativeViewID);
		}
	}

	/**
	 * -1 when the library is not loaded; the value is an int, like the enable argument that
	 * setWalkThrough takes.
	 */
	public static int getWalkThrough(int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeGetWalkThrough(nativeViewID);
		}
		return -1;
	}

	/**
	 * folder is passed through unchecked; an empty or missing directory is left to native code to
	 * handle.
	 */
	public static void LoadAllViewFromXML(String folder, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeLoadAllViewFromXML(folder, nativeViewID);
		}
	}

	/**
	 * false when the library is not loaded, so a missing library also reads as not authorized.
	 */
	public static boolean ObatainAuthorization(int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeObatainAuthorization(nativeViewID);
		}
		return false;
	}

	/**
	 * rendererInit, rendererResize and rendererRender reach native code only when it is loaded, so
	 * without it nothing is drawn from here.
	 */
	public static void rendererInit(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRendererInit(nativeViewID);
		}
	}

	public static void rendererRender(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRendererRender(nativeViewID);
		}
	}

	/**
	 * width and height are passed on as given, with no check for zero or negative sizes.
	 */
	public static void rendererResize(int width, int height, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRendererResize(width, height, nativeViewID);
		}
	}

	/**
	 * Separate native entry point from requestRedraw below; neither draws anything in Java.
	 */
	public static void requestDelayRedraw(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRequestDelayRedraw(nativeViewID);
		}
	}

	public static void requestRedraw(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRequestRedraw(nativeViewID);
		}
	}

	public static void restoreModel(SModel model, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRestoreModel(model, nativeViewID);
		}
	}

	public static void restoreView(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeRestoreView(nativeViewID);
		}
	}

	/**
	 * Writes into folder; the directory is not created here.
	 */
	public static void SaveAllUserViews(String folder, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSaveAllUserViews(folder, nativeViewID);
		}
	}

	/**
	 * Returns the native id of the saved default view, which SModelView.setId can take; -1 when
	 * the library is not loaded.
	 */
	public static int SaveDefaultModelViewByCurrentScene(int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeSaveDefaultModelViewByCurrentScene(nativeViewID);
		}
		return -1;
	}

	/**
	 * shapeType and geoType are plain ints here; the int result is passed back, or -1 when the
	 * library is not loaded.
	 */
	public static int SelectShape(float x, float y, int shapeType, int geoType, int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeSelectShape(x, y, shapeType, geoType, nativeViewID);
		}
		return -1;
	}

	/**
	 * All five values go through unchanged, including the two separate display flags for the clip
	 * plane and the cut plane.
	 */
	public static void setClipPlane(int dir, float position, boolean showClipPlane, boolean showCutPlane, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetClipPlane(dir, position, showClipPlane, showCutPlane, nativeViewID);
		}
	}

	/**
	 * Native code reads the caller's array; its length is not checked here.
	 */
	public static void setColor(int id, SShape.ShapeType type, float[] color, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetColor(id, type, color, nativeViewID);
		}
	}

	public static void SetDefaultRotateCenter(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetDefaultRotateCenter(nativeViewID);
		}
	}

	public static void setDrawMode(int mode, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetDrawMode(mode, nativeViewID);
		}
	}

	public static void setExplosive(int level, float distance, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetExplosive(level, distance, nativeViewID);
		}
	}

	public static void setModelTransparent(SModel model, boolean transparent, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetModelTransparent(model, transparent, nativeViewID);
		}
	}

	public static void setOrthographic(boolean enable, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetOrthographic(enable, nativeViewID);
		}
	}

	public static void setPerspective(int mode, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetPerspective(mode, nativeViewID);
		}
	}

	public static void SetRotationCenter(float x, float y, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetRotationCenter(x, y, nativeViewID);
		}
	}

	public static void setSectionEnable(boolean enable, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetSectionEnable(enable, nativeViewID);
		}
	}

	/**
	 * The SelectType enum value is handed over as an object rather than as a number.
	 */
	public static void setSelectType(SelectType selectType, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetSelectType(selectType, nativeViewID);
		}
	}

	public static void setWalkThrough(int enable, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSetWalkThrough(enable, nativeViewID);
		}
	}

	/**
	 * points and count go through untouched; the array length is not checked against count here.
	 */
	public static void TouchDown(float[] points, int count, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeTouchDown(points, count, nativeViewID);
		}
	}

	public static void TouchMove(int mode, float[] points, int count, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeTouchMove(mode, points, count, nativeViewID);
		}
	}

	public static void TouchUp(float[] points, int count, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeTouchUp(points, count, nativeViewID);
		}
	}

	/**
	 * Nothing here stops later calls from using the same view id after viewDestory.
	 */
	public static void viewDestory(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeViewDestory(nativeViewID);
		}
	}

	/**
	 * viewPause and viewResume forward lifecycle changes; each does nothing without the library.
	 */
	public static void viewPause(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeViewPause(nativeViewID);
		}
	}

	public static void viewResume(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeViewResume(nativeViewID);
		}
	}
}
