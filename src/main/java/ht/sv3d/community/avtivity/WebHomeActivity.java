/*
 * Hosts a ProgressWebView whose start page, title-bar buttons and bottom menu all come from an
 * AnaJson passed in the launch intent, and rebuilds that menu when page script sends new JSON.
 * Page script reaches the activity through an AndroidJavaScript bridge named "Android"; several
 * callbacks only store a string or a new AnaJson in a field and post a numbered message, and the
 * Handler then updates views or calls back into the page. Bottom buttons are built in code as
 * RelativeLayouts kept in lists, in the same order as the AutoButton descriptors in list, so
 * position i in one matches position i in the other. File downloads go through FileLoaderManager,
 * and their progress comes back as FileResultEntity events on EventBus, which are forwarded to a
 * progress dialog only for the download held in CurrentUrl. The back key is passed to the page's
 * goback() function, while gexit and single decide when the activity finishes or offers to exit.
 */
package ht.sv3d.community.avtivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.download.FileEntity;
import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.ht.cadviewmaster.Authorization;
import com.ht.cadviewmaster.R;
import com.ht.cadviewmaster.SApplication;
import com.ht.cadviewmaster.UpdateVersion;
import com.umeng.analytics.MobclickAgent;

import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.Views;
import ht.sv3d.community.download.DownloadBean;
import ht.sv3d.community.expand.CadActivity;
import ht.sv3d.community.expand.MeActivity;
import ht.sv3d.community.expand.ProjectActivity;
import ht.sv3d.community.items.AnaJson;
import ht.sv3d.community.items.AutoButton;
import ht.sv3d.community.items.AutoItem;
import ht.sv3d.community.items.AutoTitleBarButton;
import ht.sv3d.community.items.SerializableJson;
import ht.sv3d.community.js.AndroidJavaScript;
import ht.sv3d.community.js.OnJSInvokeNativeFun;
import ht.sv3d.community.ttf.EduSohoIconView;
import ht.sv3d.community.util.AnalysisJson;
import ht.sv3d.community.util.FileDownloadHelper;
import ht.sv3d.community.util.SDCardHelper;
import ht.sv3d.widget.PopupWindow;
import ht.sv3d.widget.ProgressWebView;
import ht.sview.api.SviewActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebHomeActivity extends Activity implements android.view.View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    ProgressWebView webView;
    LinearLayout llLayout;
    WebSettings ws;
    /**
     * AutoButton descriptors for the bottom menu, replaced when the page sends new JSON; must stay
     * in step with lists, since both are indexed by the same position.
     */
    List<AutoButton> list;
    Handler handler;
    AnaJson gAnaJson;
    /**
     * URL of the download whose progress dialog is showing; progress and completion events are
     * acted on only when their URL equals this value, and it is set to "" when the dialog's button
     * is pressed.
     */
    String CurrentUrl;
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static WebHomeActivity _instance = null;
    /**
     * Button containers of the bottom menu, in the order they were added; rebuilt from scratch on
     * each menu reload.
     */
    List<RelativeLayout> lists = new ArrayList<RelativeLayout>();
    /**
     * Script queued by a button that has both a URL and a function; onPageFinished runs it once
     * after the new page loads and then clears it.
     */
    String jsFunc;
    SweetAlertDialog progressdialog;
    SwipeRefreshLayout swipeLayout;
    private PopupWindow mBarPopupWindow = null;
    /**
     * True when ProgressWebView reports a back press with no history left, false again once a URL
     * starts loading; onKeyDown reads it to decide whether to leave.
     */
    boolean gexit = false;
    EduSohoIconView titleBarLeft;
    EduSohoIconView titleBarRight;
    int gCurrenMuemButton = 0;
    EventBus eventBus = EventBus.getDefault();
    SweetAlertDialog dialog;
    /**
     * Scripts stored by OnCallConfirmDialog and the argument stored by OnCllRefrushWebPage, read
     * later by the Handler for messages 10002, 10003 and 10004.
     */
    String confirmJS, cancleJS, ClickedJson;
    ViewGroup rootGroup;
    /**
     * True when the intent carries a "single" extra; back then finishes this activity instead of
     * asking to exit the whole app.
     */
    boolean single = false;
    /**
     * Set by the page through OnCallCanGOBack and reset to false on every back key press, so the
     * page must opt in again each time.
     */
    boolean goback = false;
    String gfailingUrl = "";
    ConnectivityManager connManager;
    /**
     * Reads the AnaJson from the intent's "bundle" extra under the key "json" and builds the web
     * view, title bar and bottom menu from it; the intent must carry that bundle or the cast and
     * getAnaJson calls fail. The Handler is created last, and the bridge callbacks that post
     * messages rely on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive download progress; onDestroy unregisters.
        eventBus.register(this);
        SApplication.addActivity(this);
        _instance = this;
        setContentView(com.wash.activity.R.layout.activity_main);
        SApplication.getCurrent().addActivity(this);
        rootGroup = (ViewGroup) findViewById(R.id.main);
        Views.setOnClick(rootGroup, ImageButton.class, this);
        Views.setOnClick(rootGroup, LinearLayout.class, this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        SerializableJson json = (SerializableJson) bundle
                .getSerializable("json");
        AnaJson anaJson = json.getAnaJson();
        gAnaJson = anaJson;
        initWebView(anaJson.getUrl());
        showAthorization();
        initprogressdialog();
        // In single mode the back image button is shown here; initTitleBarButton below only hides
        // it again when a left button without isBack is configured.
        if (getIntent().getStringExtra("single") != null) {
            single = true;
            Views.setVisibility(rootGroup, R.id.imb_top_bar_left_back,
                    View.VISIBLE, ImageButton.class);
        }

        list = anaJson.getListAutoButtons();
        llLayout = (LinearLayout) findViewById(R.id.ll_auto);
        llLayout.setBackgroundColor(gAnaJson.getMenu_background_color());
        initTitleBarButton(anaJson);
        initbutton(list);
        initSwiplayout();
        updateVersion();
        // Kept for downloadfile, which checks whether the active network is Wi-Fi.
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Menu reload: the new gAnaJson and list were already stored by
                    // OnReloadButtons, so here the old containers are removed and the bar, title
                    // bar and page are rebuilt from them.
                    case 10001:
                        // Each old container is removed before lists is replaced, otherwise the
                        // rebuilt buttons would be added beside the previous ones.
                        for (int i = 0; i < lists.size(); i++) {
                            llLayout.removeViewInLayout(lists.get(i));
                        }
                        lists = new ArrayList<RelativeLayout>();
                        llLayout.setBackgroundColor(gAnaJson.getMenu_background_color());// 修改自定义底部菜单栏的颜色
                        initbutton(list);
                        initTitleBarButton(gAnaJson);
                        // The page is reloaded only when the new JSON names a non-empty URL, so a
                        // menu-only update keeps the current page.
                        if (gAnaJson.getUrl() != null && !gAnaJson.getUrl().equals("")) {
                            webView.loadUrl(gAnaJson.getUrl());
                        }
                        break;
                    case 10002:
                        // 弹出提示框确认触发事件
                        webView.loadUrl("javascript:" + confirmJS);
                        break;
                    case 10003:
                        // 弹出提示框取消触发事件
                        webView.loadUrl("javascript:" + cancleJS);
                        break;
                    case 10004:
                        // 调用刷新URL
                        webView.loadUrl("javascript:updaterecordicon(" + ClickedJson + ")");
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing here.
                return false;
            }
        });
    }

    /**
     * Starts the Authorization task with an empty argument each time the activity is created.
     */
    private void showAthorization() {
        Authorization aAuthorization = new Authorization(this);
        aAuthorization.execute("");
    }

    /**
     * Both title-bar containers are hidden first, so a reload that drops a button also removes it;
     * each configured button is then shown with its icon text and normal colour. The descriptor is
     * stored as the view's tag, and onClickTitleBarButton reads it back from there.
     */
    private void initTitleBarButton(AnaJson anaJson) {
        titleBarLeft = (EduSohoIconView) findViewById(R.id.titlebar_left);
        titleBarRight = (EduSohoIconView) findViewById(R.id.titlebar_right);
        Views.setVisibility(rootGroup, R.id.ll_left, View.GONE, LinearLayout.class);
        Views.setVisibility(rootGroup, R.id.ll_right, View.GONE, LinearLayout.class);
        if (anaJson.getLeftAutoTitleBarButton() != null) {
            titleBarLeft.setTag(anaJson.getLeftAutoTitleBarButton());
            titleBarLeft.setTextColor(anaJson.getLeftAutoTitleBarButton()
                    .getNormalrgb());
            titleBarLeft.setText(Html.fromHtml(anaJson
                    .getLeftAutoTitleBarButton().getIcon()));
            // A left button marked isBack shows the back image button in place of the left
            // container; otherwise the image button is hidden and the container shown.
            if (anaJson.getLeftAutoTitleBarButton().getIsBack()) {
                Views.setVisibility(rootGroup, R.id.imb_top_bar_left_back,
                        View.VISIBLE, ImageButton.class);
            } else {
                Views.setVisibility(rootGroup, R.id.imb_top_bar_left_back,
                        View.GONE, ImageButton.class);
                Views.setVisibility(rootGroup, R.id.ll_left,
                        View.VISIBLE, LinearLayout.class);
            }
            Ioc.getIoc().getLogger()
                    .d(anaJson.getLeftAutoTitleBarButton().toString());
        }
        if (anaJson.getRightAutoTitleBarButton() != null) {
            titleBarRight.setTag(anaJson.getRightAutoTitleBarButton());
            titleBarRight.setTextColor(anaJson.getRightAutoTitleBarButton()
                    .getNormalrgb());
            titleBarRight.setText(Html.fromHtml(anaJson
                    .getRightAutoTitleBarButton().getIcon()));
            Views.setVisibility(rootGroup, R.id.ll_right, View.VISIBLE, LinearLayout.class);
            Ioc.getIoc().getLogger()
                    .d(anaJson.getRightAutoTitleBarButton().toString());
        }
    }

    /**
     * Passes the installed versionName to UpdateVersion and runs it with "check"; if the package
     * lookup fails the error is only logged and no check runs.
     */
    private void updateVersion() {
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            UpdateVersion aUpdateVersion = new UpdateVersion(
                    info.versionName, this);
            aUpdateVersion.execute("check");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh is wired to onRefresh; the spinner is stopped in onPageFinished.
     */
    private void initSwiplayout() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Reloads the current page, with the same effect as OnRefreshPage from script.
     */
    @Override
    public void onRefresh() {
        webView.reload();
    }

    /**
     * Builds the web view: registers the script bridge under the name "Android", installs the
     * client that handles titles, navigation and errors, applies settings and loads purl last so
     * the first load already uses those settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String purl) {
        webView = (ProgressWebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        AndroidJavaScript androidJavaScript = new AndroidJavaScript(this);
        registerOnjsListener(androidJavaScript);
        webView.addJavascriptInterface(androidJavaScript, "Android");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    swipeLayout.setRefreshing(false);
                    Log.v("url", url);
                    Log.v("title", view.getTitle());
                    String suburl = view.getTitle();
                    // Titles shorter than three characters or a null title throw here and skip the
                    // title update.
                    String sub = suburl.substring(0, 3);
                    if (!url.equals("http://" + view.getTitle())
                            && !sub.equals("www")) {
                        ViewGroup rootGroup = (ViewGroup) findViewById(R.id.main);
                        Views.setValue(rootGroup, R.id.txt_title,
                                view.getTitle(), TextView.class);
                    }
                } catch (Exception e) {
                    // 标题为空或过短时忽略
                }
                // Clearing jsFunc after running it makes a queued function run on only one page
                // load.
                if (jsFunc != null) {
                    webView.loadUrl("javascript:" + jsFunc);
                    jsFunc = null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean retvalue = true;
                try {
                    if ("www.site.example".equals(Uri.parse(url).getHost())) {
                        swipeLayout.setEnabled(true);
                        webView.getSettings().setBuiltInZoomControls(false);
                        retvalue = super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Exception e) {
                }
                return retvalue;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                // Every request is passed to the default handling unchanged.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Intent intent = new Intent(WebHomeActivity.this,
                        ProjectActivity.class);
                WebHomeActivity.this.startActivity(intent);
                WebHomeActivity.this.finish();
                gfailingUrl = failingUrl;
            }
        });
        // 配置相关信息
        ws = webView.getSettings();
        // 支持javascript
        ws.setJavaScriptEnabled(true);
        // 支持放缩
        ws.setSupportZoom(true);
        // 启用内置放缩控件
        webView.getSettings().setBuiltInZoomControls(true);

        // 设置H5本地存储
        ws.setDomStorageEnabled(true);
        // 自动适配窗口大小
        ws.setUseWideViewPort(true);
        // 设置默认大小
        ws.setLoadWithOverviewMode(true);
        // 设置WebView缓存
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        // 缓存路径
        String appCachePath = getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(appCachePath);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);


        // ProgressWebView reports back presses and loads through this listener, which keeps gexit
        // and the title bar in step with the page.
        webView.SetOngoBackListener(new ProgressWebView.OnBackListener() {
            @Override
            public void OnGOBack() {
                // gexit is set only when there is no history left, so the next back key offers to
                // exit instead of only calling goback().
                if (!webView.canGoBack()) {
                    gexit = true;
                }
            }

            @Override
            public void onLodTitleOk(String title) {
                ViewGroup group = (ViewGroup) findViewById(R.id.main);
                Views.setValue(group, R.id.txt_title,
                        title, TextView.class);
            }

            @Override
            public void onLoadUrl() {
                gexit = false;
            }
        });
        // 加载url
        webView.loadUrl(purl);
    }

    /**
     * Maps each call from page script to a native action; handlers with empty bodies ignore the
     * call.
     */
    private void registerOnjsListener(AndroidJavaScript androidJavaScript) {
        androidJavaScript.setOnJsCallListener(new OnJSInvokeNativeFun() {

            @Override
            public void OnRefreshButtons(Object object) {
            }

            @Override
            public void OnCallToast(Object object) {

            }

            @Override
            public void OnCallNotification(Object object) {
                Toast.makeText(getApplicationContext(), "调用通知：" + object.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnCallFinish(Object object) {
                finish();
            }

            @Override
            public void OnCallExit(Object object) {
                showExitDialog();
            }

            @Override
            public void OnCallCanGOBack(Object object) {
                // 是否能返回： true or false
                switch (object.toString()) {
                    case "true":
                        goback = true;
                        break;
                    case "false":
                        goback = false;
                        break;
                }
                if (webView.canGoBack() && goback) {
                    webView.goBack();
                }
            }

            @Override
            public void OnCALLWEIXIN(Object object) {

            }

            @Override
            public void OnCALLURL(Object object) {

            }

            @Override
            public void OnCALLShare(String title, String titleUrl, String msg,
                                    String imageurl, String url, String appName) {

            }

            @Override
            public void OnCALLQQ(Object object) {

            }

            @Override
            public void OnCALLPHONE(Object object) {

            }

            @Override
            public void OnCALLDownLoad(Object object) {
                downloadfile(object);
            }

            @Override
            public void OnCALLActivity(Object object) {

            }

            @Override
            public void OnReloadButtons(Object object) {
                // 重新加载ui
                AnalysisJson aAnalysisJson = new AnalysisJson();
                if (!object.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(
                                object.toString());
                        AnaJson anaJson = aAnalysisJson.getAnaJson(jsonObject);
                        gAnaJson = anaJson;
                        list = anaJson.getListAutoButtons();
                        handler.sendEmptyMessage(10001);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void OnRefreshPage(Object object) {
                webView.reload();
            }

            @Override
            public void OnCallConfirmDialog(Object object) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(object.toString());
                    confirmJS = jsonObject.getString("confirm");
                    cancleJS = jsonObject.getString("cancle");
                    if (jsonObject.has("msg")) {
                        dialog = new SweetAlertDialog(WebHomeActivity.this,
                                SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(jsonObject.getString("msg"))
                                .setCancelText("取消")
                                .setConfirmText("确定").showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        handler.sendEmptyMessage(10003);
                                        dialog.dismissWithAnimation();
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                handler.sendEmptyMessage(10002);
                                dialog.dismissWithAnimation();
                            }
                        }).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnCllRefrushWebPage(String object) {
                ClickedJson = object;
                handler.sendEmptyMessage(10004);
            }

            @Override
            public void OnCallDisableRefresh(String object) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(object);
                    if (jsonObject.has("refresh")) {
                        String disable = jsonObject.getString("refresh");
                        int value = -1;
                        switch (disable) {
                            case "true":
                                value = 0;
                                break;
                            case "false":
                                value = 1;
                                break;
                        }
                        switch (value) {
                            case 0:
// 允许下拉刷新
                                swipeLayout.setEnabled(true);
                                break;
                            case 1:
                                swipeLayout.setEnabled(false);
                                webView.getSettings().setBuiltInZoomControls(true);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts, resumes or opens a file described by a DownloadBean, depending on the state
     * FileDownloadHelper reports for its URL and the user id read from preferences.
     */
    private void downloadfile(Object object) {

        DownloadBean downloadBean = (DownloadBean) object;
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = sDateFormat.format(new Date());
        // The target path is the SD root plus "/sitedata/download/" plus the last URL segment; for
        // example ".../files/a.dwg" gives ".../sitedata/download/a.dwg", and a URL with no "/"
        // uses the whole URL as the file name.
        String localpath = SDCardHelper.getSDRootDir() + "/sitedata/download";
        String realpath = downloadBean.getUrl().substring(downloadBean.getUrl().lastIndexOf("/") + 1);
        localpath = localpath + "/" + realpath;

        String toastString = "";
        String userid = SharedPreferencesUtil
                .readspf("userinfo",
                        "userinfoid", this).getValue();
        FileEntity entity = FileEntity.getEntityByUrlAndUserid(
                downloadBean.getUrl(), userid);
        NetworkInfo netInfo = connManager
                .getActiveNetworkInfo();
        // The "userinwifi" preference is passed on to downloadfiles, which checks it against "1".
        String wifi = SharedPreferencesUtil
                .readspf(
                        "userinfo",
                        "userinwifi", getApplicationContext())
                .getValue();
        // Set before any dialog appears so the progress events for this URL reach the dialog.
        CurrentUrl = downloadBean.getUrl();
        switch (FileDownloadHelper.Filedownload(downloadBean.getUrl(), downloadBean.getName(), userid)) {
            // A finished file is either recorded with its name and permission and announced
            // ("file_download") or opened directly; an entry not yet done is downloaded again with
            // two threads and a progress dialog.
            case DOWN_OK:// 已经下载完成
                if (entity.getStatus() == FileEntity.STATUS_DONE) {
                    if (downloadBean.getPermission().equals("file_download")) {
                        entity.setPermission(downloadBean.getPermission());
                        entity.setName(downloadBean.getName());
                        entity.update();
                        customToast(getString(R.string.main_download_done));
                    } else {
                        openDirect(downloadBean.getUrl(),
                                downloadBean.getName(),
                                downloadBean.getAppname());
                    }
                } else {
                    downloadfiles(downloadBean.getUrl(),
                            downloadBean.getName(),
                            downloadBean.getAppname(), time, 2,
                            downloadBean.getFilesize(),
                            downloadBean.getPermission(), localpath, toastString,
                            entity, netInfo, wifi, downloadBean.getImagepath(), downloadBean.getInnerid());
                    if (downloadBean.getPermission().equals("file_download")) {
                        showProgressDialog(entity);
                    } else {
                        showReadProgressDialog(entity, entity.getUrl());
                    }
                }
                break;
            // Not queued yet: started with the "download started" string resource as its toast.
            case DOWN_NONE:// 文件不在下载队列里面
                toastString = getString(R.string.main_dwonload_start);
                downloadfiles(downloadBean.getUrl(),
                        downloadBean.getName(),
                        downloadBean.getAppname(), time, 2,
                        downloadBean.getFilesize(),
                        downloadBean.getPermission(), localpath, toastString,
                        entity, netInfo, wifi, downloadBean.getImagepath(), downloadBean.getInnerid());
                break;
            // Already queued: started again with its own toast text.
            case DOWN_RELOAD:// 文件在下载队列里面
                downloadfiles(downloadBean.getUrl(),
                        downloadBean.getName(),
                        downloadBean.getAppname(), time, 2,
                        downloadBean.getFilesize(),
                        downloadBean.getPermission(), localpath, "重新下载",
                        entity, netInfo, wifi, downloadBean.getImagepath(), downloadBean.getInnerid());
                break;
        }
    }

    /**
     * Queues one download with FileLoaderManager, unless the device is on a non-Wi-Fi network and
     * the wifi preference is "1". In that case only a warning dialog appears and nothing is
     * queued: cancel just closes it and confirm opens MeActivity. With no active network (netInfo
     * null) the download is queued.
     */
    private void downloadfiles(String url, String name, String declare, String time, int threads, int filesize, String permission, String localpath,
                               String toastString, FileEntity entity, NetworkInfo netInfo, String wifi, String pImagepath, String pInnerid) {
// 判断
// 是否
// 移动
// 网络
// 下载
        if (netInfo != null && netInfo.getType() != ConnectivityManager.TYPE_WIFI
                && wifi.equals("1")) {
            dialog = new SweetAlertDialog(WebHomeActivity.this,
                    SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("当前处于移动网络下").setCancelText("等待WIFI")
                    .setConfirmText("去设置")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    MeActivity.class);
                            startActivity(intent);
                            dialog.dismissWithAnimation();
                        }
                    }).show();
        } else {
            // The user id is read from preferences again for the loader call.
            String userid = SharedPreferencesUtil
                    .readspf("userinfo",
                            "userinfoid", this).getValue();
            FileLoaderManager.download(
                    url,
                    localpath,
                    threads,
                    null,
                    name,
                    declare,
                    time,
                    filesize,
                    permission,
                    userid, pImagepath, pInnerid);
            // "file_download" shows the toast and a plain progress dialog; any other permission
            // shows the cancellable read dialog, whose button stops this URL's download.
            if (permission.equals("file_download")) {
                customToast(toastString);
                showProgressDialog(entity);
            } else {
                showReadProgressDialog(entity, url);
            }
        }
    }

    private void initprogressdialog() {
    }

    /**
     * Replaces any open progress dialog with a new one starting at the entity's saved progress, or
     * 0 without an entity; its button clears CurrentUrl, so later events no longer update the
     * dialog, and closes it.
     */
    private void showProgressDialog(FileEntity entity) {
        String aTitle = getString(R.string.progressdialog_title_wait);
        int progress = 0;
        if (entity == null) {
            progress = 0;
        } else {
            progress = entity.getProgress();
        }
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        progressdialog = new SweetAlertDialog(this,
                SweetAlertDialog.CIRCLE_PROGRESS_TYPE);
        progressdialog.setCircleProgress(progress, Color.GREEN);
        progressdialog.setTitleText(aTitle);
        progressdialog.show();
        progressdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                CurrentUrl = "";
                progressdialog.dismiss();
            }
        });
    }

    /**
     * Like showProgressDialog, but with an empty title and a "取消" button that also stops the
     * loader for url; progress events go to whichever dialog progressdialog holds.
     */
    private void showReadProgressDialog(FileEntity entity, String url) {
        String aTitle = "";
        int progress = 0;
        if (entity == null) {
            progress = 0;
        } else {
            progress = entity.getProgress();
        }
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        progressdialog = new SweetAlertDialog(this,
                SweetAlertDialog.CIRCLE_PROGRESS_TYPE);
        progressdialog.setCircleProgress(progress, Color.GREEN);
        progressdialog.setTitleText(aTitle);
        progressdialog.setConfirmText("取消");
        progressdialog.show();
        progressdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                CurrentUrl = "";
                progressdialog.dismiss();
                FileLoaderManager.stop(url);
            }
        });

    }

    /*
     * 自定义toast
     */
    private void customToast(String toastString) {
        // The message is set on the inflated layout's text view as well as passed to makeText,
        // because setView replaces the toast's default view.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_view,
                (ViewGroup) findViewById(R.id.toast_textview));
        Toast toast = Toast.makeText(this, toastString, Toast.LENGTH_SHORT);
        TextView cutomTextView = (TextView) layout
                .findViewById(R.id.toast_textview);
        cutomTextView.setText(toastString);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Looks up the stored path for url and opens it by declare, compared in lower case so "SView"
     * matches "sview"; any other declare opens nothing.
     */
    private void openDirect(String url, String name, String declare) {
        FileEntity fileEntity = FileEntity.getEntityByUrl(url);
        String filePath = fileEntity.getPath();
        Intent intent = null;
        switch (declare.toLowerCase()) {
            case "cad":
                intent = new Intent(getApplicationContext(), CadActivity.class);
                intent.putExtra("file", filePath);
                intent.putExtra("name", name);
                break;
            case "sview":
                intent = new Intent(getApplicationContext(), SviewActivity.class);
                intent.setData(Uri.parse(filePath));
                // "high" carries the position of "_Simple" in the URL, or -1 when it is absent.
                int pos = url.indexOf("_Simple");
                intent.putExtra("high", pos);
                intent.putExtra("name", name);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Shows the bottom bar and adds one container per descriptor in list order, which makes lists
     * match list by position; a null or empty list hides the bar.
     */
    private void initbutton(List<AutoButton> plist) {
        llLayout.setVisibility(View.VISIBLE);
        if (plist == null) {
            llLayout.setVisibility(View.GONE);
        } else if (plist.size() == 0) {
            llLayout.setVisibility(View.GONE);
        } else {
            for (AutoButton autoButton : plist) {
                RelativeLayout lrLayout = new RelativeLayout(this);

                initRelLayout(llLayout,
                        lrLayout, autoButton);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initTextView(RelativeLayout PlLayout, AutoButton autoButton) {
        AttributeSet attributes = getlayoutAttri(R.layout.buttonview);
        EduSohoIconView tView = new EduSohoIconView(this, attributes);
        tView.setText(Html.fromHtml(autoButton.getmIcon()));
        tView.setTextColor(autoButton.getmNormalRGB());
        tView.setId(10001);
        TextView tv = new TextView(this);
        android.widget.RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv.setTextColor(autoButton.getmNormalRGB());
        tv.setText(autoButton.getmName());
        tv.setTextSize(12);
        tv.setId(10002);
        android.widget.RelativeLayout.LayoutParams params = new LayoutParams(
                this, attributes);
        PlLayout.addView(tView, params);
        PlLayout.addView(tv, layoutParams);
        // 子菜单图标
        if (autoButton.getmItemsList() != null) {
            EduSohoIconView spinner = new EduSohoIconView(this);
            android.widget.RelativeLayout.LayoutParams spinnerlayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            spinnerlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            spinnerlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            spinner.setText(Html.fromHtml("&#x00C6;"));
            spinner.setId(10003);
            spinner.setTextSize(12);
            PlLayout.addView(spinner, spinnerlayoutParams);
        }
        // 警告

        if (autoButton.getWaring() > 0) {
            EduSohoIconView warring = new EduSohoIconView(this);
            MarginLayoutParams mp = new MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            mp.setMargins(0, 5, 10, 0);
            android.widget.RelativeLayout.LayoutParams warringlayoutParams = new LayoutParams(
                    mp);
            warringlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            warringlayoutParams.addRule(RelativeLayout.RIGHT_OF, 10001);
            warring.setText(Html.fromHtml("&#xF111;"));
            warring.setId(10003);
            warring.setTextColor(0xffff0000);
            warring.setTextSize(15);
            AttributeSet framattributes = getlayoutAttri(R.layout.buttonwarringview);
            FrameLayout frameLayout = new FrameLayout(this, framattributes);
            frameLayout.addView(warring);
            TextView textView = new TextView(this);
            android.widget.FrameLayout.LayoutParams layoutParamsTextview = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParamsTextview.gravity = (Gravity.CENTER);
            textView.setText(autoButton.getWaring() + "");
            textView.setTextSize(10);
            textView.setTextColor(0xffffffff);
            frameLayout.addView(textView, layoutParamsTextview);
            PlLayout.addView(frameLayout, warringlayoutParams);
        }
    }

    /**
     * Advances the parser to the first start tag, so the returned AttributeSet reads that root
     * element's attributes; views built with it take the layout's sizing. A file with no start tag
     * or a parse failure is only logged.
     */
    private AttributeSet getlayoutAttri(int id) {
        XmlPullParser parser = getResources().getXml(id);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        int type;
        try {
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
                ;
            }
            if (type != XmlPullParser.START_TAG) {
                Log.e("", "the xml file is error!\n");
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("", parser.getAttributeCount() + "");
        return attributes;
    }

    /**
     * Builds one bottom button container with the relativelayout resource's root attributes, fills
     * it, tags it, listens for clicks and uses the descriptor's index as its view id.
     * initButtonsEvent later finds both the container and the descriptor by that id, so indexes
     * must be unique.
     */
    private void initRelLayout(LinearLayout PlLayout, RelativeLayout layout,
                               AutoButton autoButton) {
        XmlPullParser parser = getResources().getXml(R.layout.relativelayout);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        int type;
        try {
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
                ;
            }
            if (type != XmlPullParser.START_TAG) {
                Log.e("", "the xml file is error!\n");
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("", parser.getAttributeCount() + "");
        RelativeLayout buttonLayout = new RelativeLayout(this, attributes);
        initTextView(buttonLayout, autoButton);
        buttonLayout.setTag(autoButton.getTag());
        buttonLayout.setOnClickListener(this);
        buttonLayout.setId(autoButton.getmIndex());
        lists.add(buttonLayout);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                this, attributes);
        PlLayout.addView(buttonLayout, params);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imb_top_bar_left_back:
                if (gAnaJson.getLeftAutoTitleBarButton() != null) {
                    if (gAnaJson.getLeftAutoTitleBarButton().getIsBack()) {
                        onClickTitleBarButton(0);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.ll_right:
                onClickTitleBarButton(1);
                break;
            case R.id.ll_left:
                onClickTitleBarButton(0);
                break;
            default:
                initButtonsEvent(v.getId());
                break;
        }

    }

    /**
     * Reads the descriptor stored as the view tag by initTitleBarButton. A URL is loaded, with any
     * function queued to run after it; a function alone runs at once; otherwise isBack simulates a
     * back key. A non-empty intent class name is then started as well. Only 0 and 1 set a
     * descriptor.
     */
    private void onClickTitleBarButton(int i) {
        AutoTitleBarButton autoTitleBarButton = null;
        switch (i) {
            default:
                break;
            case 0:
                autoTitleBarButton = (AutoTitleBarButton) titleBarLeft.getTag();
                break;
            case 1:
                autoTitleBarButton = (AutoTitleBarButton) titleBarRight.getTag();
                break;
        }
        if (!autoTitleBarButton.getUrl().equals("")) {
            if (!autoTitleBarButton.getFun().equals("")) {
                jsFunc = autoTitleBarButton.getFun();
            }
            webView.loadUrl(autoTitleBarButton.getUrl());
        } else if (
                !autoTitleBarButton
                        .getFun()
                        .equals("")) {
            webView.loadUrl("javascript:"
                    + autoTitleBarButton.getFun());
        } else if (autoTitleBarButton.getIsBack()) {
            // A null event is enough because onKeyDown handles the back key without reading the
            // event.
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
        if (!autoTitleBarButton.getIntentnt().equals("")) {
            Intent intent = new Intent();
            ComponentName com = new ComponentName(
                    getApplicationContext(),
                    autoTitleBarButton
                            .getIntentnt());
            intent.setComponent(com);
            startActivity(intent);
        }
    }

    private void oneKeyshare() {

    }

    @SuppressLint("ResourceAsColor")
    private void initButtonsEvent(int id) {
        int[] location = new int[2];
        RelativeLayout relativeLayout = new RelativeLayout(this);

        for (int i = 0; i < lists.size(); i++) {
            if (id == lists.get(i).getId()) {
                relativeLayout = lists.get(i);
                break;
            }
        }
        // 设置按钮的事件

        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getmIndex()) {
                autoButtonEvent(i);
                if (list.get(i).getmItemsList() != null) {
                    initPopWindow(list.get(i), location, relativeLayout);
                }
                break;
            }
        }
    }

    /**
     * Same URL, function and intent handling as the title buttons, except that the activity is
     * started for a result with request code 10, which lets onActivityResult reload the page when
     * it is cancelled. The clicked button is then highlighted.
     */
    private void autoButtonEvent(int i) {
        if (!list.get(i).getmURL().equals("")) {
            if (!list.get(i).getmFuntion().equals("")) {
                jsFunc = list.get(i).getmFuntion();
            }
            webView.loadUrl(list.get(i).getmURL());
        } else if (!list.get(i)
                .getmFuntion().equals("")) {
            webView.loadUrl("javascript:"
                    + list.get(i).getmFuntion());
        }
        // 检测是否有
        // intent
        if (!list.get(i).getmIntent().equals("")) {
            Intent intent = new Intent();
            ComponentName com = new ComponentName(
                    getApplicationContext(),
                    list.get(i).getmIntent());
            intent.setComponent(com);
            startActivityForResult(intent, 10);
        }
        // 图片更改颜色
        setOnClickColor(i);
    }

    /**
     * Uses i as a position in both lists and list, which works because both were built from the
     * same descriptors in order.
     */
    private void setOnClickColor(int i) {

        RelativeLayout rLayout = lists.get(i);
        EduSohoIconView tView = (EduSohoIconView) rLayout
                .findViewById(10001);
        tView.setTextColor(list.get(i).getmOclickRGB());
        TextView textView = (TextView) rLayout
                .findViewById(10002);
        textView.setTextColor(list.get(i).getmOclickRGB());

        reSetButtonColor(i);
    }

    /**
     * Every other button goes back to its own normal colour, so only one stays highlighted.
     */
    private void reSetButtonColor(int i) {
        for (int j = 0; j < lists.size(); j++) {
            if (i != j) {
                TextView textViewicon = (TextView) lists.get(j)
                        .findViewById(10001);
                textViewicon.setTextColor(list
                        .get(j).getmNormalRGB());
                TextView textViewtext = (TextView) lists.get(j)
                        .findViewById(10002);
                textViewtext.setTextColor(list
                        .get(j).getmNormalRGB());
            }
        }
    }

    /**
     * Highlights the button, then opens a popup as wide as the button at its x position, raised by
     * the list height so it sits above the bar; for example a button top at y 1700 with a
     * 300-pixel list puts the popup at 1400. Items use the same URL, function and intent rules as
     * the buttons.
     */
    private void initPopWindow(AutoButton autoButton, int[] location,
                               RelativeLayout relativeLayout) {
        TextView textViewicon = (TextView) relativeLayout
                .findViewById(10001);
        textViewicon.setTextColor(autoButton
                .getmOclickRGB());
        TextView textViewtext = (TextView) relativeLayout
                .findViewById(10002);
        textViewtext.setTextColor(autoButton
                .getmOclickRGB());
        TextView textViewspinner = (TextView) relativeLayout
                .findViewById(10003);
        textViewspinner.setTextColor(autoButton
                .getmOclickRGB());
        relativeLayout.getLocationOnScreen(location);
        mBarPopupWindow = new PopupWindow(
                getApplicationContext(),
                relativeLayout.getWidth(),
                LayoutParams.WRAP_CONTENT,
                autoButton);

        mBarPopupWindow
                .setAnimationStyle(R.style.popwin_anim_fade);
        mBarPopupWindow.setFocusable(true);
        mBarPopupWindow.setOutsideTouchable(true);

        mBarPopupWindow.showAtLocation(llLayout,
                Gravity.TOP, location[0], location[1]
                        - mBarPopupWindow.getlistviewHeight());
        mBarPopupWindow
                .SetOnSendClickListener(new PopupWindow.OnSendString() {

                    @Override
                    public void onItemClick(Object currObject) {

                        AutoItem autoItem = (AutoItem) currObject;
                        if (!autoItem.getiURL().equals("")) {
                            if (!autoItem.getiFuntion()
                                    .equals("")) {
                                jsFunc = autoItem
                                        .getiFuntion();
                            }
                            webView.loadUrl(autoItem
                                    .getiURL());
                        } else if (!autoItem.getiFuntion()
                                .equals("")) {
                            webView.loadUrl("javascript:"
                                    + autoItem.getiFuntion());
                        }
// 检测是否有
// intent
                        if (!autoItem.getiIntent().equals(
                                "")) {
                            Intent intent = new Intent();
                            ComponentName com = new ComponentName(
                                    getApplicationContext(),
                                    autoItem.getiIntent());
                            intent.setComponent(com);
                            // Submenu intents use startActivity, so returning from them does not
                            // trigger the reload in onActivityResult.
                            startActivity(intent);
                        }
// 恢复颜色
                        mBarPopupWindow.dismiss();
                    }

                    @Override
                    public void Ondismiss(int id) {
                        // Called by the popup when it closes, to undo the highlight on the button
                        // with that id.
                        reButtonColor(id);
                    }
                });
    }

    /**
     * Sets the icon, label and submenu indicator of the matching button to a fixed grey; a
     * container without those children throws, which is caught and ignored.
     */
    private void reButtonColor(int id) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        for (int i = 0; i < lists.size(); i++) {
            if (id == lists.get(i).getId()) {
                relativeLayout = lists.get(i);
                break;
            }
        }
        try {
            TextView textViewicon = (TextView) relativeLayout
                    .findViewById(10001);
            textViewicon.setTextColor(0xff888888);
            TextView textViewtext = (TextView) relativeLayout
                    .findViewById(10002);
            textViewtext.setTextColor(0xff888888);
            TextView textViewspinner = (TextView) relativeLayout
                    .findViewById(10003);
            textViewspinner.setTextColor(0xff888888);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's position was computed from the old layout, so it is closed when the
        // configuration changes.
        if (mBarPopupWindow != null) {
            mBarPopupWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback = false;
            if (gexit) {
                if (single == true) {
                    finish();
                    return true;
                }
                showExitDialog();
            }
            webView.loadUrl("javascript:" + "goback()");
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result, whatever the request code, reloads the page.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            webView.reload();
        }
    }

    /**
     * Receives download events from EventBus, registered in onCreate. Progress for the URL in
     * CurrentUrl is passed to the open dialog's handler in a Bundle under "progress". When that
     * download finishes, its saved record decides the action: "file_download" shows a toast,
     * "common_view" opens the file, and then the dialog is closed.
     */
    public void onEventMainThread(FileResultEntity entity) {
        if (CurrentUrl != null) {
            if (entity.getUrl().equals(CurrentUrl)) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("progress", entity.getProgress());
                msg.setData(bundle);
                if (progressdialog != null) {
                    progressdialog.getMhandler().sendMessage(msg);
                }
            }
        }
        if (entity.getStatus() == FileEntity.STATUS_DONE) {
            if (entity.getUrl().equals(CurrentUrl)) {
                FileEntity fileEntity = FileEntity.getEntityByUrl(
                        CurrentUrl);
                if (fileEntity.getPermission().equals("file_download")) {
                    customToast(getString(R.string.main_download_done));
                }
                if (fileEntity.getPermission().equals("common_view")) {
                    openDirect(fileEntity.getUrl(), fileEntity.getName(), fileEntity.getDeclare());
                }
                progressdialog.dismiss();
            }
        }
    }

    /**
     * Confirming ends the MobclickAgent profile session and exits the whole app through
     * SApplication; cancel only closes the dialog.
     */
    private void showExitDialog() {
        SweetAlertDialog aSweetAlertDialog = new SweetAlertDialog(
                WebHomeActivity.this, SweetAlertDialog.WARNING_TYPE);
        aSweetAlertDialog
                .setTitleText("确定要退出?")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                MobclickAgent.onProfileSignOff();
                                SApplication.getCurrent()
                                        .exitApp();
                            }
                        }).show();
    }

    /**
     * The negative button closes the dialog; the positive button ends the process with
     * System.exit(0).
     */
    private class DelDialogListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                dialog.dismiss();
            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                System.exit(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking for MobclickAgent is paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so this activity gets no more download events after
        // it is destroyed.
        eventBus.unregister(this);
        super.onDestroy();
    }
}
