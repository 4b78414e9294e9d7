/*
 * Robolectric tests of HomeActivity's capture flow: each test opens the activity, taps capture and
 * then a button in the dialog that appears, and checks the BillSphere folder in external storage
 * and the images_voice table. Setup shifts the default zone so local time is mid-afternoon and
 * signs a number in; teardown restores the zone. A save with WRITE_EXTERNAL_STORAGE denied must
 * request it with code 1001 and write only after the grant arrives.
 */
package com.zalvezo.billsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.zalvezo.billsphere.features.home.GalleryViewActivity;
import com.zalvezo.billsphere.features.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application app;
    private HomeActivity home;

    /**
     * Read when the test object is built, before setup changes it, so restoreZone puts back the
     * zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void signedInInTheAfternoon() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks the whole-hour offset that puts local time at 15:xx, within -12..+11. At 20:00
        // UTC, (15 - 20 + 36) % 24 - 12 = -5 gives GMT-5. At 03:00 UTC it gives GMT-12, which is
        // 15:00 the day before. The +36 keeps the left side of % non-negative for every hour
        // 0..23.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - hour + 36) % 24 - 12)));
        app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signInWithPhoneNumber("9876543210");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Permission must already be granted or denied by the caller, since the tapped button is
     * pressed straight after the dialog opens.
     */
    private void captureAndTap(int button) {
        Intent intent = new Intent(app, HomeActivity.class).putExtra("photo_category", "purchase");
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.findViewById(R.id.iv_capture).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "BillSphere").listFiles();
        // listFiles gives null when the folder does not exist yet, which counts as no files.
        return files == null ? new File[0] : files;
    }

    private Cursor rows() {
        Cursor cursor = new DbHelper(app).select("SELECT * FROM images_voice");
        cursor.moveToFirst();
        return cursor;
    }

    private void assertSavedWithRow() throws Exception {
        File[] files = saved();
        assertEquals(1, files.length);
        // "BillSphere_" is 11 characters, so the 14 digits sit at indexes 11 to 24, which
        // substring(11, 25) below reads as ddMMyyyyHHmmss.
        assertTrue(files[0].getName().matches("BillSphere_\\d{14}\\.jpg"));
        View camera = home.findViewById(R.id.camera);
        Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
        // The JPEG must be as wide as the camera view; a view still 0 pixels wide is expected to
        // give a 1-pixel-wide image.
        assertEquals(Math.max(camera.getWidth(), 1), jpeg.getWidth());
        Cursor row = rows();
        assertEquals(1, row.getCount());
        assertEquals("purchase", row.getString(row.getColumnIndex("photo_category")));
        assertEquals(files[0].getAbsolutePath(), row.getString(row.getColumnIndex("image_url")));
        assertEquals(0, row.getInt(row.getColumnIndex("is_company_doc")));
        // created_datetime keeps the afternoon time that the file name holds.
        long named = new SimpleDateFormat("ddMMyyyyHHmmss").parse(files[0].getName().substring(11, 25)).getTime();
        // The row's month is unpadded (M) while the name uses MM. Both are parsed in the shifted
        // default zone, and a gap of up to 2000 ms is allowed between the two times.
        long stored = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").parse(row.getString(row.getColumnIndex("created_datetime"))).getTime();
        assertTrue(Math.abs(stored - named) <= 2000);
    }

    @Test
    public void captureAndSaveWithPermissionGivesJpegAndRow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        captureAndTap(R.id.iv_save);

        assertSavedWithRow();
        assertTrue(((ImageView) home.findViewById(R.id.iv_last_thumbnail)).getDrawable() != null);
    }

    @Test
    public void discardSavesNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        captureAndTap(R.id.iv_discard);

        assertEquals(0, saved().length);
        assertEquals(0, rows().getCount());
    }

    @Test
    public void saveWithoutPermissionAsksAndSavesWhenGranted() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        captureAndTap(R.id.iv_save);

        assertEquals(1001, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(0, saved().length);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer the permission request itself, so the test grants the
        // permission and delivers the callback by hand with the same code.
        home.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertSavedWithRow();
    }

    @Test
    public void galleryThumbnailOpensGalleryAndCancelGoesBack() {
        Intent intent = new Intent(app, HomeActivity.class);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        View thumbnail = home.findViewById(R.id.iv_last_thumbnail);
        assertEquals("Gallery", ((TextView) ((ViewGroup) thumbnail.getParent()).getChildAt(1)).getText().toString());
        thumbnail.performClick();
        // getNextStartedActivity removes the intent it returns, so the null check after cancel
        // shows that cancel only finished the activity and started nothing.
        assertEquals(GalleryViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_cancel).performClick();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
