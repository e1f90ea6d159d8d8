/*
 * Asks the native engine for authorization on a background thread, then back on the main thread
 * shows the long licenseinvalid toast only when the answer is false.
 */
package com.ht.cadviewmaster;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import ht.svbase.natives.ViewNatives;

/**
 * 向引擎查询授权；未获授权时提示 licenseinvalid。
 */
public class Authorization extends AsyncTask<String, Object, Object> {

	private final Context context;

	public Authorization(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(String... params) {
		return ViewNatives.ObatainAuthorization(0);
	}

	@Override
	protected void onPostExecute(Object authorized) {
		// The result is unboxed as a Boolean, so only false shows the toast and true ends
		// silently.
		if (!(Boolean) authorized) {
			Toast.makeText(context, R.string.licenseinvalid, Toast.LENGTH_LONG).show();
		}
	}
}
