/*
 * Classifies a download by looking up its FileEntity record for the URL and user, then checking
 * whether the recorded path still exists on disk.
 */
package ht.sv3d.community.util;

import com.android.pc.ioc.download.FileEntity;

import java.io.File;

/**
 * 判断一个下载地址的状态：没有下载记录为 DOWN_NONE；有记录且文件还在为 DOWN_OK（已下完或正在下）；
 * 有记录但文件已不在（停止、失败或被删除）为 DOWN_RELOAD。
 */
public class FileDownloadHelper {

    public enum DownState {
        DOWN_OK, DOWN_NONE, DOWN_RELOAD
    }

    public static DownState Filedownload(String url, String name, String userid) {
        FileEntity entity = FileEntity.getEntityByUrlAndUserid(url, userid);
        if (entity == null) {
            return DownState.DOWN_NONE;
        }
        // A record with a null path counts as DOWN_RELOAD, the same as a file that no longer
        // exists.
        if (entity.getPath() != null && new File(entity.getPath()).exists()) {
            return DownState.DOWN_OK;
        }
        return DownState.DOWN_RELOAD;
    }
}
