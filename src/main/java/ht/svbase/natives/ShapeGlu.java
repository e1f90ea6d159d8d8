/*
 * Declares static JNI bindings that read and write a native shape's alpha, color, id, name,
 * selection and visibility, each addressed by the native handle passed as shape.
 */
package ht.svbase.natives;

public class ShapeGlu {
    public static native float nativeAlpha(long shape);

    public static native void nativeColor(float[] color, long shape);


    public static native String nativeGetPropertyFast(String s, long shape);
    public static native int nativeId(long shape);

    public static native String nativeName(long shape);

    public static native boolean nativeSelected(long shape);


    public static native void nativeSetAlpha(float alpha, long shape);

    /**
     * Takes the four color components as separate floats, while nativeColor exchanges color
     * through an array.
     */
    public static native void nativeSetColor(float r, float g, float b, float a, long shape);

    public static native void nativeSetId(int id, long shape);

    public static native void nativeSetName(String name, long shape);

    public static native void nativeSetSelected(boolean selected, long shape);

    public static native void nativeSetVisible(boolean visible, long shape);

    public static native void nativeSetVisibleRelSub(boolean recursive, long shape);

    /**
     * Unlike its overload, this one takes no shape handle.
     */
    public static native boolean nativeVisible();
    public static native boolean nativeVisible(long shape);

}
