// Stand-in for the IOC framework's image loader (com.android.pc.ioc.image.ImageDownloader): fetches an image
// with HttpURLConnection on a background thread, decodes it with BitmapFactory and sets it on the ImageView on
// the main thread; fetched bitmaps stay in a per-process cache by url (so a fetch ahead of time pays off later).
package com.android.pc.ioc.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageDownloader {
    private static final Map<String, Bitmap> cache = new ConcurrentHashMap<>();

    public ImageDownloader(Context context) {
    }

    public void loadImage(String url, ImageView imageView) {
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Log.e("ImageDownloader", url, e);
            }
            if (bitmap != null) {
                Bitmap b = bitmap;
                cache.put(url, b);
                new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(b));
            }
        }, "image " + url).start();
    }
}
