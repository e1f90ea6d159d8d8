/*
 * Serializable title-bar button filled by AnalysisJson.titleBarButton; text fields default to "",
 * isBack to false and normalrgb to 0xff888888.
 */
package ht.sv3d.community.items;

import java.io.Serializable;

/**
 * 标题栏按钮：颜色、图标（HTML 字符实体）、是否为返回键、地址、JS 函数、Activity 类名。
 */
public class AutoTitleBarButton implements Serializable {

    private int normalrgb;
    private String icon;
    /**
     * Read from the isback flag; optBoolean also accepts the strings "true" and "false".
     */
    private boolean isBack;
    private String url;
    private String fun;
    /**
     * Filled from the intent key.
     */
    private String intentnt;

    public int getNormalrgb() {
        return normalrgb;
    }

    public void setNormalrgb(int normalrgb) {
        this.normalrgb = normalrgb;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean getIsBack() {
        return isBack;
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFun() {
        return fun;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public String getIntentnt() {
        return intentnt;
    }

    public void setIntentnt(String intentnt) {
        this.intentnt = intentnt;
    }
}
