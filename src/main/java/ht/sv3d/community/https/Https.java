/*
 * Sends one request to the portal server through static state. setParams must be called first to
 * store the context, function number, parameters and callback; Login then posts them and
 * get_formSever sends them as a GET. Each send builds a fresh client and a handler that captures
 * the function number and callback at that moment, so a later setParams does not redirect a
 * request already in flight.
 */
package ht.sv3d.community.https;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 与门户服务器通信。setParams 保存下一次请求的 context、功能号、参数和回调，
 * 随后 Login（POST）或 get_formSever（GET）发出请求：应答是 JSON 对象时回调 _init，
 * 连接失败、HTTP 错误或应答不是 JSON 对象时回调 _fail（都在主线程）。
 * 设置了 http.proxyHost / http.proxyPort 时经该代理访问。
 */
public class Https {

    public interface __callBack {
        void _init(JSONObject json);

        void _fail();
    }

    /**
     * These fields are shared by all callers, so two setParams calls before a send leave only the
     * second call's values.
     */
    private static Context context;
    private static int func;
    private static RequestParams params;
    private static __callBack callBack;

    public static void setParams(Context pContext, int pFunc, RequestParams pParams, __callBack pCallBack) {
        context = pContext;
        func = pFunc;
        params = pParams;
        callBack = pCallBack;
    }

    public static void Login(String url) {
        client().post(context, url, params, handler(func, callBack));
    }

    public static void get_formSever(String url) {
        client().get(context, url, params, handler(func, callBack));
    }

    private static AsyncHttpClient client() {
        AsyncHttpClient client = new AsyncHttpClient();
        String proxyHost = System.getProperty("http.proxyHost");
        // The port falls back to "80" when only the host property is set; a non-numeric port makes
        // parseInt throw NumberFormatException out of the calling send method.
        if (proxyHost != null && !proxyHost.equals("")) {
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        return client;
    }

    private static TextHttpResponseHandler handler(final int pFunc, final __callBack pCallBack) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject json;
                try {
                    // A body that is valid JSON but not an object, such as an array, fails here
                    // and is reported through _fail.
                    json = new JSONObject(responseString);
                } catch (JSONException e) {
                    Log.w("Https", "func " + pFunc + ": not a JSON object", e);
                    pCallBack._fail();
                    return;
                }
                pCallBack._init(json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.w("Https", "func " + pFunc + ": HTTP " + statusCode, throwable);
                pCallBack._fail();
            }
        };
    }
}
