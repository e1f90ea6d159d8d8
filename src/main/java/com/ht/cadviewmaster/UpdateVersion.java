/*
 * Fetches a JSON version record over HTTP on a background thread and compares it on the main
 * thread with the installed versionName. doInBackground returns the parsed JSONObject, or null for
 * a non-200 status, an I/O error or a parse error. onPostExecute treats null as nothing to do;
 * otherwise it offers a dialog whose positive button opens the record's url in a view intent.
 */
package com.ht.cadviewmaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器查询当前版本 {"version", "url"}；与已安装的 versionName 不同时弹框提示，确定后打开新版本的地址。
 * 查询失败时不提示。
 */
public class UpdateVersion extends AsyncTask<String, Object, Object> {

	private static final String VERSION_URL = "http://www.cadportal.example/mobile/getVersion.jsp";
	private final String versionName;
	private final Context context;

	public UpdateVersion(String versionName, Context context) {
		this.versionName = versionName;
		this.context = context;
	}

	@Override
	protected Object doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(VERSION_URL).openConnection();
			// Any status other than 200 ends quietly with null, so server errors never lead to a
			// dialog.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				// The loop copies until read returns -1 at end of stream, collecting the whole
				// body in memory.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			// The whole body is decoded as UTF-8 and must be one JSON object; an array or plain
			// text throws JSONException and yields null.
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			Log.w("UpdateVersion", VERSION_URL, e);
			return null;
		} finally {
			// Runs on every path, including the early non-200 return, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result == null) {
			return;
		}
		JSONObject json = (JSONObject) result;
		String version = json.optString("version", "");
		// Declared final so the click listener can capture it.
		final String url = json.optString("url", "");
		// A missing or empty version counts as no update, and only an exact string mismatch
		// prompts; for example, server "1.2.0" against installed "1.2" still shows the dialog.
		if (version.equals("") || version.equals(versionName)) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + version)
				.setMessage("当前版本 " + versionName + "，是否更新？")
				.setNegativeButton("取消", null)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).show();
	}
}
