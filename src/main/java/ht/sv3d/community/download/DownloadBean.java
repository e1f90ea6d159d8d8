/*
 * Immutable value that AndroidJavaScript.download builds from a page's JSON request and hands to
 * OnCALLDownLoad. Every field is set once in the constructor. Missing text fields arrive as "" and
 * a missing filesize as 0, while url is always present because the parser requires it.
 */
package ht.sv3d.community.download;

/**
 * 网页发来的下载请求：地址、文件名、权限（"file_download" 只下载，"common_view" 下载后打开）、
 * 打开它的程序（"cad" 或 "sview"）、文件大小、图片地址、内部 id。
 */
public class DownloadBean {

    private final String url;
    private final String name;
    private final String permission;
    private final String appname;
    /**
     * Taken with optInt, so its unit is whatever the page sends.
     */
    private final int filesize;
    private final String imagepath;
    private final String innerid;

    public DownloadBean(String url, String name, String permission, String appname, int filesize,
                        String imagepath, String innerid) {
        this.url = url;
        this.name = name;
        this.permission = permission;
        this.appname = appname;
        this.filesize = filesize;
        this.imagepath = imagepath;
        this.innerid = innerid;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public String getAppname() {
        return appname;
    }

    public int getFilesize() {
        return filesize;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getInnerid() {
        return innerid;
    }
}
