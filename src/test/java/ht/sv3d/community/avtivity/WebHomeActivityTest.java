/*
 * Robolectric tests for the home screen. Each test builds WebHomeActivity from the init JSON file
 * the portal server also serves, then drives it through menu taps, the JavaScript bridge
 * registered as "Android", the back key, downloads and start-up checks. Assertions look at the web
 * view's loaded URLs, dialogs, toasts and started activities, and commands sent to the page show
 * up as javascript: URLs. Downloads and start-up checks run off the main thread, so those tests
 * wait with Portal.waitFor; everything else settles after one idle of the main looper.
 */
package ht.sv3d.community.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.download.FileEntity;
import com.ht.cadviewmaster.R;

import ht.sv3d.community.Portal;
import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.expand.MeActivity;
import ht.sv3d.community.items.SerializableJson;
import ht.sv3d.community.js.AndroidJavaScript;
import ht.sv3d.community.util.AnalysisJson;
import ht.sview.api.SviewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebHomeActivityTest {

    private static final String HOME = "http://www.cadportal.example/mobile/home.jsp";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Portal.noServer();
    }

    /** The home as WelcomActivity opens it, on the server stand-in's init JSON. */
    private WebHomeActivity start(boolean single) throws Exception {
        SerializableJson json = new SerializableJson();
        json.setAnaJson(new AnalysisJson().getAnaJson(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/server/data/init.json")), StandardCharsets.UTF_8))));
        Bundle bundle = new Bundle();
        bundle.putSerializable("json", json);
        Intent intent = new Intent(app, WebHomeActivity.class).putExtra("bundle", bundle);
        if (single) {
            intent.putExtra("single", "single");
        }
        WebHomeActivity home = Robolectric.buildActivity(WebHomeActivity.class, intent).setup().get();
        // Runs whatever setup posted to the main looper, so the page load and the menu exist
        // before any assertion.
        idle();
        return home;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowWebView web(WebHomeActivity home) {
        return shadowOf((WebView) home.findViewById(R.id.webview));
    }

    private static AndroidJavaScript js(WebHomeActivity home) {
        return (AndroidJavaScript) web(home).getJavascriptInterface("Android");
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.title)).getText().toString();
    }

    /**
     * button1 is the dialog's positive button; idling lets its posted action reach the web view.
     */
    private static void confirm(Dialog dialog) {
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** The back key as Android dispatches it: to the focused web view, then, not consumed there, to the activity. */
    private static void back(WebHomeActivity home) {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The web view must not consume back, so what back does is decided by the activity.
        assertFalse(home.findViewById(R.id.webview).onKeyDown(KeyEvent.KEYCODE_BACK, key));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, key);
        idle();
    }

    /**
     * The JSON the page's download call sends. The host differs per test so each gets its own
     * FileEntity. permission chooses whether a finished file opens in a viewer ("common_view") or
     * only reports done ("file_download").
     */
    private static String download(String host, String permission) {
        return "{\"url\":\"http://" + host + "/files/tetra.stl\",\"name\":\"tetra\",\"permission\":\""
                + permission + "\",\"appname\":\"sview\",\"filesize\":0}";
    }

    @Test
    public void homeBuildsMenuFromJsonAndButtonsAct() throws Exception {
        WebHomeActivity home = start(false);
        ShadowWebView web = web(home);
        assertEquals(HOME, web.getLastLoadedUrl());
        LinearLayout menu = home.findViewById(R.id.ll_auto);
        // Four entries come from the init JSON. Child 1 is the files button, with its label (id
        // 10002) and icon (10003); child 2 carries a badge as its last child; child 3 opens
        // MeActivity.
        assertEquals(4, menu.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_left).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_right).getVisibility());
        RelativeLayout files = (RelativeLayout) menu.getChildAt(1);
        RelativeLayout messages = (RelativeLayout) menu.getChildAt(2);
        assertEquals("图纸", ((TextView) files.findViewById(10002)).getText().toString());
        assertNotNull(files.findViewById(10003));
        FrameLayout badge = (FrameLayout) messages.getChildAt(messages.getChildCount() - 1);
        assertEquals("3", ((TextView) badge.getChildAt(1)).getText().toString());

        // Tapping a button that has a function loads it as a javascript: URL. The tapped label
        // turns to the highlight colour and the others go grey.
        messages.performClick();
        assertEquals("javascript:showMessages()", web.getLastLoadedUrl());
        assertEquals(0xFF1565C0, ((TextView) messages.findViewById(10002)).getCurrentTextColor());
        assertEquals(0xFF888888, ((TextView) files.findViewById(10002)).getCurrentTextColor());
        menu.getChildAt(3).performClick();
        assertEquals(MeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The files button has items, so a tap shows a popup list instead of loading anything.
        files.performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        home.findViewById(R.id.ll_right).performClick();
        assertEquals("http://www.cadportal.example/mobile/search.jsp", web.getLastLoadedUrl());
        home.findViewById(R.id.ll_left).performClick();
        assertEquals("javascript:showSideMenu()", web.getLastLoadedUrl());
        // Pull-to-refresh reloads the current page; it does not load the URL again.
        home.onRefresh();
        assertEquals(1, web.getReloadInvocations());

        // This button has both a URL and a function: the tap loads the URL, and the function runs
        // only once that page has finished loading.
        js(home).reloadButtons("{\"buttons\":[{\"index\":1,\"url\":\"http://www.cadportal.example/mobile/a.jsp\",\"fun\":\"onA()\"}]}");
        idle();
        ((LinearLayout) home.findViewById(R.id.ll_auto)).getChildAt(0).performClick();
        // The view handed to onPageFinished has loaded something else, so the pending function is
        // matched by the finished URL passed in, not by that view's own URL.
        WebView untitled = new WebView(home);
        untitled.loadUrl("ab");
        web.getWebViewClient().onPageFinished(untitled, "http://www.cadportal.example/mobile/a.jsp");
        assertEquals("javascript:onA()", web.getLastLoadedUrl());
    }

    @Test
    public void jsBridgeDrivesTheHome() throws Exception {
        WebHomeActivity home = start(false);
        ShadowWebView web = web(home);
        AndroidJavaScript js = js(home);
        // A reload that carries a url loads that page, and each button object, even an empty one,
        // becomes a menu entry.
        js.reloadButtons("{\"url\":\"http://www.cadportal.example/mobile/other.jsp\",\"buttons\":[{},{}]}");
        idle();
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_auto)).getChildCount());
        assertEquals("http://www.cadportal.example/mobile/other.jsp", web.getLastLoadedUrl());

        // confirmDialog shows msg as the dialog title, and its positive button runs the confirm
        // function.
        js.confirmDialog("{\"msg\":\"删除?\",\"confirm\":\"del()\",\"cancle\":\"keep()\"}");
        idle();
        assertEquals("删除?", title(ShadowDialog.getLatestDialog()));
        confirm(ShadowDialog.getLatestDialog());
        assertEquals("javascript:del()", web.getLastLoadedUrl());
        // refreshRecord passes its argument unchanged as the parameter of the page call.
        js.refreshRecord("{\"id\":1}");
        idle();
        assertEquals("javascript:updaterecordicon({\"id\":1})", web.getLastLoadedUrl());
        // The string "false" disables the swipe-to-refresh container.
        js.disableRefresh("{\"refresh\":\"false\"}");
        idle();
        assertFalse(home.findViewById(R.id.swipe_container).isEnabled());
        js.refreshPage();
        idle();
        assertEquals(1, web.getReloadInvocations());
        // canGoBack("true") goes back only because the shadow reports a history; exactly one
        // goBack is recorded.
        web.setCanGoBack(true);
        js.canGoBack("true");
        idle();
        assertEquals(1, web.getGoBackInvocations());
        js.notification("x");
        idle();
        assertEquals("调用通知：x", ShadowToast.getTextOfLatestToast());
        // exit only asks; finish is what ends the activity.
        js.exit();
        idle();
        assertEquals("确定要退出?", title(ShadowDialog.getLatestDialog()));
        js.finish();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void badJsonKeepsTheMenuAndEmptyJsonHidesIt() throws Exception {
        WebHomeActivity home = start(false);
        LinearLayout menu = home.findViewById(R.id.ll_auto);
        // Truncated JSON from the bridge is dropped: the menu keeps its four entries and no dialog
        // appears. A valid object with no buttons, by contrast, hides the menu.
        js(home).reloadButtons("{\"buttons\":[");
        js(home).download("not json");
        idle();
        assertEquals(4, menu.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        js(home).reloadButtons("{}");
        idle();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void downloadedModelOpensInTheViewer() throws Exception {
        // With no server reachable, this first home only sees the download end in STATUS_FAILED;
        // it is destroyed before the server starts.
        WebHomeActivity gone = start(false);
        js(gone).download(download("viewer.cadportal.example", "common_view"));
        assertTrue(Portal.waitFor(() -> FileEntity.getEntityByUrl("http://viewer.cadportal.example/files/tetra.stl")
                .getStatus() == FileEntity.STATUS_FAILED));
        gone.onDestroy();
        Portal.startServer();
        WebHomeActivity home = start(false);
        // The same URL is tried again once the server is up. The failed record does not block a
        // new attempt, and the finished file opens in SviewActivity with its local path as data.
        js(home).download(download("viewer.cadportal.example", "common_view"));
        Intent[] next = new Intent[1];
        assertTrue(Portal.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals(SviewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("tetra", next[0].getStringExtra("name"));
        assertTrue(next[0].getData().getPath().endsWith("/sitedata/download/tetra.stl"));
        assertTrue(new File(next[0].getData().getPath()).length() > 0);
        // Exactly one activity is started per finished download.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void fileDownloadSaysDoneAndLaterRequestsDoNotReload() throws Exception {
        Portal.startServer();
        WebHomeActivity home = start(false);
        js(home).download(download("dl.cadportal.example", "file_download"));
        String done = home.getString(R.string.main_download_done);
        assertTrue(Portal.waitFor(() -> ShadowToast.showedToast(done)));
        ShadowToast.reset();
        // The second request finds the file already done: after a single idle it shows the done
        // toast again and never the start message.
        js(home).download(download("dl.cadportal.example", "file_download"));
        idle();
        assertTrue(ShadowToast.showedToast(done));
        assertFalse(ShadowToast.showedToast(home.getString(R.string.main_dwonload_start)));
    }

    @Test
    public void mobileNetworkAsksBeforeDownloading() throws Exception {
        // userinwifi "1" turns on asking before downloading over mobile data.
        SharedPreferencesUtil.writespf("userinfo", "userinwifi", "1", app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all, the download still goes ahead and creates a FileEntity
        // without asking.
        shadowOf(cm).setActiveNetworkInfo(null);
        js(start(false)).download(download("offline.cadportal.example", "common_view"));
        idle();
        assertNotNull(FileEntity.getEntityByUrl("http://offline.cadportal.example/files/tetra.stl"));
        // A connected mobile network makes the download wait on a dialog; confirming it opens
        // MeActivity and creates no download record.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        WebHomeActivity home = start(false);
        js(home).download(download("mobile.cadportal.example", "common_view"));
        idle();
        assertEquals("当前处于移动网络下", title(ShadowDialog.getLatestDialog()));
        confirm(ShadowDialog.getLatestDialog());
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(MeActivity.class.getName(), settings.getComponent().getClassName());
        assertNull(FileEntity.getEntityByUrl("http://mobile.cadportal.example/files/tetra.stl"));

        // The settings screen shows the preference as checked. Clicking it turns the question off,
        // so the same download then proceeds without a dialog.
        CheckBox ask = Robolectric.buildActivity(MeActivity.class, settings).setup().get().findViewById(R.id.me_userinwifi);
        assertTrue(ask.isChecked());
        ask.performClick();
        js(home).download(download("mobile.cadportal.example", "common_view"));
        idle();
        assertNotNull(FileEntity.getEntityByUrl("http://mobile.cadportal.example/files/tetra.stl"));
    }

    @Test
    public void backAtFirstPageFinishesSingleModeElseAsksToExit() throws Exception {
        // In single mode back finishes at once, without a dialog.
        WebHomeActivity single = start(true);
        back(single);
        assertTrue(single.isFinishing());

        WebHomeActivity home = start(false);
        // With history, back calls the page's own goback() and asks nothing; without history, back
        // asks to exit and confirming finishes.
        web(home).setCanGoBack(true);
        back(home);
        assertEquals("javascript:goback()", web(home).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
        web(home).setCanGoBack(false);
        back(home);
        assertEquals("确定要退出?", title(ShadowDialog.getLatestDialog()));
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(home.isFinishing());
    }

    @Test
    public void startChecksOfferTheUpdateAndReportTheLicence() throws Exception {
        Portal.startServer();
        // Start-up checks run against the server, and the wait holds until both the update dialog
        // and the licence-invalid toast have appeared.
        WebHomeActivity home = start(false);
        assertTrue(Portal.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowToast.showedToast(home.getString(R.string.licenseinvalid))));
        // The update dialog's positive button opens the update's APK URL in an ACTION_VIEW intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.cadportal.example/files/cadviewmaster-1.1.apk", view.getDataString());
    }
}
