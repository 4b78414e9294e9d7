/*
 * Exercises DashboardActivity with a signed-in phone user. scanPurchase clicks the purchase card,
 * runs the ScanActivity it launches, feeds the result back and lists what landed in the BillSphere
 * folder; rows reads images_voice. The tests check how a scanned picture is named, converted and
 * recorded, and that a missing or unwritable scan leaves no row. They also check that two
 * repeating alarms each start their own service, how drawer positions map to screens and logout,
 * and that the profile label switches to the trade name after company setup.
 */
package com.zalvezo.billsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.scanlibrary.ScanActivity;
import com.zalvezo.billsphere.GetterSetter.ExpandableListViewGroup;
import com.zalvezo.billsphere.features.auth.PhoneEntryActivity;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.zalvezo.billsphere.features.home.CompanySetupActivity;
import com.zalvezo.billsphere.features.home.DashboardActivity;
import com.zalvezo.billsphere.features.home.DeleteOlderImagesService;
import com.zalvezo.billsphere.features.home.UploadImagesAndVoiceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DashboardActivityTest.DecodingMediaStore.class)
public class DashboardActivityTest {

    /** Robolectric's MediaStore answers a blank 100 x 100 bitmap; this one decodes the picture. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        /**
         * Decodes whatever the resolver opens, so the saved PNG keeps the 40 x 30 size of the
         * sample; the finally closes the stream whether or not decoding succeeds.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            InputStream in = resolver.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
    }

    private Application app;
    private DashboardActivity dashboard;

    @Before
    public void signedInOnDashboard() {
        app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signInWithPhoneNumber("9876543210");
        dashboard = Robolectric.setupActivity(DashboardActivity.class);
    }

    private File[] scanPurchase(boolean withPicture) throws Exception {
        // Writing a 40 x 30 JPEG into scanSample is what gives the scan a picture; with
        // withPicture false nothing new is written.
        if (withPicture) {
            File scanSample = new File(Environment.getExternalStorageDirectory(), "scanSample");
            scanSample.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(scanSample, "scan.jpg"));
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        dashboard.findViewById(R.id.purchaseCard).performClick();
        Intent scanIntent = shadowOf(dashboard).getNextStartedActivity();
        // The purchase card is expected to send selectContent 4 to the scan screen.
        assertEquals(4, scanIntent.getIntExtra("selectContent", 0));
        Activity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // Hands the scan activity's result code and intent back as if the system delivered them,
        // which runs the dashboard's onActivityResult.
        shadowOf(dashboard).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // listFiles returns null when the folder is missing or is a plain file; both cases become
        // an empty array so callers can read length.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "BillSphere").listFiles();
        return saved == null ? new File[0] : saved;
    }

    private Cursor rows() {
        Cursor cursor = new DbHelper(app).select("SELECT * FROM images_voice");
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void scannedPurchaseIsStoredAsPngWithItsRow() throws Exception {
        File[] saved = scanPurchase(true);

        assertEquals(1, saved.length);
        // The stored file ends in .png although the sample was a JPEG, and the name is BillSphere_
        // followed by fourteen digits.
        assertTrue(saved[0].getName().matches("BillSphere_\\d{14}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(40, png.getWidth());
        assertEquals(30, png.getHeight());
        // The sample folder must be gone after the save.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "scanSample").exists());
        Cursor row = rows();
        assertEquals(1, row.getCount());
        assertEquals("purchase", row.getString(row.getColumnIndex("photo_category")));
        assertEquals(saved[0].getAbsolutePath(), row.getString(row.getColumnIndex("image_url")));
        // NA in voice_url marks no voice note, and is_synced 0 leaves the row still to sync.
        assertEquals("NA", row.getString(row.getColumnIndex("voice_url")));
        assertEquals(0, row.getInt(row.getColumnIndex("is_synced")));
        // user_id holds the signed-in phone number.
        assertEquals("9876543210", row.getString(row.getColumnIndex("user_id")));
        assertTrue(row.getString(row.getColumnIndex("created_date")).matches("\\d{4}-\\d{2}-\\d{2}"));
        // Exactly one IMAGE_SAVED broadcast is expected for the one stored picture.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.zalvezo.billsphere.IMAGE_SAVED".equals(i.getAction())).count());
        // The source is gone, so scanning again with no new picture stores nothing twice.
        assertEquals(1, scanPurchase(false).length);
    }

    @Test
    public void scanAfterCompanySetupIsNamedByRegionAndTrade() throws Exception {
        // With a company saved, spaces are dropped from region and trade name in the file name:
        // North Zone and Shop One give NorthZone_ShopOne_.
        new DbHelper(app).addCompanySetup("Shop One", "9876543210", "9876543211", "Asha", "a@b.co", "India", "North Zone");
        File[] saved = scanPurchase(true);

        assertTrue(saved[0].getName().matches("NorthZone_ShopOne_\\d{14}\\.png"));
    }

    @Test
    public void cancelledOrUnwritableScanStoresNothing() throws Exception {
        // No sample and no folder yet, so no file and no row.
        assertEquals(0, scanPurchase(false).length);
        assertEquals(0, rows().getCount());

        // A plain file named BillSphere takes the folder's place, so storing the scanned picture
        // must fail with neither a row nor an IMAGE_SAVED broadcast.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BillSphere").createNewFile());
        scanPurchase(true);
        assertEquals(0, rows().getCount());
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.zalvezo.billsphere.IMAGE_SAVED".equals(i.getAction())));
    }

    @Test
    public void bothRepeatingBroadcastsStandAndEachStartsItsOwnService() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarms already exist once the dashboard from signedInOnDashboard is set up; exactly
        // two are expected.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());

        List<String> started = new ArrayList<>();
        List<Long> intervals = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            intervals.add(alarm.getIntervalMs());
            // Sending each PendingIntent and idling the looper delivers its broadcast, which must
            // start one service; getNextStartedService then returns that service's intent.
            alarm.operation.send();
            ShadowLooper.idleMainLooper();
            started.add(shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // The intervals are 120000 and 60000 ms, two minutes and one minute, checked with contains
        // so the order of the alarms does not matter.
        assertTrue(intervals.contains(120000L) && intervals.contains(60000L));
        assertTrue(started.contains(DeleteOlderImagesService.class.getName()));
        assertTrue(started.contains(UploadImagesAndVoiceService.class.getName()));
    }

    @Test
    public void drawerListsNineGroupsAndPositionsOpenWhatTheyName() {
        ExpandableListView drawer = (ExpandableListView) dashboard.findViewById(R.id.expandableListView);
        // Nine groups, the last at index 8 being Logout.
        assertEquals(9, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Logout", ((ExpandableListViewGroup) drawer.getExpandableListAdapter().getGroup(8)).getName());

        // Position 5 must open CompanySetupActivity; the id argument repeats the position, as
        // ExpandableListViewAdapter uses positions as ids.
        drawer.performItemClick(null, 5, 5);
        assertEquals(CompanySetupActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        drawer.performItemClick(null, 8, 8);
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the logout dialog must sign out, start PhoneEntryActivity and finish the
        // dashboard.
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(PhoneEntryActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void labelShowsTradeNameAfterReturningFromCompanySetup() {
        // A separate controller is built so this test can pause and resume it; the dashboard from
        // signedInOnDashboard is not used.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        TextView label = (TextView) controller.get().findViewById(R.id.userProfileNumber);
        assertEquals("9876543210", label.getText().toString());

        new DbHelper(app).addCompanySetup("Shop One", "9876543210", "9876543211", "Asha", "a@b.co", "India", "North Zone");
        // Pause then resume plays the return from company setup; the label must pick up the new
        // trade name on resume, not only in onCreate.
        controller.pause().resume();
        assertEquals("Shop One", label.getText().toString());
    }
}
