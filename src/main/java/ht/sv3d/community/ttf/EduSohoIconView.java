package ht.sv3d.community.ttf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符（文字为 "&#x...;" 经 Html.fromHtml 得到的字符）的 TextView。
 */
public class EduSohoIconView extends TextView {

    public EduSohoIconView(Context context) {
        super(context);
    }

    public EduSohoIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
