/*
 * Bridge object whose @JavascriptInterface methods page script can call. Each method forwards its
 * arguments unchanged to the listener given to setOnJsCallListener, posting the call through a
 * Handler on the main looper so UI work runs on the main thread. Only download does work on the
 * calling thread: it parses the JSON into a DownloadBean first and drops the request when parsing
 * fails. Methods without script arguments pass "" to callbacks that take an Object.
 */
package ht.sv3d.community.js;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import ht.sv3d.community.download.DownloadBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 "Android" 注册到 WebView 的 JavaScript 接口。网页调用的每个方法转到 OnJSInvokeNativeFun 的对应回调；
 * JavaScript 在 WebView 自己的线程上调用，回调一律放到主线程执行。
 * 下载请求是 JSON 文本 {url, name, permission, appname, filesize, imagepath, innerid}，解析为 DownloadBean。
 */
public class AndroidJavaScript {

    /**
     * Bound to the main looper of the given context, so posted runnables run on the UI thread
     * whichever thread the script calls from.
     */
    private final Handler handler;
    /**
     * Each runnable reads this field when it runs, not when it is posted, so the listener set at
     * that moment receives the call.
     */
    private OnJSInvokeNativeFun listener;

    public AndroidJavaScript(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setOnJsCallListener(OnJSInvokeNativeFun listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void refreshButtons(String json) {
        handler.post(() -> listener.OnRefreshButtons(json));
    }

    @JavascriptInterface
    public void toast(String msg) {
        handler.post(() -> listener.OnCallToast(msg));
    }

    @JavascriptInterface
    public void notification(String msg) {
        handler.post(() -> listener.OnCallNotification(msg));
    }

    @JavascriptInterface
    public void finish() {
        // finish, exit and refreshPage get no script arguments, so their callbacks receive "".
        handler.post(() -> listener.OnCallFinish(""));
    }

    @JavascriptInterface
    public void exit() {
        handler.post(() -> listener.OnCallExit(""));
    }

    /** flag: "true" 或 "false"。 */
    @JavascriptInterface
    public void canGoBack(String flag) {
        handler.post(() -> listener.OnCallCanGOBack(flag));
    }

    @JavascriptInterface
    public void weixin(String msg) {
        handler.post(() -> listener.OnCALLWEIXIN(msg));
    }

    @JavascriptInterface
    public void url(String url) {
        handler.post(() -> listener.OnCALLURL(url));
    }

    @JavascriptInterface
    public void share(String title, String titleUrl, String msg, String imageurl, String url, String appName) {
        // The six share strings stay separate rather than being packed into one Object.
        handler.post(() -> listener.OnCALLShare(title, titleUrl, msg, imageurl, url, appName));
    }

    @JavascriptInterface
    public void qq(String msg) {
        handler.post(() -> listener.OnCALLQQ(msg));
    }

    @JavascriptInterface
    public void phone(String number) {
        handler.post(() -> listener.OnCALLPHONE(number));
    }

    /** 请求不是 JSON 对象或缺少 url 时不下载。 */
    @JavascriptInterface
    public void download(String json) {
        final DownloadBean bean;
        try {
            JSONObject o = new JSONObject(json);
            // getString throws when url is absent, so a request without an address never reaches
            // the listener; other keys fall back, so {"url":"a"} gives name "" and filesize 0.
            bean = new DownloadBean(o.getString("url"), o.optString("name", ""),
                    o.optString("permission", ""), o.optString("appname", ""), o.optInt("filesize", 0),
                    o.optString("imagepath", ""), o.optString("innerid", ""));
        } catch (JSONException e) {
            // The raw request text is logged at warning level and the page gets no result.
            Log.w("AndroidJavaScript", "download: " + json, e);
            return;
        }
        // The bean is built fully before posting, so the main thread receives a complete object.
        handler.post(() -> listener.OnCALLDownLoad(bean));
    }

    @JavascriptInterface
    public void startActivity(String name) {
        handler.post(() -> listener.OnCALLActivity(name));
    }

    @JavascriptInterface
    public void reloadButtons(String json) {
        handler.post(() -> listener.OnReloadButtons(json));
    }

    @JavascriptInterface
    public void refreshPage() {
        handler.post(() -> listener.OnRefreshPage(""));
    }

    /** json: {"msg": 提示, "confirm": 确定时执行的 JS, "cancle": 取消时执行的 JS}。 */
    @JavascriptInterface
    public void confirmDialog(String json) {
        handler.post(() -> listener.OnCallConfirmDialog(json));
    }

    /** json 原样交给网页的 updaterecordicon(json)。 */
    @JavascriptInterface
    public void refreshRecord(String json) {
        handler.post(() -> listener.OnCllRefrushWebPage(json));
    }

    /** json: {"refresh": "true"（允许下拉刷新）| "false"}。 */
    @JavascriptInterface
    public void disableRefresh(String json) {
        handler.post(() -> listener.OnCallDisableRefresh(json));
    }
}
