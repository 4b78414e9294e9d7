/*
 * Fills images_voice with small JPEG pictures, opens GalleryViewActivity, lays out its
 * RecyclerView at a fixed size and taps a cell to get the dialog it shows. The tests cover
 * grouping under date headers, deleting a picture, the speaker with no note, and holding the
 * record button. A long hold keeps a .3gp note under InvoiceAudios and marks the row unsynced, and
 * a short one keeps nothing. A failing recorder keeps the previous note, and the recorder still
 * ends released.
 */
package com.zalvezo.billsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.billsphere.features.db.DbHelper;
import com.zalvezo.billsphere.features.home.GalleryViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewActivityTest {

    /** A recorder whose prepare fails (busy microphone) or whose stop fails (almost no audio). */
    @Implements(MediaRecorder.class)
    public static class FailingMediaRecorder extends ShadowMediaRecorder {
        /**
         * Static because Robolectric creates the shadow instance, not the test; the test switches
         * failPrepare between holds and reads last afterwards.
         */
        static boolean failPrepare;
        static FailingMediaRecorder last;

        @Implementation
        protected void prepare() {
            // last is set before any failure, so the test can check the recorder's state even when
            // prepare throws.
            last = this;
            if (failPrepare) {
                throw new IllegalStateException("microphone busy");
            }
            super.prepare();
        }

        @Implementation
        protected void stop() {
            // stop always throws here, so even a hold whose prepare succeeds ends with a failed
            // stop.
            throw new RuntimeException("stop failed");
        }
    }

    private final DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
    private RecyclerView list;

    private File picture(String date, String webId) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "BillSphere");
        folder.mkdirs();
        File file = File.createTempFile("bill", ".jpg", folder);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put("image_name", file.getName());
        row.put("image_url", file.getAbsolutePath());
        row.put("voice_name", "NA");
        row.put("voice_url", "NA");
        row.put("created_date", date);
        row.put("is_company_doc", false);
        row.put("web_id", webId);
        // A null web id makes the row unsynced (0), and any web id makes it synced (1), so a test
        // can see a new note set it back to 0.
        row.put("is_synced", webId == null ? 0 : 1);
        db.insert("images_voice", row);
        return file;
    }

    private Dialog openGalleryAndTap(int position) {
        list = (RecyclerView) Robolectric.setupActivity(GalleryViewActivity.class).findViewById(R.id.rv_photos);
        // Measuring and laying out at 1080 x 1920 makes the RecyclerView create view holders;
        // without it findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Callers tap position 1, because position 0 is the date header above the first picture.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private Cursor row() {
        Cursor cursor = db.select("SELECT * FROM images_voice");
        cursor.moveToFirst();
        return cursor;
    }

    /** The adapter times the hold with System.currentTimeMillis(), which runs in real time. */
    private void hold(Dialog dialog, long millis) throws InterruptedException {
        android.view.View record = dialog.findViewById(R.id.recordVoiceImg);
        // Both events carry uptime stamps, but the length the adapter measures comes from the real
        // sleep between them.
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(millis);
        now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void picturesAreGroupedUnderDateHeadersInDateOrder() throws Exception {
        // Three pictures on two dates, inserted out of order, must come out as the earlier date
        // first: header, one picture, header, two pictures.
        picture("2026-12-16", null);
        picture("2026-12-15", null);
        picture("2026-12-16", null);
        openGalleryAndTap(1);

        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertEquals("[0, 1, 0, 1, 1]", java.util.Arrays.toString(types));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Headers take 4 spans of the grid and pictures take 1.
        assertEquals(4, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        TextView header = (TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_date);
        assertEquals("2026-12-16", header.getText().toString());
        ImageView cell = (ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo);
        // Glide loads off the main thread, so the test polls up to 100 times 20 ms, about two
        // seconds, idling the looper to deliver the image.
        for (int i = 0; i < 100 && cell.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cell.getDrawable() != null);
    }

    @Test
    public void deleteRemovesRowPictureAndCell() throws IOException {
        File file = picture("2026-12-16", null);
        Dialog dialog = openGalleryAndTap(1);

        // The picture's voice is NA, so the speaker must show the no-note toast.
        dialog.findViewById(R.id.speakerImg).performClick();
        assertEquals("Voice note is not available", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.deleteImg).performClick();
        assertEquals(0, row().getCount());
        assertFalse(file.exists());
        // After its only picture is deleted, the adapter still holds one item, the date header.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void holdOfOneSecondKeepsTheNoteAndUnsyncsTheRow() throws Exception {
        picture("2026-12-16", "webKey1");
        // 1100 ms is just over the one-second hold that the test name requires for the note to be
        // kept.
        hold(openGalleryAndTap(1), 1100);

        Cursor row = row();
        String voiceUrl = row.getString(row.getColumnIndex("voice_url"));
        File audios = new File(Environment.getExternalStorageDirectory(), "BillSphere/InvoiceAudios");
        // voice_url must be the InvoiceAudios folder joined with voice_name.
        assertEquals(new File(audios, row.getString(row.getColumnIndex("voice_name"))).getPath(), voiceUrl);
        assertTrue(voiceUrl.endsWith(".3gp"));
        // The row was synced through its web id, and the new note must make it unsynced again.
        assertEquals(0, row.getInt(row.getColumnIndex("is_synced")));
    }

    @Test
    public void shortHoldKeepsNothing() throws Exception {
        picture("2026-12-16", "webKey1");
        // A zero-length hold leaves voice_url NA and is_synced 1, and shows the hint toast
        // instead.
        hold(openGalleryAndTap(1), 0);

        Cursor row = row();
        assertEquals("NA", row.getString(row.getColumnIndex("voice_url")));
        assertEquals(1, row.getInt(row.getColumnIndex("is_synced")));
        assertEquals("Hold to record voice, release to save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = FailingMediaRecorder.class)
    public void failedRecorderKeepsThePreviousNoteAndIsReleased() throws Exception {
        picture("2026-12-16", null);
        File note = new File(Environment.getExternalStorageDirectory(), "BillSphere/InvoiceAudios/old.mp3");
        note.getParentFile().mkdirs();
        assertTrue(note.createNewFile());
        // An existing note is stored on the row first, so the test can check that a failed
        // recording does not replace it.
        db.updateVoiceNoteToLocal(note.getName(), note.getPath(), 1);
        Dialog dialog = openGalleryAndTap(1);

        // prepare throws on this hold, so the old note's path and file must stay.
        FailingMediaRecorder.failPrepare = true;
        hold(dialog, 1100);
        assertEquals(note.getPath(), row().getString(row().getColumnIndex("voice_url")));
        assertTrue(note.exists());

        // On the second hold prepare succeeds but stop throws, and the recorder must still reach
        // STATE_RELEASED.
        FailingMediaRecorder.failPrepare = false;
        hold(dialog, 0);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingMediaRecorder.last.getState());
    }
}
