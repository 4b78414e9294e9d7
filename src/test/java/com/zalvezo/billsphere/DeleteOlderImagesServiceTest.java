/*
 * Checks the cleanup of old synced pictures end to end. row inserts images_voice rows that point
 * at temp files. StartServiceReceiver is given the service key and must start
 * DeleteOlderImagesService, which is then built and started with that intent. Three rows cover the
 * cases: synced and 91 days old, synced today, and 91 days old but unsynced; only the first may
 * lose its row and its file.
 */
package com.zalvezo.billsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.zalvezo.billsphere.features.db.DbHelper;
import com.zalvezo.billsphere.features.home.DeleteOlderImagesService;
import com.zalvezo.billsphere.features.home.StartServiceReceiver;
import com.zalvezo.billsphere.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DeleteOlderImagesServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(app);

    private File row(String createdDateTime, int synced) throws Exception {
        // Each row gets its own empty temp file, so the test can see whether that row's picture
        // was deleted.
        File picture = File.createTempFile("bill", ".jpg", app.getCacheDir());
        ContentValues row = new ContentValues();
        row.put("image_url", picture.getAbsolutePath());
        row.put("voice_url", "NA");
        row.put("created_datetime", createdDateTime);
        row.put("is_synced", synced);
        db.insert("images_voice", row);
        return picture;
    }

    @Test
    public void onlySyncedRowsOlderThanNinetyDaysLoseRowAndPicture() throws Exception {
        // Uses the same pattern as Utils.getCurrentDateTime so the service parses it like a real
        // row; the L keeps 91 x 24 x 3600 x 1000 = 7,862,400,000 ms from overflowing int.
        String old = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 91L * 24 * 3600 * 1000));
        File oldSynced = row(old, 1);
        File today = row(Utils.getCurrentDateTime(), 1);
        File oldUnsynced = row(old, 0);

        // The receiver is called directly with KEY naming the service; the intent it starts is
        // then used to build the service.
        new StartServiceReceiver().onReceive(app, new Intent().putExtra("KEY", "DeleteOlderImagesService"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeleteOlderImagesService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(DeleteOlderImagesService.class, started).create().startCommand(0, 1);

        assertFalse(oldSynced.exists());
        assertTrue(today.exists() && oldUnsynced.exists());
        // ORDER BY id keeps insertion order, so the first remaining row must be the one inserted
        // second, today's.
        Cursor rows = db.select("SELECT image_url FROM images_voice ORDER BY id");
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(today.getAbsolutePath(), rows.getString(0));
    }
}
