// Stand-in for the IOC framework's download manager (com.android.pc.ioc.download.FileLoaderManager):
// downloads a url with HttpURLConnection (which honours http.proxyHost/http.proxyPort) into a local path on a
// background thread, keeps its FileEntity and posts FileResultEntity progress/status through EventBus.
// One connection per file (the threads argument is not used); a stopped or failed download leaves no file.
package com.android.pc.ioc.download;

import android.util.Log;

import com.android.pc.ioc.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileLoaderManager {
    // url -> the thread downloading it; stop() removes the entry, a newer download replaces it
    private static final Map<String, Thread> running = new ConcurrentHashMap<>();

    public static void download(String url, String localpath, int threads, Object unused, String name,
                                String declare, String time, int filesize, String permission, String userid,
                                String imagepath, String innerid) {
        FileEntity e = new FileEntity();
        e.url = url;
        e.path = localpath;
        e.name = name;
        e.declare = declare;
        e.time = time;
        e.filesize = filesize;
        e.permission = permission;
        e.userid = userid;
        e.imagepath = imagepath;
        e.innerid = innerid;
        e.status = FileEntity.STATUS_LOADING;
        e.update();
        Thread t = new Thread(() -> load(url, localpath, filesize), "download " + url);
        running.put(url, t);
        t.start();
    }

    public static void stop(String url) {
        running.remove(url);
    }

    private static void load(String url, String localpath, int filesize) {
        Thread me = Thread.currentThread();
        File file = new File(localpath);
        int percent = 0;
        int status = FileEntity.STATUS_DONE;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : filesize;
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (running.get(url) != me) {
                        status = FileEntity.STATUS_STOPPED;
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    int p = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    if (p != percent) {
                        percent = p;
                        report(url, percent, FileEntity.STATUS_LOADING);
                    }
                }
            }
        } catch (IOException ex) {
            Log.e("FileLoaderManager", url, ex);
            status = FileEntity.STATUS_FAILED;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (status == FileEntity.STATUS_DONE) {
            percent = 100;
        }
        if (!running.remove(url, me)) {
            if (running.containsKey(url)) {
                return; // a newer download of the same url has taken over
            }
            status = FileEntity.STATUS_STOPPED;
        }
        if (status != FileEntity.STATUS_DONE) {
            file.delete();
        }
        report(url, percent, status);
    }

    private static void report(String url, int progress, int status) {
        FileEntity.setState(url, progress, status);
        EventBus.getDefault().post(new FileResultEntity(url, progress, status));
    }
}
