/*
 * WebView with a horizontal progress bar laid over its top edge. The chrome client shows the bar
 * while a page loads and hides it at 100. A single optional listener is told about each loadUrl,
 * each received title and each back key press.
 */
package ht.sv3d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView。OnBackListener：按返回键时 OnGOBack（键事件随后交给 Activity），
 * 收到网页标题时 onLodTitleOk，每次 loadUrl 时 onLoadUrl。
 */
public class ProgressWebView extends WebView {

    public interface OnBackListener {
        void OnGOBack();

        void onLodTitleOk(String title);

        void onLoadUrl();
    }

    private final ProgressBar progressbar;
    private OnBackListener onBackListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout subclass, so these params place the bar at x 0, y 0, across
        // the full width and 6 pixels high.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressbar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only exactly 100 hides the bar; any other value, such as the low value of a new
                // load, shows it again.
                progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                progressbar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The listener is optional, so every callback checks it for null first.
                if (onBackListener != null) {
                    onBackListener.onLodTitleOk(title);
                }
            }
        });
    }

    public void SetOngoBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        // The listener hears of the load before super.loadUrl starts it.
        if (onBackListener != null) {
            onBackListener.onLoadUrl();
        }
        super.loadUrl(url);
    }

    /** 返回键不在这里消费。 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackListener != null) {
                onBackListener.OnGOBack();
            }
            // super.onKeyDown is skipped for the back key, so only the listener reacts to it in
            // this view.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
