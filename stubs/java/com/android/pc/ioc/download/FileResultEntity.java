// Stand-in for the IOC framework's download event (com.android.pc.ioc.download.FileResultEntity):
// url, progress (percent) and status (FileEntity.STATUS_*) of a download, posted through EventBus.
package com.android.pc.ioc.download;

public class FileResultEntity {
    private final String url;
    private final int progress, status;

    FileResultEntity(String url, int progress, int status) {
        this.url = url;
        this.progress = progress;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }
}
