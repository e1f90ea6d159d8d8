// Stand-in for the CAD library's helper (com.aec188.minicad.util.CADUtil): initAssets copies the app's assets
// (folders included) into its files directory, leaving files that are already there.
package com.aec188.minicad.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CADUtil {
    public static void initAssets(Context context) {
        try {
            copy(context.getAssets(), "", context.getFilesDir());
        } catch (IOException e) {
            Log.e("CADUtil", "initAssets", e);
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path.isEmpty() ? child : path + "/" + child, new File(target, child));
            }
        } else if (!path.isEmpty() && !target.exists()) {
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
