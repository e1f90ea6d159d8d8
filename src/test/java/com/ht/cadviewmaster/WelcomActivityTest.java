/*
 * Robolectric tests for where the welcome screen sends the user. Each test seeds the "userinfo"
 * preferences, builds WelcomActivity, advances the main looper past its delay and checks which
 * activity it starts next. The proxy properties set through Portal decide what sign-in requests
 * reach: the local portal server, nothing at all, or a server the test builds itself. tearDown
 * always restores the no-server setting, so one test's server never carries into the next. The
 * deep-link test instead checks the immediate hand-off to the home screen on the link's URL.
 */
package com.ht.cadviewmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import ht.sv3d.community.Portal;
import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.avtivity.WebHomeActivity;
import ht.sv3d.community.expand.LoginActivity;
import ht.sv3d.community.expand.ProjectActivity;
import ht.sv3d.community.guide.GuideActivity;
import ht.sv3d.community.items.AnaJson;
import ht.sv3d.community.items.SerializableJson;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

    /**
     * Preferences are written and read through this application, and started activities are read
     * from its shadow, so every assertion goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Points the proxy at an address where nothing answers, so a test that starts no server
        // sees sign-in fail, which noServerOpensProjects relies on.
        Portal.noServer();
    }

    /**
     * Reads and writes the "userinfo" preference file that the welcome screen consults at launch;
     * a key never written reads back as the empty string, as the autologin and userinfoid
     * assertions show.
     */
    private void pref(String key, String value) {
        SharedPreferencesUtil.writespf("userinfo", key, value, app);
    }

    private String pref(String key) {
        return SharedPreferencesUtil.readspf("userinfo", key, app).getValue();
    }

    /**
     * Seeds a returning user who has signed in before and chose auto sign-in, so the launch tries
     * to sign in with this password instead of showing the guide; "demo123" is the password the
     * server accepts.
     */
    private void savedUser(String password) {
        pref("userloginnum", "1");
        pref("autologin", "1");
        pref("userinfologinname", "demo");
        pref("userinfopwd", password);
    }

    /** Shows the welcome screen, lets its 2 s pass and returns the screen it opens (it finishes itself). */
    private Intent launch() {
        return launch(null);
    }

    /**
     * start is null for a plain launch, or the intent a login page or deep link produced. setup()
     * runs the lifecycle to resumed and idleFor covers the 2 s delay; waitFor then keeps idling
     * because sign-in replies arrive on background threads and post back to the main looper.
     */
    private Intent launch(Intent start) {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue(Portal.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertTrue(welcome.isFinishing());
        return next[0];
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsWelcomeThenGuide() {
        // With empty preferences this counts as a first launch, and launching itself stores "1"
        // for userinwifi and userloginnum; later tests set userloginnum by hand to skip the guide.
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertNotNull(welcome.findViewById(R.id.imageview).getBackground());
        assertEquals("1", pref("userinwifi"));
        assertEquals("1", pref("userloginnum"));
        // A first launch does no network work, so plain idling over the delay is enough here
        // without waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), target(guide));
        GuideActivity page = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        page.findViewById(R.id.guide_start).performClick();
        assertEquals(LoginActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void signInPageSignsInThroughWelcomeToHome() {
        // The login page is tested end to end, so the server must answer the sign-in that follows.
        Portal.startServer();
        pref("userloginnum", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.login_name);
        name.setText("demo");
        // This first click has a name but no password: the page only shows a toast, starts nothing
        // and leaves autologin unset.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", pref("autologin"));

        ((EditText) login.findViewById(R.id.login_pwd)).setText("demo123");
        // With both fields filled, the login page finishes and starts WelcomActivity; userinfoid
        // is stored only once that welcome launch has run.
        login.findViewById(R.id.login_button).performClick();
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomActivity.class.getName(), target(welcome));
        assertTrue(login.isFinishing());
        assertEquals(WebHomeActivity.class.getName(), target(launch(welcome)));
        assertEquals("1001", pref("userinfoid"));
    }

    @Test
    public void savedUserSignsInAndHomeIsBuiltFromInitJson() {
        Portal.startServer();
        savedUser("demo123");
        Intent home = launch();
        assertEquals(WebHomeActivity.class.getName(), target(home));
        // The home screen's content travels as a SerializableJson under "json" in the "bundle"
        // extra; its URL and four buttons come from the server's init JSON.
        AnaJson json = ((SerializableJson) home.getBundleExtra("bundle").getSerializable("json")).getAnaJson();
        assertEquals("http://www.cadportal.example/mobile/home.jsp", json.getUrl());
        assertEquals(4, json.getListAutoButtons().size());
        assertEquals("1001", pref("userinfoid"));
        assertEquals("Demo", pref("userinfoname"));
        // The accepted password stays stored alongside the id and name taken from the reply.
        assertEquals("demo123", pref("userinfopwd"));
    }

    @Test
    public void refusedSignInOpensLogin() {
        Portal.startServer();
        savedUser("wrong");
        assertEquals(LoginActivity.class.getName(), target(launch()));
        // A refused sign-in stores no user id.
        assertEquals("", pref("userinfoid"));
    }

    @Test
    public void noServerOpensProjects() {
        savedUser("demo123");
        // With no server reachable, the launch falls back to the project list rather than the
        // login page.
        assertEquals(ProjectActivity.class.getName(), target(launch()));
    }

    @Test
    public void signInWithoutInitFetchesTheDefaultAndAFailedFetchOpensProjects() throws Exception {
        // A copy-on-write list, because the server's handler thread adds paths while the test
        // thread reads them.
        List<String> asked = new CopyOnWriteArrayList<>();
        // A loopback server on a free port that answers every path. The login path gets a
        // successful sign-in reply; every other path gets 404 with no body (length -1), so the
        // init JSON fetch fails.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            byte[] body = "{\"logflag\":\"true\",\"id\":\"7\",\"name\":\"N\",\"userPhoto\":\"\"}".getBytes("UTF-8");
            boolean login = ex.getRequestURI().getPath().equals("/mobile/userLogin.jsp");
            ex.sendResponseHeaders(login ? 200 : 404, login ? body.length : -1);
            if (login) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            savedUser("demo123");
            // Signed in but with no init JSON, the welcome screen asks for getBimInitJson.jsp
            // itself and, when that fails, opens the projects.
            assertEquals(ProjectActivity.class.getName(), target(launch()));
            assertTrue(asked.contains("/mobile/getBimInitJson.jsp"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop(0);
        }
    }

    @Test
    public void withoutAutologinOrSavedPasswordOpensLogin() {
        pref("userloginnum", "1");
        // Destroying the screen before its delay runs out must cancel the pending hand-off, so the
        // idling that follows starts nothing.
        Robolectric.buildActivity(WelcomActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The same preferences then lead to login three ways: autologin unset, autologin "0", and
        // a saved user with an empty password.
        assertEquals(LoginActivity.class.getName(), target(launch()));
        pref("autologin", "0");
        assertEquals(LoginActivity.class.getName(), target(launch()));
        savedUser("");
        assertEquals(LoginActivity.class.getName(), target(launch()));
    }

    @Test
    public void deepLinkOpensHomeInSingleModeOnItsUrl() {
        // The init value is encoded so that its own query survives as one parameter; the extra
        // &more=1 is a separate deep-link parameter, yet it ends up appended to the home URL.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("cadviewmaster://open?init="
                + Uri.encode("http://www.cadportal.example/mobile/drawing.jsp?id=7") + "&more=1"));
        // Confirms that the manifest routes this scheme to WelcomActivity.
        assertEquals(WelcomActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, view).setup().get();
        // There is no idling here: the deep link is handled during setup, without the welcome
        // delay.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(WebHomeActivity.class.getName(), target(home));
        assertEquals("single", home.getStringExtra("single"));
        AnaJson json = ((SerializableJson) home.getBundleExtra("bundle").getSerializable("json")).getAnaJson();
        assertEquals("http://www.cadportal.example/mobile/drawing.jsp?id=7&more=1", json.getUrl());
        assertTrue(welcome.isFinishing());
    }
}
