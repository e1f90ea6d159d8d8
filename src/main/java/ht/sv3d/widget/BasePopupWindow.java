/*
 * Popup window built from a given content view and size, whose constructor always runs initViews,
 * initEvents and init in that order.
 */
package ht.sv3d.widget;

import android.view.View;

/**
 * 菜单弹出窗口的基类：以给定的内容 View 和大小建窗，构造时依次调用 initViews、initEvents、init。
 */
public abstract class BasePopupWindow extends android.widget.PopupWindow {

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // These abstract calls run from the base constructor, before a subclass's own field
        // initializers, so subclass fields still hold default values inside them.
        initViews();
        initEvents();
        init();
    }

    /** 在内容 View 中查找。 */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();
}
