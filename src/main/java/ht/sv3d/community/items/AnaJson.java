/*
 * Serializable container for the parsed home-screen configuration. AnalysisJson.getAnaJson fills
 * it, and it is carried to WebHomeActivity inside SerializableJson.
 */
package ht.sv3d.community.items;

import java.io.Serializable;
import java.util.List;

/**
 * 首页界面配置（由 AnalysisJson 从服务器的 JSON 解析）：起始地址、底部菜单按钮及其背景色、标题栏左右按钮。
 */
public class AnaJson implements Serializable {

    private String url;
    /**
     * Null when the JSON had no buttons array, and an empty list when the array held no objects.
     */
    private List<AutoButton> listAutoButtons;
    /**
     * An ARGB int from Color.parseColor, white when the key is missing or invalid.
     */
    private int menu_background_color;
    /**
     * Null when leftbutton is absent or not an object; the right button follows the same rule.
     */
    private AutoTitleBarButton leftAutoTitleBarButton;
    private AutoTitleBarButton rightAutoTitleBarButton;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<AutoButton> getListAutoButtons() {
        return listAutoButtons;
    }

    public void setListAutoButtons(List<AutoButton> listAutoButtons) {
        this.listAutoButtons = listAutoButtons;
    }

    public int getMenu_background_color() {
        return menu_background_color;
    }

    public void setMenu_background_color(int menu_background_color) {
        this.menu_background_color = menu_background_color;
    }

    public AutoTitleBarButton getLeftAutoTitleBarButton() {
        return leftAutoTitleBarButton;
    }

    public void setLeftAutoTitleBarButton(AutoTitleBarButton leftAutoTitleBarButton) {
        this.leftAutoTitleBarButton = leftAutoTitleBarButton;
    }

    public AutoTitleBarButton getRightAutoTitleBarButton() {
        return rightAutoTitleBarButton;
    }

    public void setRightAutoTitleBarButton(AutoTitleBarButton rightAutoTitleBarButton) {
        this.rightAutoTitleBarButton = rightAutoTitleBarButton;
    }
}
