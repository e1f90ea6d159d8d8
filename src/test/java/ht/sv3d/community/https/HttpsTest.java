/*
 * Checks that Https hands a reply to _init only when the body parses as a JSON object; a binary
 * file and a missing page both end in _fail. Each get registers a fresh callback with setParams
 * before calling get_formSever, then waits until one more reply has been recorded, so the replies
 * line up with request order.
 */
package ht.sv3d.community.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;

import ht.sv3d.community.Portal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpsTest {

    private final List<Object> replies = new ArrayList<>();

    @After
    public void tearDown() {
        Portal.noServer();
    }

    private void get(String url) {
        Https.setParams(RuntimeEnvironment.getApplication(), 2, new RequestParams(), new Https.__callBack() {
            @Override
            public void _init(JSONObject json) {
                replies.add(json);
            }

            @Override
            public void _fail() {
                replies.add("fail");
            }
        });
        Https.get_formSever(url);
        int n = replies.size();
        // Waiting for the count to grow, rather than for a particular value, ties each recorded
        // reply to its own request.
        assertTrue(Portal.waitFor(() -> replies.size() > n));
    }

    @Test
    public void onlyAJsonObjectReplyReachesInit() throws Exception {
        Portal.startServer();
        get("http://www.cadportal.example/files/tetra.stl");
        get("http://www.cadportal.example/mobile/missing.jsp");
        get("http://www.bimhome.example/mobile/getBimInitJson.jsp");
        assertEquals("fail", replies.get(0));
        assertEquals("fail", replies.get(1));
        // Only the third request, for the init JSON, arrives as a JSONObject.
        assertEquals("http://www.cadportal.example/mobile/home.jsp", ((JSONObject) replies.get(2)).getString("url"));
    }
}
