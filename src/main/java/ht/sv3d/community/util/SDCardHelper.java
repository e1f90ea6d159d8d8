/*
 * Returns the absolute path of primary external storage as reported by Environment.
 */
package ht.sv3d.community.util;

import android.os.Environment;

/**
 * SD 卡根目录（下载保存在 根目录/sitedata/download）。
 */
public class SDCardHelper {

    public static String getSDRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
