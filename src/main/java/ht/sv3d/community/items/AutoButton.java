/*
 * Serializable description of one bottom-menu button as filled by AnalysisJson.autoButton. It
 * holds icon text, a label, two colours, a count, a tag, an index, and the URL, JS function and
 * Activity class name the button can act on, plus an optional popup list with its own colours.
 */
package ht.sv3d.community.items;

import java.io.Serializable;
import java.util.List;

/**
 * 底部菜单按钮：图标（HTML 字符实体）、名字、常态和点击后的颜色、警告数、序号（也是按钮的 view id）、
 * 点击时加载的地址、执行的 JS 函数、启动的 Activity 类名，以及可选的弹出菜单项和弹出菜单的背景色、文字色。
 */
public class AutoButton implements Serializable {

    private String mIcon;
    private String mName;
    /**
     * Both button colours are ARGB ints that default to 0xff888888 when missing or unparsable.
     */
    private int mNormalRGB;
    private int mOclickRGB;
    /**
     * Defaults to 0 when absent.
     */
    private int waring;
    /**
     * Stored as a String, but getTag returns Object, so callers must cast.
     */
    private String tag;
    /**
     * Defaults to the 1-based position in the buttons array when the JSON has no index; for
     * example, the third entry gets 3.
     */
    private int mIndex;
    private String mURL;
    private String mFuntion;
    private String mIntent;
    private List<AutoItem> mItemsList;
    /**
     * White by default.
     */
    private int popwindowbackgroundcolor;
    /**
     * Black by default, read from poptextcolor.
     */
    private int popTextViewBackgroundColor;

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmNormalRGB() {
        return mNormalRGB;
    }

    public void setmNormalRGB(int mNormalRGB) {
        this.mNormalRGB = mNormalRGB;
    }

    public int getmOclickRGB() {
        return mOclickRGB;
    }

    public void setmOclickRGB(int mOclickRGB) {
        this.mOclickRGB = mOclickRGB;
    }

    public int getWaring() {
        return waring;
    }

    public void setWaring(int waring) {
        this.waring = waring;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getmURL() {
        return mURL;
    }

    public void setmURL(String mURL) {
        this.mURL = mURL;
    }

    public String getmFuntion() {
        return mFuntion;
    }

    public void setmFuntion(String mFuntion) {
        this.mFuntion = mFuntion;
    }

    public String getmIntent() {
        return mIntent;
    }

    public void setmIntent(String mIntent) {
        this.mIntent = mIntent;
    }

    /** 没有弹出菜单时为 null。 */
    public List<AutoItem> getmItemsList() {
        return mItemsList;
    }

    public void setmItemsList(List<AutoItem> mItemsList) {
        this.mItemsList = mItemsList;
    }

    public int getPopwindowbackgroundcolor() {
        return popwindowbackgroundcolor;
    }

    public void setPopwindowbackgroundcolor(int popwindowbackgroundcolor) {
        this.popwindowbackgroundcolor = popwindowbackgroundcolor;
    }

    /** 弹出菜单的文字颜色。 */
    public int getPopTextViewBackgroundColor() {
        return popTextViewBackgroundColor;
    }

    public void setPopTextViewBackgroundColor(int popTextViewBackgroundColor) {
        this.popTextViewBackgroundColor = popTextViewBackgroundColor;
    }
}
