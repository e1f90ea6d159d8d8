/*
 * A PopupWindow whose no-argument dismiss does nothing, so framework paths that call it, such as
 * an outside touch, leave it showing; dismiss(false) is also a no-op.
 */
package ht.sv3d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PopupWindowProprity extends android.widget.PopupWindow{

    public PopupWindowProprity(View contentView, int width, int height,
                       boolean focusable) {
        super(contentView, width, height, focusable);
    }



    public PopupWindowProprity(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as both the style attribute and the style resource.
        super(context, attrs, defStyle,defStyle);

    }

    public PopupWindowProprity(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // Ignores plain dismiss calls; only dismiss(true) closes the window
    @Override
    public void dismiss() {
    }

    public void dismiss(boolean out) {if(out)super.dismiss();
    }
}
