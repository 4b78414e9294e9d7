/*
 * Camera screen that captures a photo, shows it in a save-or-discard dialog and, when saved,
 * writes it as a JPEG under a BillSphere folder in external storage. Each saved photo also gets an
 * images_voice row and an IMAGE_SAVED broadcast. Saving needs WRITE_EXTERNAL_STORAGE. When that
 * permission is missing the request uses code 1001, and onRequestPermissionsResult later saves the
 * bitmap kept in capturedImage. The camera starts in onResume and stops in onPause. Each resume
 * also reloads the last-image thumbnail that opens GalleryViewActivity.
 */
package com.zalvezo.billsphere.features.home;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvezo.billsphere.R;
import com.zalvezo.billsphere.databinding.ActivityHomeBinding;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.zalvezo.billsphere.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.wonderkiln.camerakit.CameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeActivity";

    ActivityHomeBinding binding;
    /**
     * Holds the most recent capture so it can still be saved after an asynchronous permission
     * grant. A newer capture replaces it.
     */
    private Bitmap capturedImage;
    DbHelper dbHelper;
    /**
     * Stored as photo_category on every saved row. It stays empty when the starting intent has no
     * photo_category extra.
     */
    String photoCategory = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DbHelper(this);
        setupUI();

        if (getIntent().hasExtra("photo_category")) {
            photoCategory = getIntent().getStringExtra("photo_category");
        }

    }

    private void setupUI() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        getSupportActionBar().hide();

        binding.ivCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set again on every tap, replacing the previous one, before the
                // capture is requested. The result arrives in onPictureTaken, which decodes the
                // JPEG bytes and opens the preview dialog.
                binding.camera.setCameraListener(new CameraListener() {
                    @Override
                    public void onPictureTaken(byte[] jpeg) {
                        super.onPictureTaken(jpeg);
                        capturedImage = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                        showSaveOrDiscardDialog(capturedImage);
                    }
                });
                binding.camera.captureImage();
            }
        });

        binding.ivLastThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, GalleryViewActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        binding.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void showSaveOrDiscardDialog(final Bitmap capturedImage) {

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_image);

        final ImageView saveIV = dialog.findViewById(R.id.iv_save);
        final ImageView discardIV = dialog.findViewById(R.id.iv_discard);
        ImageView previewIV = dialog.findViewById(R.id.iv_preview_image);
        previewIV.setImageBitmap(capturedImage);

        saveIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the permission already granted, the image is saved at once. Otherwise
                // saving waits for onRequestPermissionsResult, and it never happens if the user
                // refuses.
                int permissionCheck = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        // Show an explanation
                        showSaveToSdCardPermissionRationale();

                    } else {

                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    }
                } else {
                    saveImage(capturedImage);
                }

                // show thumnail
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.ivLastThumbnail.setImageBitmap(capturedImage);
                    }
                });

                // Dismiss the dialog
                dialog.dismiss();
            }
        });

        discardIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1001: {
                // Only the first result is checked, because only one permission is requested under
                // code 1001. An empty array, as with an interrupted request, saves nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, we can save the file to SDCard.
                    String storedImageName = saveImage(capturedImage);
                    if (!storedImageName.isEmpty()) {
                        // Action for after image saved
                    }

                }
            }
        }
    }

    /**
     * The positive button requests the permission again with the same code 1001, while the
     * negative button only shows a toast.
     */
    private void showSaveToSdCardPermissionRationale() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This app requires this permission to save images in your device.");
        builder.setPositiveButton("GIVE PERMISSION", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(HomeActivity.this, "Image did not save in device.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Builds a file name ending in a second-resolution timestamp and writes the bitmap at JPEG
     * quality 50. It then inserts a row and returns the name, or an empty string if any step
     * throws.
     */
    private String saveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(root + "/BillSphere");
        // The result of mkdirs is not checked. If the folder does not exist afterwards, opening
        // the stream below throws and the method returns an empty string.
        myDir.mkdirs();
        String fileName;
        //TimeStamp as a part of image and voice name
        String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

        if (dbHelper.isCompanySetupDone()) {
            // use company trade name and location name to save in file system
            fileName = dbHelper.getRegionName().replaceAll("\\s", "") + "_" +
                    dbHelper.getTradeName().replaceAll("\\s", "") + "_" +
                    timeStamp + ".jpg";

            System.out.println("HomeActivity fileName:" + fileName);

            File file = new File(myDir, fileName);
            if (file.exists()) file.delete();
        } else {
            // use "BillSphere + timestamp" to save file in file system
            fileName = "BillSphere" + "_" + timeStamp + ".jpg";
            System.out.println("HomeActivity fileName:" + fileName);
            File file = new File(myDir, fileName);
            if (file.exists()) file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(myDir, fileName));
            try {
                // A failed compress is turned into an IOException, so it reaches the catch below
                // and gives an empty name.
                if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                    throw new IOException("JPEG not written");
                }
                out.flush();
            } finally {
                // The stream is closed in finally, so it is released even when compress fails.
                out.close();
            }

            File file = new File(myDir, fileName);

            // add entry to database
            ContentValues contentValues = new ContentValues();
            // FirebaseAuth returns null when no user is signed in. The call then throws inside the
            // try, so no row is inserted and the method returns an empty name, although the JPEG
            // file is already on disk.
            contentValues.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
            contentValues.put("image_name", fileName);
            contentValues.put("image_url", file.getAbsolutePath());
            contentValues.put("voice_name", "NA");
            contentValues.put("voice_url", "NA");
            // created_date drives gallery grouping. created_datetime is later parsed by
            // DeleteOlderImagesService with its "dd/M/yyyy HH:mm:ss" pattern.
            contentValues.put("created_date", Utils.getCurrentDate());
            contentValues.put("created_datetime",Utils.getCurrentDateTime());
            contentValues.put("photo_category", photoCategory);
            // The Boolean is stored as 0. The is_company_doc = 0 filters here and in
            // GalleryViewActivity match on that value.
            contentValues.put("is_company_doc", false);

            // The broadcast is sent only when the insert does not return -1.
            if (dbHelper.insert("images_voice", contentValues) != -1) {
                sendBroadcast(new Intent("com.zalvezo.billsphere.IMAGE_SAVED"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            fileName = "";
        }
        return fileName;
    }

    /**
     * Loads the image path of at most one row, the first in descending image_url order. If that
     * file exists, Glide shows it center-cropped. If the file is missing, the current thumbnail
     * stays. With no rows at all, the placeholder icon is shown.
     */
    private void showLastCapturedAsThumbnail() {
        // Last image by path order
        String sql = "SELECT * FROM images_voice WHERE is_company_doc=0 ORDER BY image_url DESC LIMIT 1";
        String lastImageURL = "";
        Cursor cursor = dbHelper.select(sql);
        while (cursor.moveToNext()) {
            lastImageURL = cursor.getString(cursor.getColumnIndex("image_url"));
        }
        cursor.close();

        if (!lastImageURL.isEmpty()) {
            File file = new File(lastImageURL);
            if (file.exists()) {
                Glide.with(this)
                        .load(file)
                        .centerCrop()
                        .into(binding.ivLastThumbnail);
            }
        } else {
            binding.ivLastThumbnail.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_image_white_24dp));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start here pairs with stop in onPause, so the camera is only open while the screen is in
        // the foreground. The thumbnail is also refreshed, for example after returning from the
        // gallery.
        binding.camera.start();
        showLastCapturedAsThumbnail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.camera.stop();
    }
}
