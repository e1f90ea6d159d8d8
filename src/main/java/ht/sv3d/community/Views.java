/*
 * Walks a view hierarchy to attach one click listener to every descendant of a given class. It
 * also looks up single views by id and changes their visibility or text only when their class
 * matches.
 */
package ht.sv3d.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 对一棵 View 树的批量操作。
 */
public class Views {

    /** 给 root 下所有 viewClass 类型的子孙 View 设置点击监听。 */
    public static void setOnClick(ViewGroup root, Class<?> viewClass, View.OnClickListener listener) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Matching uses isInstance, so subclasses match too; a matching ViewGroup gets the
            // listener and its children are still searched.
            if (viewClass.isInstance(child)) {
                child.setOnClickListener(listener);
            }
            if (child instanceof ViewGroup) {
                setOnClick((ViewGroup) child, viewClass, listener);
            }
        }
    }

    /** root 下 id 对应且类型为 viewClass 的 View 设为 visibility。 */
    public static void setVisibility(ViewGroup root, int id, int visibility, Class<?> viewClass) {
        View view = root.findViewById(id);
        // isInstance is false for null, so an id not found under root is silently ignored.
        if (viewClass.isInstance(view)) {
            view.setVisibility(visibility);
        }
    }

    /** root 下 id 对应且类型为 viewClass 的文本 View 显示 value。 */
    public static void setValue(ViewGroup root, int id, String value, Class<?> viewClass) {
        View view = root.findViewById(id);
        // The TextView check guards the cast when viewClass is not a TextView type.
        if (viewClass.isInstance(view) && view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }
}
