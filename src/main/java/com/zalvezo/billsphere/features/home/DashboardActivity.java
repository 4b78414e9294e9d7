/*
 * Runs the home screen: a navigation drawer and a grid of cards that start document scans for
 * purchases, sales and other transactions, and that open company setup, the gallery and logout.
 * onCreate finds the views and fills the profile label from DbHelper or the signed-in Firebase
 * user. It also asks for storage, camera and audio permissions and schedules two repeating alarm
 * broadcasts to StartServiceReceiver. Scan results come back through onActivityResult, which loads
 * the scanned image, deletes it at its source and passes it to saveToInternalStorage. That method
 * writes a PNG under the BillSphere folder, records a row in images_voice and broadcasts
 * IMAGE_SAVED.
 */
package com.zalvezo.billsphere.features.home;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.billsphere.Adapters.ExpandableListViewAdapter;
import com.zalvezo.billsphere.GetterSetter.ExpandableListViewGroup;
import com.zalvezo.billsphere.R;
import com.zalvezo.billsphere.features.auth.PhoneEntryActivity;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.zalvezo.billsphere.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.scanlibrary.ScanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DashboardActivity extends AppCompatActivity {

    /* INTERNAL MEMORY CODE */
    DbHelper db;
    /* END INTERNAL MEMORY CODE */

    Intent serviceIntent;
    /**
     * Both schedules in onCreate reuse serviceIntent, pendingIntent and mAlarmManager, so these
     * fields keep only the values from the last schedule that ran.
     */
    PendingIntent pendingIntent;
    AlarmManager mAlarmManager;

    /**
     * Each card starts the same action as the matching drawer entry, so a change to one flow
     * usually has to be made in both places.
     */
    CardView perchaseCard;
    CardView salesCard ;
    CardView companySetupCard;
    CardView otherTransactionCard;
    CardView viewDataCard;
    CardView storeCard;
    CardView galleryCard;


    /**
     * These three request codes must stay distinct, because onActivityResult uses them alone to
     * choose the photo category ("other_transactions", "purchase" or "sales") for the returned
     * scan.
     */
    int REQUEST_CODE_OTHER_TRANSACTION = 99;
    int REQUEST_CODE_PURCHASE = 88;
    int REQUEST_CODE_SALES = 77;
    /**
     * Sent unchanged as the "selectContent" extra with every ScanActivity launch, from both the
     * drawer and the cards.
     */
    int preference = 4;


    ActionBarDrawerToggle mActionBarDrawerToggle;
    DrawerLayout mDrawerLayout;
    ExpandableListView mExpandableListView;
    NavigationView mNavigationView;
    TextView phoneNumberTxt;

    ExpandableListViewAdapter mExpandableListViewAdapter;
    /**
     * Built once by SetStandardGroups in onCreate; its order fixes the group positions that the
     * drawer click switch relies on.
     */
    private ArrayList<ExpandableListViewGroup> ExpandableListViewGroupArrList;
    /**
     * Set only when the profile label falls back to the "phoneNumber" intent extra.
     */
    String phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise each lookup returns
        // null.
        setContentView(R.layout.activity_dashboard);

        mNavigationView = (NavigationView) findViewById(R.id.navigationView);
        // Passing null removes the tint, so drawer item icons keep their own drawable colours.
        mNavigationView.setItemIconTintList(null);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mExpandableListView = ((ExpandableListView) findViewById(R.id.expandableListView));

        perchaseCard= (CardView) findViewById(R.id.purchaseCard);
        salesCard = (CardView) findViewById(R.id.salesCard);
        companySetupCard= (CardView) findViewById(R.id.companySetupCard);
        otherTransactionCard= (CardView) findViewById(R.id.otherTransactionCard);
        viewDataCard= (CardView) findViewById(R.id.viewDataCard);
        storeCard= (CardView) findViewById(R.id.storeCard);
        galleryCard= (CardView) findViewById(R.id.galleryCard);

        /* INTERNAL MEMORY CODE */
        db = new DbHelper(this);
        /* END INTERNAL MEMORY CODE */

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Enabling the home button lets taps on it reach onOptionsItemSelected, where the drawer
        // toggle handles them.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Dashboard");

        // setupDrawer has to run here, because onPostCreate calls syncState on
        // mActionBarDrawerToggle right after onCreate returns.
        setupDrawer();

        // The label lives inside the NavigationView, so it is searched there. The branches pick
        // one source in priority order: the trade name once company setup is done, then the
        // "phoneNumber" extra, then the phone number of the current Firebase user. onResume
        // repeats the same choice.
        phoneNumberTxt= (TextView)  mNavigationView.findViewById(R.id.userProfileNumber);
        /*When company setup done, show trade name */
        if(db.isCompanySetupDone())
            phoneNumberTxt.setText(""+db.getTradeName());
        else if(getIntent().hasExtra("phoneNumber")){
            // The extra is also kept in the phoneNumber field; only this branch and the matching
            // branch in onResume assign it.
            phoneNumber=  getIntent().getStringExtra("phoneNumber");
            phoneNumberTxt.setText(phoneNumber);
        }
        else
        phoneNumberTxt.setText(""+ FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());

        /* Check WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA and RECORD_AUDIO permissions, request them if any is not granted yet */
        System.out.println("MainActivity onCreate(): PERMISSION_NOT_GRANTED_YET");
        // Runtime permission prompts exist from API 23 on; below that, manifest permissions are
        // granted at install and this block is skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            int WRITE_PERMISSION = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int READ_PERMISSION = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int CAMERA_PERMISSION = checkSelfPermission(android.Manifest.permission.CAMERA);
            int AUDIO_PERMISSION = checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);



            /* If any of the permissions is not granted yet then ask for permission */
            if (CAMERA_PERMISSION != PackageManager.PERMISSION_GRANTED || WRITE_PERMISSION != PackageManager.PERMISSION_GRANTED || READ_PERMISSION != PackageManager.PERMISSION_GRANTED || AUDIO_PERMISSION != PackageManager.PERMISSION_GRANTED) {
                // All four permissions are requested together, even if only one is missing; the
                // answer is delivered with request code 123.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO}, 123);
            }
            if (CAMERA_PERMISSION == PackageManager.PERMISSION_GRANTED || WRITE_PERMISSION == PackageManager.PERMISSION_GRANTED || READ_PERMISSION == PackageManager.PERMISSION_GRANTED || AUDIO_PERMISSION == PackageManager.PERMISSION_GRANTED) {
                System.out.println("MainActivity onCreate(): PERMISSION_GRANTED");
            }
        }


        // The adapter receives the list built here, and the group click switch below expects that
        // same order.
        ExpandableListViewGroupArrList = SetStandardGroups();
        mExpandableListViewAdapter = new ExpandableListViewAdapter(DashboardActivity.this,
                ExpandableListViewGroupArrList);
        mExpandableListView.setAdapter(mExpandableListViewAdapter);

        /* SCHEDULE SERVICE FOR DELETING OLDER IMAGES */
        if(!isServiceRunning(DeleteOlderImagesService.class)) {
            // StartServiceReceiver gets this broadcast and reads the "KEY" extra to learn which
            // service to start.
            serviceIntent = new Intent(this, StartServiceReceiver.class);
            serviceIntent.putExtra("KEY", "DeleteOlderImagesService");
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 and
            // replaces it, so scheduling again here does not add a second alarm.
            pendingIntent = PendingIntent.getBroadcast(this, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // A trigger time of 0 is already in the past, so the first broadcast fires right away.
            // 1000 * 60 * 2 = 120000 ms gives a repeat every two minutes. RTC_WAKEUP wakes the
            // device for each one.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 1000 * 60 * 2, pendingIntent);
            System.out.println(" service started : DeleteOlderImagesService");
        }
        /* END: SCHEDULE SERVICE FOR DELETING OLDER IMAGES */


        /* SERVICE FOR UPLOADING IMAGES AND VOICE */
        if(!isServiceRunning(UploadImagesAndVoiceService.class)) {
            // The schedule is skipped when isServiceRunning finds UploadImagesAndVoiceService
            // already among the running services.
            serviceIntent = new Intent(this, StartServiceReceiver.class);
            serviceIntent.putExtra("KEY", "UploadImagesAndVoiceService");
            pendingIntent = PendingIntent.getBroadcast(this, 1, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Same pattern as above, but the interval is 1000 * 60 = 60000 ms, so this broadcast
            // repeats every minute. Its own request code keeps this PendingIntent apart from the
            // cleanup one, since extras do not; the receiver then reads the "KEY" extra.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0,1000 * 60, pendingIntent);
            System.out.println(" service started : UploadImagesAndVoiceService");
        }
        /* END: SERVICE FOR UPLOADING IMAGES AND VOICE */



        /* ON CLICK LISTENER FOR DRAWER */
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Kept on the listener and set to true in every case; all nine list positions, 0
            // through 8, have a case. Returning true consumes the click, so the group does not try
            // to expand.
            boolean isGroupClicked = false;

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // Positions follow the order of SetStandardGroups: 0 Purchase, 1 Sales, 2 Other
                // Transaction, 3 Store, 4 View Data, 5 Company Setup, 6 the points entry, 7
                // Gallery, 8 Logout.
                switch (i) {
                    case 0:

// call Purchases here
                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;
                        // The drawer is closed before the scan starts. The result returns to
                        // onActivityResult under REQUEST_CODE_PURCHASE.
                        Intent purchaseIntent = new Intent(DashboardActivity.this, ScanActivity.class);
                        purchaseIntent.putExtra("selectContent",preference);
                        startActivityForResult(purchaseIntent, REQUEST_CODE_PURCHASE);
                        break;

                    case 1:

// call Sale here
                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;

                        Intent salesIntent = new Intent(DashboardActivity.this, ScanActivity.class);
                        salesIntent.putExtra("selectContent",preference);
                        startActivityForResult(salesIntent, REQUEST_CODE_SALES);


                        break;

                    case 2:

// call Other transaction here

                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;
                        Intent intent = new Intent(DashboardActivity.this, ScanActivity.class);
                        intent.putExtra("selectContent",preference);
                        startActivityForResult(intent, REQUEST_CODE_OTHER_TRANSACTION);
                        break;

                    case 3:


// call Store here

                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;

                        // Store and View Data only show a toast here; no screen is opened.
                        Toast.makeText(DashboardActivity.this, "Store",
                                Toast.LENGTH_SHORT).show();
                        break;

                    case 4:
// call View data here
                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;

                            Toast.makeText(DashboardActivity.this, "View Data",
                                    Toast.LENGTH_SHORT).show();
                        break;

                    case 5:


// call  Company setup here
                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;
                        // Plain startActivity is used because company setup returns no result;
                        // onResume refreshes the profile label when the user comes back.
                        Intent intent1 = new Intent(DashboardActivity.this, CompanySetupActivity.class);
                        startActivity(intent1);


                        break;

                    case 6:
                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;
                        Toast.makeText(DashboardActivity.this, "Northwind points",
                                Toast.LENGTH_SHORT).show();
                        break;

                    case 7:

// call gallery here
                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;
                        Toast.makeText(DashboardActivity.this, "Gallery",
                                Toast.LENGTH_SHORT).show();
                        // The toast is shown first, then GalleryViewActivity is opened.
                        startActivity(new Intent(DashboardActivity.this,GalleryViewActivity.class));
                        break;

                    case 8:
                        mDrawerLayout.closeDrawers();
                        isGroupClicked = true;
                        // Logout waits for confirmation in a dialog, so nothing is signed out by
                        // this click alone.
                        logoutUser();
                        break;
                }

                return isGroupClicked;
            }
        });
        /* END: ON CLICK LISTENER FOR DRAWER */


        /* CARD VIEW ON CLICK LISTENER */
        perchaseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same launch as drawer position 0, so a purchase scan ends in onActivityResult
                // the same way.
                Intent purchaseIntent = new Intent(DashboardActivity.this, ScanActivity.class);
                purchaseIntent.putExtra("selectContent",preference);
                startActivityForResult(purchaseIntent, REQUEST_CODE_PURCHASE);
            }
        });

        salesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch as drawer position 1.
                Intent salesIntent = new Intent(DashboardActivity.this, ScanActivity.class);
                salesIntent.putExtra("selectContent",preference);
                startActivityForResult(salesIntent, REQUEST_CODE_SALES);

            }
        });

        otherTransactionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same launch as drawer position 2.
                Intent intent = new Intent(DashboardActivity.this, ScanActivity.class);
                intent.putExtra("selectContent",preference);
                startActivityForResult(intent, REQUEST_CODE_OTHER_TRANSACTION);
            }
        });
        companySetupCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as drawer position 5.
                Intent intent = new Intent(DashboardActivity.this, CompanySetupActivity.class);
                startActivity(intent);
            }
        });
        storeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches drawer position 3, which only shows a toast.
                Toast.makeText(DashboardActivity.this, "Store", Toast.LENGTH_SHORT).show();
            }
        });
        viewDataCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches drawer position 4, which only shows a toast.
                Toast.makeText(DashboardActivity.this, "View Data", Toast.LENGTH_SHORT).show();
            }
        });
        galleryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike drawer position 7, this opens the gallery without a toast.
                startActivity(new Intent(DashboardActivity.this,GalleryViewActivity.class));
            }
        });
        /* END: CARD VIEW ON CLICK LISTENER */
    }

    /* SHOW COMPANY NAME ON USER PROFILE */
    @Override
    protected void onResume() {

        // onResume also runs right after onCreate and after any child screen closes. Repeating the
        // label logic here shows the trade name as soon as company setup has been completed.
        super.onResume();
        /*When company setup done, show trade name */
        if(db.isCompanySetupDone())
            phoneNumberTxt.setText(""+db.getTradeName());
        else if(getIntent().hasExtra("phoneNumber")){
            phoneNumber=  getIntent().getStringExtra("phoneNumber");
            phoneNumberTxt.setText(phoneNumber);
        }
        else
            phoneNumberTxt.setText(""+ FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
    }
    /* END: SHOW COMPANY NAME ON USER PROFILE */

    /* LOGOUT USER FORM APPLICATION */
    private void logoutUser(){
        // setCancelable(true) lets the back key or a tap outside dismiss the dialog without
        // signing out.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Are you sure you want to logout form application?");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The order matters: signOut comes before PhoneEntryActivity is started,
                        // and finish() removes the dashboard so Back cannot return to it.
                        FirebaseAuth.getInstance().signOut();
                        dialog.cancel();
                        startActivity(new Intent(DashboardActivity.this, PhoneEntryActivity.class));
                        finish();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /* END: LOGOUT USER FORM APPLICATION */

    /* RESULT COMING FROM SCAN ACTIVITY , PERFORM OPERATION IF REQUEST CODES e.g: REQUEST_CODE_PURCHASE , REQUEST_CODE_SALES, REQUEST_CODE_OTHER_TRANSACTION ...  */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three branches differ only in the category string they pass on. A result other than
        // RESULT_OK is ignored, so data, which may be null on cancel, is read only when the scan
        // succeeded.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_OTHER_TRANSACTION && resultCode == RESULT_OK){

            String PHOTO_CATEGORY="other_transactions";
            // ScanActivity returns the scan as a Uri in the "scannedResult" extra.
            Uri uri = data.getExtras().getParcelable("scannedResult");
            System.out.println("File path:"+ uri.getPath());

            Bitmap bitmap;
            try {
                // The bitmap must be decoded before the Uri is deleted on the next line. If
                // getBitmap throws, the delete and the save are both skipped and the scanned file
                // stays in place.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                getContentResolver().delete(uri, null, null);
                // The returned name is only printed; an empty string means the write or the
                // database step failed.
                System.out.println("Storage path:"+saveToInternalStorage(bitmap,PHOTO_CATEGORY));


            } catch (IOException e) {
                e.printStackTrace();
            }

        }else if(requestCode == REQUEST_CODE_PURCHASE && resultCode == RESULT_OK){
            String PHOTO_CATEGORY="purchase";
            // Same steps as the other-transaction branch, with category "purchase".
            Uri uri = data.getExtras().getParcelable("scannedResult");
            System.out.println("File path:"+ uri.getPath());

            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                getContentResolver().delete(uri, null, null);
                System.out.println("Storage path:"+saveToInternalStorage(bitmap,PHOTO_CATEGORY));


            } catch (IOException e) {
                e.printStackTrace();
            }

        }else if(requestCode == REQUEST_CODE_SALES && resultCode == RESULT_OK){
            String PHOTO_CATEGORY="sales";
            // Same steps again, with category "sales".
            Uri uri = data.getExtras().getParcelable("scannedResult");
            System.out.println("File path:"+ uri.getPath());
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                getContentResolver().delete(uri, null, null);
                System.out.println("Storage path:"+saveToInternalStorage(bitmap,PHOTO_CATEGORY));


            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /* SAVE IMAGE IN BillSphere FOLDER OF EXTERNAL STORAGE */
    private String saveToInternalStorage(Bitmap bitmapImage,String PHOTO_CATEGORY){
        /* PROCESSING CAPTURED IMAGE */
        File mypath;
        // Stays "" until a name is chosen below; the database row and the return value both use
        // it.
        String fileName="";


        /* SAVING FILE IN BillSphere folder of external-storage on this device*/
        String root = Environment.getExternalStorageDirectory().toString();
        // mkdirs creates BillSphere and any missing parents, and does nothing if the folder
        // already exists.
        File myDir = new File(root + "/BillSphere");
        myDir.mkdirs();

        // The pattern gives a 14-digit stamp: day, month, four-digit year, then 24-hour hour,
        // minute and second. The resolution is one second, so two saves within the same second get
        // the same name.
        String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

        // All whitespace is removed from both names through the \s pattern. For example, region
        // "North Zone" and trade "Blue Shop" give NorthZone_BlueShop_ followed by the stamp and
        // ".png".
        if(db.isCompanySetupDone()==true){
            // if company already setUp done
            fileName= db.getRegionName().replaceAll("\\s", "")+"_"+db.getTradeName().replaceAll("\\s", "") +"_"+timeStamp+".png";
        }else {
            // when company Set Up Not done yet
            fileName="BillSphere_" + timeStamp + ".png";
        }

        System.out.println("HomeActivity fileName:"+fileName);

        mypath = new File(myDir, fileName);

        // Removing an existing file means a later save with the same name replaces the earlier
        // image rather than failing.
        if (mypath.exists()) {
            /* DELETE ALREADY EXIST PICTURE*/
            mypath.delete();
        }


        FileOutputStream fos = null;
        try {
            // The stream is opened on the full path inside BillSphere; any failure from here on
            // ends in the catch below.
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                // compress returns false when it cannot encode; throwing here sends that case to
                // the same catch as a stream error. PNG is lossless, so the quality value 100 has
                // no effect.
                throw new IOException("PNG not written");
            }
        } catch (Exception e) {
            // A write or compress failure returns "", as a failed insert does, so no row or
            // broadcast is made for a missing or partial file.
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on every path, including the early return "". An error while
            // closing is only printed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }





/* DELETING scanSample from external-storage on this device*/
        String scanSample= "scanSample";
        // The scanSample folder sits next to BillSphere at the storage root. File.delete removes
        // only an empty folder, so a folder that still holds files stays and the failure message
        // is printed.
        File Dir = new File(root + "/" + scanSample);
        if (Dir.exists()) {
            /* DELETE scanSample FOLDER */
            if(Dir.delete()){
                System.out.println("HomeActivity scanSample:deleted");
            }else {
                System.out.println("HomeActivity scanSample: Fail to delete");
            }
        }





/* SAVING INFORMATION OF SAVED IMAGE IN INTERNAL DATABASE */

        try{
            // insert into images_voice table

            ContentValues contentValues= new ContentValues();
            // The row is tied to the phone number of the signed-in Firebase user, not to the label
            // text shown in the drawer.
            contentValues.put("user_id",FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
            contentValues.put("image_name",fileName);
            // Stores the absolute path of the written PNG so the file can be found again from the
            // row.
            contentValues.put("image_url",mypath.getAbsolutePath());
            // Both voice columns get "NA" when the row is created from a scan.
            contentValues.put("voice_name","NA");
            contentValues.put("voice_url","NA");
            contentValues.put("created_date", Utils.getCurrentDate());
            contentValues.put("created_datetime",Utils.getCurrentDateTime());
            contentValues.put("photo_category",PHOTO_CATEGORY);
            // Scans saved from this screen are always marked as not being company documents.
            contentValues.put("is_company_doc",false);

            // check if the data is being inserted
            if(db.insert("images_voice",contentValues)!= -1)
            {
                // The broadcast goes out only when db.insert does not return -1. A result of -1
                // still returns fileName below; only an exception returns "".
                Intent intent= new Intent("com.zalvezo.billsphere.IMAGE_SAVED");
                sendBroadcast(intent);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }

        /* SAVING INFORMATION OF SAVED IMAGE IN INTERNAL DATABASE */

        return fileName;

    }
    /* END: SAVE IMAGE IN BillSphere FOLDER OF EXTERNAL STORAGE */

    /* MENU FOR CLICK ON THREE DOT*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated again each time invalidateOptionsMenu is called from the drawer callbacks.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);

        return super.onCreateOptionsMenu(menu);
    }
    /* END: MENU FOR CLICK ON THREE DOT*/

    /* LET THE DRAWER TOGGLE HANDLE THE HOME BUTTON FIRST */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle is asked first; it returns true for the home button and opens or closes the
        // drawer. All other items go to the default handling.
        if(mActionBarDrawerToggle.onOptionsItemSelected(item)){
            return  true;
        }else
            return  super.onOptionsItemSelected(item);
    }
    /* END: LET THE DRAWER TOGGLE HANDLE THE HOME BUTTON FIRST */


    /* SYNC DRAWER STATE */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has restored state, so the toggle icon matches whether the drawer is
        // open or closed.
        mActionBarDrawerToggle.syncState();
    }
    /* END: SYNC DRAWER STATE */

    /* ON CONFIGURATION CHANGE */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the new configuration on lets the toggle refresh its indicator, for example
        // after a rotation handled without recreating the activity.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
    /* END: //ON CONFIGURATION CHANGE */

    /* SETUP DRAWER TOGGLE */
    private void setupDrawer()
    {
        /*
         * handle the drawer open/close events
         */
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close)
        {

            /** Called when a drawer has settled in a completely opened state. */
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // Rebuilding the options menu on open and on close lets onCreateOptionsMenu run
                // for the new drawer state.
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        // Registering the toggle as a drawer listener is what lets the callbacks above and the
        // indicator animation follow the drawer.
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);


    }
    /* END: SETUP DRAWER TOGGLE */


    /* BUILD DRAWER LIST ITEMS */
    public ArrayList<ExpandableListViewGroup> SetStandardGroups()
    {

        // Each group is given a display name and an icon resource, which the adapter draws in the
        // drawer.
        ExpandableListViewGroup gr1 = new ExpandableListViewGroup();
        gr1.setName("Purchase");
        gr1.setImage(R.drawable.ic_purchase);

        ExpandableListViewGroup gr2 = new ExpandableListViewGroup();
        gr2.setName("Sales");
        gr2.setImage(R.drawable.ic_sale);

        ExpandableListViewGroup gr3 = new ExpandableListViewGroup();
        gr3.setName("Other Transaction");
        gr3.setImage(R.drawable.ic_transaction);

        ExpandableListViewGroup gr4 = new ExpandableListViewGroup();
        gr4.setName("Store");
        gr4.setImage(R.drawable.ic_store);

        ExpandableListViewGroup gr5 = new ExpandableListViewGroup();
        gr5.setName("View Data");
        gr5.setImage(R.drawable.ic_view_data);

        ExpandableListViewGroup gr6 = new ExpandableListViewGroup();
        gr6.setName("Company Setup");
        gr6.setImage(R.drawable.ic_company_setup);

        ExpandableListViewGroup gr7= new ExpandableListViewGroup();
        gr7.setName("Northwind points");
        gr7.setImage(R.drawable.ic_al_ameen_point);

        ExpandableListViewGroup gr8 = new ExpandableListViewGroup();
        gr8.setName("Gallery");
        gr8.setImage(R.drawable.ic_gallery);



        ExpandableListViewGroup gr10 = new ExpandableListViewGroup();
        gr10.setName("Logout");
        gr10.setImage(R.drawable.ic_logout);







        // The add order fixes the positions 0 to 8 used by the drawer switch. Adding or removing
        // an entry shifts every later position, so the switch cases must change with it.
        ArrayList<ExpandableListViewGroup> list = new ArrayList<ExpandableListViewGroup>();
        list.add(gr1);
        list.add(gr2);
        list.add(gr3);
        list.add(gr4);
        list.add(gr5);
        list.add(gr6);
        list.add(gr7);
        list.add(gr8);

        list.add(gr10);
        return list;
    }
    /* END: BUILD DRAWER LIST ITEMS */

    /* CHECK IF SERVICE IS RUNNING*/
    private boolean isServiceRunning(Class serviceClass){
        // Compares fully qualified class names against every running service the system reports.
        // Integer.MAX_VALUE asks for an unlimited count.
        ActivityManager manager= (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)){
            // It returns as soon as one service matches; false means no listed service had this
            // class name.
            if(serviceClass.getName().equals(service.service.getClassName())){
                System.out.println(" DashboardActivity isServiceRunning() : true");
                return true;
            }
        }
        System.out.println(" DashboardActivity isServiceRunning() : false");
        return false;
    }
    /* END: CHECK IF SERVICE IS RUNNING*/



    private void firebaseCrashApplicationTest(){
        /* FIREBASE CRASH TEST */

        // create new button
        Button crashButton = new Button(this);
        crashButton.setText("Crash!");
        crashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.getInstance().crash(); // Force a crash
            }
        });

        addContentView(crashButton, new ViewGroup.LayoutParams(
         ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.WRAP_CONTENT));
        /* END FIREBASE TEST */
    }

}
