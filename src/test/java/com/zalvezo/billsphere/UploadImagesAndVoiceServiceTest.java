/*
 * Robolectric tests of the upload service, started the way StartServiceReceiver starts it. Setup
 * signs in, writes a small JPEG and a 3-byte voice file to the cache folder, and inserts two
 * images_voice rows for them: the first with no voice note ("NA") and the second with the voice
 * file. Each test runs the service and reads the rows back in id order. It checks the files under
 * the storage folder, the database nodes under photos/ or company_docs/ for the user id, and the
 * is_synced and web_id columns; one test cuts the network and expects no change.
 */
package com.zalvezo.billsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvezo.billsphere.GetterSetter.Photo;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.zalvezo.billsphere.features.home.StartServiceReceiver;
import com.zalvezo.billsphere.features.home.UploadImagesAndVoiceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadImagesAndVoiceServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(app);
    /**
     * Folder in the temp directory where uploads for phone number 9876543210 are expected to
     * appear.
     */
    private final File storage = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/9876543210");
    private File picture;
    private File voice;

    @Before
    public void signedInWithTwoRows() throws Exception {
        FirebaseAuth.getInstance().signInWithPhoneNumber("9876543210");
        picture = File.createTempFile("bill", ".jpg", app.getCacheDir());
        FileOutputStream out = new FileOutputStream(picture);
        // A 30x20 bitmap compressed as JPEG at quality 90; both rows point at this one picture.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        voice = File.createTempFile("note", ".mp3", app.getCacheDir());
        out = new FileOutputStream(voice);
        out.write(new byte[]{1, 2, 3});
        out.close();
        insert("first.jpg", "NA", "NA");
        // On the fresh database these rows get ids 1 and 2, which the tests' WHERE id = ...
        // updates rely on.
        insert("second.jpg", voice.getName(), voice.getAbsolutePath());
    }

    private void insert(String name, String voiceName, String voiceUrl) {
        ContentValues row = new ContentValues();
        row.put("user_id", "9876543210");
        // The temp file's unique name plus a suffix keeps the two image names apart, and these
        // names become the file names checked in storage.
        row.put("image_name", picture.getName() + name);
        row.put("image_url", picture.getAbsolutePath());
        row.put("voice_name", voiceName);
        row.put("voice_url", voiceUrl);
        row.put("photo_category", "purchase");
        row.put("is_company_doc", false);
        db.insert("images_voice", row);
    }

    private Cursor startAsTheReceiverWould() throws InterruptedException {
        // The receiver picks the service from the KEY extra. The shadow application only records
        // the start, so the service is then built and started from the recorded intent.
        new StartServiceReceiver().onReceive(app, new Intent().putExtra("KEY", "UploadImagesAndVoiceService"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadImagesAndVoiceService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UploadImagesAndVoiceService.class, started).create().startCommand(0, 1);
        // Ten rounds of idling the main looper with 20 ms pauses, about 200 ms in all, let
        // background work finish and run the callbacks it posts to the main thread, such as
        // single-value database listeners.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Cursor rows = db.select("SELECT * FROM images_voice ORDER BY id");
        rows.moveToFirst();
        return rows;
    }

    @Test
    public void picturesAndNoteReachStorageAndDatabaseAndRowsAreSynced() throws Exception {
        // Row 2 becomes a company document, so its node is expected under company_docs/ rather
        // than photos/.
        db.getWritableDatabase().execSQL("UPDATE images_voice SET is_company_doc = 1 WHERE id = 2");
        Cursor rows = startAsTheReceiverWould();

        assertTrue(new File(storage, picture.getName() + "first.jpg").exists());
        assertTrue(new File(storage, picture.getName() + "second.jpg").exists());
        assertEquals(3, new File(storage, voice.getName()).length());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        do {
            assertEquals(1, rows.getInt(rows.getColumnIndex("is_synced")));
            String webId = rows.getString(rows.getColumnIndex("web_id"));
            assertNotNull(webId);
            String node = rows.getInt(rows.getColumnIndex("is_company_doc")) == 1 ? "company_docs/" : "photos/";
            Photo photo = DatabaseNode.read(node + uid + "/" + webId, Photo.class);
            assertEquals(rows.getString(rows.getColumnIndex("image_name")), photo.getImageName());
            assertEquals(rows.getInt(rows.getColumnIndex("id")), photo.getLocalId());
            assertTrue(new File(photo.getFirebaseImageURL().replace("file://", "")).exists());
        } while (rows.moveToNext());
    }

    @Test
    public void rowWithWebIdRewritesItsNodeAndIsSynced() throws Exception {
        // A row that already has a web_id is only rewritten at photos/<uid>/webKey1: its picture
        // is not uploaded again, yet the row is still marked synced.
        db.getWritableDatabase().execSQL("UPDATE images_voice SET web_id = 'webKey1' WHERE id = 1");
        Cursor rows = startAsTheReceiverWould();

        assertEquals(1, rows.getInt(rows.getColumnIndex("is_synced")));
        assertFalse(new File(storage, picture.getName() + "first.jpg").exists());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("webKey1", DatabaseNode.read("photos/" + uid + "/webKey1", Photo.class).getKeyId());
    }

    @Test
    public void offlineChangesNothing() throws Exception {
        // No active network makes the service treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Cursor rows = startAsTheReceiverWould();

        do {
            assertEquals(0, rows.getInt(rows.getColumnIndex("is_synced")));
            assertNull(rows.getString(rows.getColumnIndex("web_id")));
        } while (rows.moveToNext());
        assertFalse(new File(storage, picture.getName() + "first.jpg").exists());
        assertFalse(new File(storage, voice.getName()).exists());
    }
}
