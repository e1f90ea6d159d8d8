/*
 * Serializable entry of a button's popup menu, filled by AnalysisJson from one object in the items
 * array. Every field is a String and is "" when its key was missing.
 */
package ht.sv3d.community.items;

import java.io.Serializable;

/**
 * 底部菜单按钮的弹出菜单项：名字、图标（HTML 字符实体）、地址、JS 函数、Activity 类名。
 */
public class AutoItem implements Serializable {

    private String iName;
    private String iIcon;
    private String iURL;
    private String iFuntion;
    /**
     * Filled from the intent key.
     */
    private String iIntent;

    public String getiName() {
        return iName;
    }

    public void setiName(String iName) {
        this.iName = iName;
    }

    public String getiIcon() {
        return iIcon;
    }

    public void setiIcon(String iIcon) {
        this.iIcon = iIcon;
    }

    public String getiURL() {
        return iURL;
    }

    public void setiURL(String iURL) {
        this.iURL = iURL;
    }

    public String getiFuntion() {
        return iFuntion;
    }

    public void setiFuntion(String iFuntion) {
        this.iFuntion = iFuntion;
    }

    public String getiIntent() {
        return iIntent;
    }

    public void setiIntent(String iIntent) {
        this.iIntent = iIntent;
    }
}
