// Stand-in for the IOC framework's download record (com.android.pc.ioc.download.FileEntity): one record per url,
// kept in memory for the life of the process. The lookups hand out a copy; update() writes the copy back.
// Status: 1 loading, 2 stopped, 3 done, 4 failed.
package com.android.pc.ioc.download;

import java.util.HashMap;
import java.util.Map;

public class FileEntity implements Cloneable {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_FAILED = 4;

    private static final Map<String, FileEntity> records = new HashMap<>();

    String url, path, name, declare, time, permission, userid, imagepath, innerid;
    int filesize, progress, status;

    public static FileEntity getEntityByUrl(String url) {
        synchronized (records) {
            FileEntity e = records.get(url);
            return e == null ? null : e.copy();
        }
    }

    public static FileEntity getEntityByUrlAndUserid(String url, String userid) {
        FileEntity e = getEntityByUrl(url);
        return e != null && e.userid != null && e.userid.equals(userid) ? e : null;
    }

    /** Saves this record (replaces the stored one of its url). */
    public void update() {
        synchronized (records) {
            records.put(url, copy());
        }
    }

    /** Sets progress and status of the stored record of url (the download thread's write). */
    static void setState(String url, int progress, int status) {
        synchronized (records) {
            FileEntity e = records.get(url);
            if (e != null) {
                e.progress = progress;
                e.status = status;
            }
        }
    }

    private FileEntity copy() {
        try {
            return (FileEntity) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeclare() {
        return declare;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getUserid() {
        return userid;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }
}
