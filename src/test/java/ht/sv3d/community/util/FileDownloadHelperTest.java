/*
 * Checks how FileDownloadHelper.Filedownload classifies a URL for a user. It returns DOWN_NONE
 * when that user has no record, DOWN_OK once that user's download is done and the file exists, and
 * DOWN_RELOAD when the record says done but the file is gone. FileLoaderManager.download creates
 * the record with "1001" as its user, and the server supplies the bytes.
 */
package ht.sv3d.community.util;

import static ht.sv3d.community.util.FileDownloadHelper.DownState.DOWN_NONE;
import static ht.sv3d.community.util.FileDownloadHelper.DownState.DOWN_OK;
import static ht.sv3d.community.util.FileDownloadHelper.DownState.DOWN_RELOAD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.pc.ioc.download.FileEntity;
import com.android.pc.ioc.download.FileLoaderManager;

import ht.sv3d.community.Portal;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadHelperTest {

    @After
    public void tearDown() {
        Portal.noServer();
    }

    @Test
    public void stateFollowsTheUsersRecordAndItsFile() {
        Portal.startServer();
        String url = "http://fdh.cadportal.example/files/tetra.stl";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fdh/tetra.stl");
        assertEquals(DOWN_NONE, FileDownloadHelper.Filedownload(url, "tetra", "1001"));
        FileLoaderManager.download(url, file.getPath(), 1, null, "tetra", "sview", "", 0, "common_view", "1001", "", "");
        assertTrue(Portal.waitFor(() -> FileEntity.getEntityByUrl(url).getStatus() == FileEntity.STATUS_DONE));
        assertEquals(DOWN_OK, FileDownloadHelper.Filedownload(url, "tetra", "1001"));
        // The same URL under another user id counts as not downloaded.
        assertEquals(DOWN_NONE, FileDownloadHelper.Filedownload(url, "tetra", "1002"));
        // Deleting the file keeps the done record but turns the state into reload.
        assertTrue(file.delete());
        assertEquals(DOWN_RELOAD, FileDownloadHelper.Filedownload(url, "tetra", "1001"));
    }
}
