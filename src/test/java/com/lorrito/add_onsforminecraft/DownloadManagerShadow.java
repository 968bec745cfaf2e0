package com.lorrito.add_onsforminecraft;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/** The system's progress answer: one row with bytes so far, total bytes and status, set by the test; none when null. */
@Implements(DownloadManager.class)
public class DownloadManagerShadow extends ShadowDownloadManager {
    static volatile Object[] row = {1, 1, DownloadManager.STATUS_SUCCESSFUL};

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_STATUS});
        if (row != null) cursor.addRow(row);
        try {
            Thread.sleep(10); // a query takes a while, so the app's polling loop does not spin
        } catch (InterruptedException ignored) {
        }
        return cursor;
    }
}
