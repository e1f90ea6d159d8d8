// Stand-in for the modified copy of the sweet-alert dialog library (cn.pedant.SweetAlert.SweetAlertDialog) that
// the app uses: a plain Dialog whose few views are built in code: a type mark (error, warning) or, for type 6,
// a circle progress, a title, a content text, and cancel/confirm buttons. Views carry platform ids:
// android.R.id.title, message, button1 (confirm), button2 (cancel), progress.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int WARNING_TYPE = 3;
    public static final int CIRCLE_PROGRESS_TYPE = 6;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView title, content;
    private final Button confirm, cancel;
    private CircleProgress circle;
    private OnSweetClickListener confirmListener, cancelListener;
    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (circle != null) {
                setCircleProgress(msg.getData().getInt("progress"), circle.colour);
            }
        }
    };

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * dp);
        root.setPadding(pad, pad, pad, pad);
        root.setBackground(round(Color.WHITE, 8 * dp));
        root.setMinimumWidth((int) (260 * dp));
        int size = (int) (64 * dp);
        // Only the error and warning types get a mark here, a coloured oval with a glyph; the
        // library's success and custom-image types show no image in this stub.
        if (alertType == ERROR_TYPE || alertType == WARNING_TYPE) {
            TextView mark = new TextView(context);
            mark.setText(alertType == ERROR_TYPE ? "\u00d7" : "!");
            mark.setTextSize(36);
            mark.setTextColor(Color.WHITE);
            mark.setTypeface(Typeface.DEFAULT_BOLD);
            mark.setGravity(Gravity.CENTER);
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            oval.setColor(alertType == ERROR_TYPE ? 0xFFF27474 : 0xFFF8BB86);
            mark.setBackground(oval);
            root.addView(mark, new LinearLayout.LayoutParams(size, size));
        } else if (alertType == CIRCLE_PROGRESS_TYPE) {
            circle = new CircleProgress(context, 6 * dp);
            circle.setId(android.R.id.progress);
            root.addView(circle, new LinearLayout.LayoutParams(size * 3 / 2, size * 3 / 2));
        }
        title = text(context, android.R.id.title, 20, 0xFF575757);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);
        content = text(context, android.R.id.message, 15, 0xFF797979);
        content.setVisibility(View.GONE);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        cancel = button(context, android.R.id.button2, "取消", 0xFFAEDEF4, 8 * dp);
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(v -> click(cancelListener));
        confirm = button(context, android.R.id.button1, "确定", 0xFF8CD4F5, 8 * dp);
        confirm.setOnClickListener(v -> click(confirmListener));
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    private static GradientDrawable round(int colour, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(colour);
        d.setCornerRadius(radius);
        return d;
    }

    private static TextView text(Context context, int id, int sp, int colour) {
        TextView t = new TextView(context);
        t.setId(id);
        t.setTextSize(sp);
        t.setTextColor(colour);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, (int) (10 * context.getResources().getDisplayMetrics().density), 0, 0);
        return t;
    }

    private static Button button(Context context, int id, String label, int colour, float margin) {
        Button b = new Button(context);
        b.setId(id);
        b.setText(label);
        b.setTextColor(Color.WHITE);
        b.setBackground(round(colour, margin / 2));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) margin, 0, (int) margin, 0);
        b.setLayoutParams(lp);
        return b;
    }

    /** A button without its listener closes the dialog. */
    private void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        content.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancel.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** Closes the dialog (no animation in this stand-in). */
    public void dismissWithAnimation() {
        dismiss();
    }

    /** Percent (0..100) shown by the circle of a type 6 dialog, drawn in the given colour. */
    public void setCircleProgress(int progress, int colour) {
        if (circle != null) {
            circle.colour = colour;
            circle.setProgress(progress);
            circle.invalidate();
        }
    }

    /** Takes messages whose Bundle holds int "progress" and shows that progress. */
    public Handler getMhandler() {
        return mhandler;
    }

    /** A ring filled clockwise to the progress, with the percent in its middle. */
    private static class CircleProgress extends ProgressBar {
        int colour = Color.GREEN;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float stroke;

        CircleProgress(Context context, float stroke) {
            super(context, null, android.R.attr.progressBarStyleHorizontal);
            this.stroke = stroke;
            setMax(100);
            setIndeterminate(false);
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
            RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(0xFFDDDDDD);
            canvas.drawOval(oval, paint);
            paint.setColor(colour);
            canvas.drawArc(oval, -90, 360f * getProgress() / 100, false, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(r / 2);
            canvas.drawText(getProgress() + "%", getWidth() / 2f, getHeight() / 2f + r / 6, paint);
        }
    }
}
