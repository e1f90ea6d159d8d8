/*
 * Reads and writes strings in private SharedPreferences files named by the caller; readspf wraps
 * the value in a SharedPreferencesObject, with "" for a key never saved.
 */
package ht.sv3d.community;

import android.content.Context;

/**
 * 按文件名和键读写 SharedPreferences 中的字符串。
 */
public class SharedPreferencesUtil {

    public static SharedPreferencesObject readspf(String file, String key, Context context) {
        return new SharedPreferencesObject(context.getSharedPreferences(file, Context.MODE_PRIVATE)
                .getString(key, ""));
    }

    public static void writespf(String file, String key, String value, Context context) {
        // commit writes synchronously, so the value is stored before the caller moves on, for
        // example before LoginActivity starts the next screen.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
