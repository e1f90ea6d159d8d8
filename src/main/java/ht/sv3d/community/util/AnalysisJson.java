/*
 * Converts the server's initialisation JSON into an AnaJson tree without throwing. Every key is
 * read with an opt method, so a missing key becomes "", 0, false, null or a colour default.
 * getAnaJson reads the top level, hands each title-bar object to titleBarButton and each buttons
 * entry to autoButton, and autoButton builds the popup items. All colour keys go through color.
 */
package ht.sv3d.community.util;

import android.graphics.Color;

import ht.sv3d.community.items.AnaJson;
import ht.sv3d.community.items.AutoButton;
import ht.sv3d.community.items.AutoItem;
import ht.sv3d.community.items.AutoTitleBarButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把服务器的初始化 JSON 解析为 AnaJson。键：
 * url, menubackgroundcolor, leftbutton / rightbutton {icon, normalrgb, isback, url, fun, intent},
 * buttons [{index, icon, name, normalrgb, oclickrgb, waring, tag, url, fun, intent,
 * popbackgroundcolor, poptextcolor, items [{name, icon, url, fun, intent}]}]。
 * 颜色写作 "#RRGGBB" 或 "#AARRGGBB"；缺少的文字为 ""，缺少或写错的颜色取默认值。
 */
public class AnalysisJson {

    /**
     * Default ARGB for normalrgb and oclickrgb when the key is missing or cannot be parsed.
     */
    private static final int NORMAL_COLOR = 0xff888888;

    public AnaJson getAnaJson(JSONObject json) {
        AnaJson anaJson = new AnaJson();
        anaJson.setUrl(json.optString("url", ""));
        anaJson.setMenu_background_color(color(json, "menubackgroundcolor", Color.WHITE));
        anaJson.setLeftAutoTitleBarButton(titleBarButton(json.optJSONObject("leftbutton")));
        anaJson.setRightAutoTitleBarButton(titleBarButton(json.optJSONObject("rightbutton")));
        // Without a buttons array, listAutoButtons stays null rather than empty.
        JSONArray buttons = json.optJSONArray("buttons");
        if (buttons != null) {
            List<AutoButton> list = new ArrayList<AutoButton>();
            for (int i = 0; i < buttons.length(); i++) {
                // Non-object entries are skipped but still advance i, so each position stays the
                // array position; for example, [x, {}, {}] gives positions 2 and 3.
                JSONObject b = buttons.optJSONObject(i);
                if (b != null) {
                    list.add(autoButton(b, i + 1));
                }
            }
            anaJson.setListAutoButtons(list);
        }
        return anaJson;
    }

    private AutoTitleBarButton titleBarButton(JSONObject b) {
        // An absent or non-object button gives null, not an empty button.
        if (b == null) {
            return null;
        }
        AutoTitleBarButton button = new AutoTitleBarButton();
        button.setIcon(b.optString("icon", ""));
        button.setNormalrgb(color(b, "normalrgb", NORMAL_COLOR));
        button.setIsBack(b.optBoolean("isback", false));
        button.setUrl(b.optString("url", ""));
        button.setFun(b.optString("fun", ""));
        button.setIntentnt(b.optString("intent", ""));
        return button;
    }

    /** index 缺省时为按钮的位置（从 1 起）。 */
    private AutoButton autoButton(JSONObject b, int position) {
        AutoButton button = new AutoButton();
        // An explicit index wins and otherwise the 1-based position is used, so a JSON that mixes
        // both can yield repeated or skipped indexes.
        button.setmIndex(b.optInt("index", position));
        button.setmIcon(b.optString("icon", ""));
        button.setmName(b.optString("name", ""));
        button.setmNormalRGB(color(b, "normalrgb", NORMAL_COLOR));
        button.setmOclickRGB(color(b, "oclickrgb", NORMAL_COLOR));
        button.setWaring(b.optInt("waring", 0));
        button.setTag(b.optString("tag", ""));
        button.setmURL(b.optString("url", ""));
        button.setmFuntion(b.optString("fun", ""));
        button.setmIntent(b.optString("intent", ""));
        button.setPopwindowbackgroundcolor(color(b, "popbackgroundcolor", Color.WHITE));
        button.setPopTextViewBackgroundColor(color(b, "poptextcolor", Color.BLACK));
        // Without an items array, mItemsList stays null, which callers read as no popup menu.
        JSONArray items = b.optJSONArray("items");
        if (items != null) {
            List<AutoItem> list = new ArrayList<AutoItem>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.optJSONObject(i);
                if (it != null) {
                    AutoItem item = new AutoItem();
                    item.setiName(it.optString("name", ""));
                    item.setiIcon(it.optString("icon", ""));
                    item.setiURL(it.optString("url", ""));
                    item.setiFuntion(it.optString("fun", ""));
                    item.setiIntent(it.optString("intent", ""));
                    list.add(item);
                }
            }
            button.setmItemsList(list);
        }
        return button;
    }

    private int color(JSONObject json, String key, int def) {
        // optString also turns a number into text, so a value such as 255 reaches parseColor,
        // fails there and falls back to def.
        String value = json.optString(key, "");
        if (value.equals("")) {
            return def;
        }
        try {
            // Accepts "#RRGGBB" and "#AARRGGBB"; for example, "#ff0000" gives 0xffff0000, because
            // six-digit values get full alpha.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // A malformed string such as "#12" falls back to def instead of failing the whole
            // parse.
            return def;
        }
    }
}
