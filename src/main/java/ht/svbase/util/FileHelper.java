/*
 * One static helper. Every failure in the content lookup is logged and falls through to
 * uri.getPath().
 */
package ht.svbase.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件路径工具
 */
public class FileHelper {
	/**
	 * Uri 转本地文件路径：file 或无 scheme 的 Uri 取其路径，content Uri 查询媒体库的 DATA 列
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			String[] proj = { MediaStore.MediaColumns.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, proj, null, null, null);
				// An empty cursor or a null DATA value also falls through to uri.getPath().
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
					if (path != null)
						return path;
				}
			} catch (Exception e) {
				Log.Err("getRealPathFromURI: " + e);
			} finally {
				// The cursor is closed in finally, even after the early return with a path.
				if (cursor != null)
					cursor.close();
			}
		}
		return uri.getPath();
	}
}
