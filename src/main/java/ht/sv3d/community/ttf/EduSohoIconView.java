/*
 * TextView that uses an icon font loaded once from assets and shared by every instance through a
 * static field. Every construction after the first reuses the same Typeface.
 */
package ht.sv3d.community.ttf;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符（文字为 "&#x...;" 经 Html.fromHtml 得到的字符）的 TextView，字体为 assets 中的图标字体。
 */
public class EduSohoIconView extends TextView {
    private static Typeface iconFont;

    public EduSohoIconView(Context context) {
        super(context);
        setTypeface(getIconFont(context));
    }

    public EduSohoIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getIconFont(context));
    }

    private static Typeface getIconFont(Context context) {
        // Loaded on first use; later calls return the cached Typeface even when given another
        // Context.
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        }
        return iconFont;
    }
}
