/*
 * Uploads locally saved photos and voice notes that are not yet marked synced. Each file goes to
 * Firebase Storage, its details go to the Firebase Realtime Database, and a Base64 copy is posted
 * to an HTTP upload server. Each start command checks connectivity, then queueUpload reads the
 * pending rows of the images_voice table into Photo objects and decides per row: rows with no
 * web_id get their image uploaded, while rows that already have one only get their voice note and
 * database record sent again. Upload results arrive later in listener callbacks, which mark rows
 * synced and, through addPhotoDetailsListener, store the generated database key back as web_id.
 * The two DbHelper fields and the database reference are created in onCreate and shared by all
 * these steps.
 */
package com.zalvezo.billsphere.features.home;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.widget.Toast;

import com.zalvezo.billsphere.GetterSetter.Photo;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class UploadImagesAndVoiceService extends Service {
    /**
     * Two separate DbHelper instances: db serves the helper queries (company setup, region, trade,
     * web key, sync status) and dbHelper serves the raw select and the raw UPDATE statements.
     */
    DbHelper db;
    DbHelper dbHelper;
    /**
     * Rebuilt from scratch at the start of every queueUpload call, so it holds only the rows read
     * by the latest pass.
     */
    ArrayList<Photo> uploadImageList;

    //dbReference used for firebase common database reference
    DatabaseReference dbReference;

    //======================================================================================================================================================================================================================
    //onCreate() : initialise the local database helpers and the firebase database reference
    @Override
    public void onCreate() {
        super.onCreate();

        System.out.println("UploadImagesAndVoiceService onCreate()");
        dbHelper = new DbHelper(this);
        uploadImageList = new ArrayList<>();
        db = new DbHelper(this);
        // Root of the realtime database; the photos and company_docs nodes and the push keys are
        // all taken from it.
        dbReference = FirebaseDatabase.getInstance().getReference();
        }

    //======================================================================================================================================================================================================================
    //onStartCommand() : This method is called when each time Service is enabled
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("UploadImagesAndVoiceService onStartCommand()");
        // A network that is connecting counts as online; when offline nothing is uploaded and the
        // rows stay at is_synced=0 until a later start command.
        if(isDeviceConnectedToInternet())
        {
            queueUpload();
        }
            // With START_NOT_STICKY the system does not restart the service by itself after
            // killing it, so pending rows are retried only when something starts the service
            // again.
            return START_NOT_STICKY;
    }

    //======================================================================================================================================================================================================================
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; binding is not supported.
        return null;
    }

    //======================================================================================================================================================================================================================
    //queueUpload() : Upload the  only images having is_synced = 0
    private void queueUpload() {
        System.out.println("UploadImagesAndVoiceService queueUpload()");
        uploadImageList = new ArrayList<>();

        // Rows with is_synced=0 are the pending ones; the code below sets the flag to 1 once it
        // has started or finished their upload.
        String selectQuery = " SELECT * FROM images_voice WHERE is_synced=0";
        Cursor cursor = dbHelper.select(selectQuery);
        // On an empty result the do-while is skipped, the list stays empty and the upload loop
        // below runs zero times.
        cursor.moveToFirst();

        if (cursor.getCount()>0) {
            do {
               Photo photoObject = new Photo();
                photoObject.setKeyId(cursor.getString(cursor.getColumnIndex("web_id")));
                photoObject.setLocalId(cursor.getInt(cursor.getColumnIndex("id")));
                photoObject.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                photoObject.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                photoObject.setLocalImageURL(cursor.getString(cursor.getColumnIndex("image_url")));
                photoObject.setVoiceName(cursor.getString(cursor.getColumnIndex("voice_name")));
                photoObject.setVoiceUrl(cursor.getString(cursor.getColumnIndex("voice_url")));
                photoObject.setPhotoCategory(cursor.getString(cursor.getColumnIndex("photo_category")));
                photoObject.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
                photoObject.setCreatedDateTime(cursor.getString(cursor.getColumnIndex("created_datetime")));
                // Only the integer 1 marks a company document; any other value gives false, which
                // routes the record under photos.
                photoObject.setCompanyDoc(cursor.getInt(cursor.getColumnIndex("is_company_doc")) == 1);
                uploadImageList.add(photoObject);
            } while (cursor.moveToNext());
        } else {
            System.out.println("UploadImagesAndVoiceService queueUpload(): Record not found");
        }

        cursor.close();


        // upload images to firebase and if voice available upload to firebase
        for (int p=0; p < uploadImageList.size(); p++) {


            // A null web_id means the image has never reached Firebase. uploadImageToFirebase only
            // starts the upload and returns, so the voice upload below runs alongside it, not
            // after it finishes.
            if (uploadImageList.get(p).getKeyId() == null){

                uploadImageToFirebase(uploadImageList.get(p));

                // The literal "NA" in voice_url marks a row that has no voice note.
                if (!uploadImageList.get(p).getVoiceUrl().equals("NA")) {
                    uploadVoiceToFirebase(uploadImageList.get(p));
                }
                else {
                    System.out.println("Image Upload without voice:"+uploadImageList.get(p).getImageName());
                }
            }

            else  {

                if (!uploadImageList.get(p).getVoiceUrl().equals("NA")) {
                    uploadVoiceToFirebase(uploadImageList.get(p));
                }
                else {
                    System.out.println("Image Upload without voice:"+uploadImageList.get(p).getImageName());
                }

                // The record key is read again from the table by local id; the voice path and name
                // read here are only logged.
                String photo_id= db.getWebKey(uploadImageList.get(p).getLocalId());
                String voice_url =  db.getVoiceNoteFilePath(uploadImageList.get(p).getLocalId());
                String voice_name =  db.getVoiceNoteName(uploadImageList.get(p).getLocalId());
                System.out.println("webKey:"+photo_id+"|audio:"+voice_url+"|audioName:"+voice_name);

                // Requires a signed-in Firebase user, since getCurrentUser() returns null
                // otherwise.
                String user_Id = FirebaseAuth.getInstance().getCurrentUser().getUid();

                if (!uploadImageList.get(p).getCompanyDoc()) {
                        // setValue replaces the whole node at photos/<uid>/<web_id> with the Photo
                        // built from the row.
                        DatabaseReference imagesReference = dbReference.child("photos").child(user_Id).child(photo_id);
                        imagesReference.setValue(uploadImageList.get(p));
                        // The row is marked synced right after the write is started, without
                        // waiting for Firebase to confirm it.
                        db.changeIsSyncedStatus(uploadImageList.get(p).getLocalId(),"1");
                    }
                     else {
                        DatabaseReference docReference = dbReference.child("company_docs").child(user_Id).child(photo_id);
                    docReference.setValue(uploadImageList.get(p));

                        db.changeIsSyncedStatus(uploadImageList.get(p).getLocalId(),"1");

                }

            }
        }

    }




    //======================================================================================================================================================================================================================
    //uploadVoiceToFirebase() : upload voice notes to firebase
    private void uploadVoiceToFirebase(final Photo object) {
        // The Base64 copy is posted first. encodeVoiceToString catches its own errors, so a
        // missing or unreadable file is only logged and the Storage upload below still starts.
        encodeVoiceToString(object.getVoiceUrl(), object.getVoiceName());

        System.out.println("Uploading voice...");
        Toast.makeText(this, "Uploading voice note...", Toast.LENGTH_SHORT).show();

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference mStorageRef = storage.getReference();
        StorageReference voiceRef ;

        // When company setup is done, the path is region/trade/name in lower case, for example
        // region "East" and trade "Corner Shop" give "east/corner shop/<voice name>". Otherwise
        // the path is the user's phone number followed by the file name.
        if(db.isCompanySetupDone()){
             voiceRef = mStorageRef.child(db.getRegionName().toLowerCase()+"/"+db.getTradeName().toLowerCase() + "/" + object.getVoiceName());
        }
        else {
             voiceRef = mStorageRef.child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() + "/" + object.getVoiceName());
        }


        // The file is uploaded from its path on disk, unchanged, tagged with content type
        // audio/mpeg.
        Uri file = Uri.fromFile(new File(object.getVoiceUrl()));
        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("audio/mpeg")
                .build();

        // Upload file and metadata to the path
        UploadTask uploadTask = voiceRef.putFile(file, metadata);

        // Listen for state changes, errors, and completion of the upload.
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // For example, 512 of 2048 bytes gives 25.0; with a total of 0 the double division
                // yields NaN or infinity rather than throwing.
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                System.out.println("Upload is " + progress + "% done");
            }
        }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                System.out.println("Upload is paused");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle unsuccessful uploads
                System.out.println("Upload is failed");
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL is only logged and shown; it is not stored in the local table
                // or in the database record.
                Uri downloadUrl = taskSnapshot.getMetadata().getDownloadUrl();
                System.out.println("voice downloadUrl :" + downloadUrl);
                Toast.makeText(UploadImagesAndVoiceService.this, "Uploaded voice note  " + object.getVoiceName(), Toast.LENGTH_LONG).show();

            }
        });

    }

    //======================================================================================================================================================================================================================
    //uploadImageToFirebase() : Upload images to Firebase
    private synchronized void uploadImageToFirebase(final Photo object) {

        // The synchronized lock covers only starting the upload; the success and failure listeners
        // run later, outside it. encodeImageToString runs on an AsyncTask and posts its copy
        // independently of the Storage upload started here.
        encodeImageToString(object.getLocalImageURL(), object.getImageName());

        System.out.println("Uploading image...");


        Toast.makeText(this, "Uploading image...", Toast.LENGTH_SHORT).show();



        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference mStorageRef = storage.getReference();


        StorageReference imageRef;

        // Same path rule as for voice notes: region/trade in lower case after company setup,
        // otherwise the user's phone number.
        if(db.isCompanySetupDone()){
             imageRef = mStorageRef.child(db.getRegionName().toLowerCase()+"/"+db.getTradeName().toLowerCase()+ "/" + object.getImageName());
        }
        else {

            imageRef = mStorageRef.child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() + "/" + object.getImageName());
        }



        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Decoded at full resolution with 4 bytes per pixel; the path must point to a decodable
        // image, since decodeFile returns null otherwise.
        Bitmap bitmap = BitmapFactory.decodeFile(object.getLocalImageURL(), options);


        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The image is re-encoded as JPEG at quality 100, so the bytes sent to Storage differ from
        // the file on disk even when that file is already a JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] data = baos.toByteArray();

        UploadTask uploadTask = imageRef.putBytes(data);

        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

                System.out.println("upload photo Exception : "+ exception);
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                System.out.println("upload success : "+object.getImageName());
                System.out.println("Photo reference : "+ taskSnapshot.getDownloadUrl().toString());
                //If Image upload is success, then change its is_synced status to 1
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Inside this callback db is a local SQLiteDatabase that shadows the DbHelper
                // field. The row is marked synced as soon as the file is in Storage, before the
                // database record is written, so later passes no longer select it even if the
                // record write fails.
                db.execSQL("UPDATE images_voice SET is_synced=1 WHERE id=" + object.getLocalId());
                db.close();

                // Task completed successfully
                String user_Id = FirebaseAuth.getInstance().getCurrentUser().getUid();


                String photo_Id="";

                // push().getKey() creates a unique child key locally without writing anything; it
                // becomes both the node name and the keyId stored inside the record.
                photo_Id = dbReference.push().getKey();
                object.setKeyId(photo_Id);
                // The Storage download URL is carried in the Photo, so the record written below
                // includes it.
                object.setFirebaseImageURL(taskSnapshot.getDownloadUrl().toString());



                if (!object.getCompanyDoc()) {

                    DatabaseReference imagesReference = dbReference.child("photos").child(user_Id).child(photo_Id);
                    // The one-shot listener reads this node back, and addPhotoDetailsListener
                    // copies the keyId it finds into the row's web_id column.
                    imagesReference.addListenerForSingleValueEvent(addPhotoDetailsListener);
                    imagesReference.setValue(object);
                }
                else
                {
                    DatabaseReference docReference = dbReference.child("company_docs").child(user_Id).child(photo_Id);

                    docReference.addListenerForSingleValueEvent(addPhotoDetailsListener);
                    docReference.setValue(object);
                }


                Toast.makeText(UploadImagesAndVoiceService.this, "Uploaded photo " + object.getImageName(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Shared by every image upload. It deserialises the Photo from the snapshot and writes its
     * keyId into web_id of the row whose id equals the Photo's localId, so that row's web_id is no
     * longer null.
     */
    ValueEventListener addPhotoDetailsListener  = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {


            try {
                Photo photo = snapshot.getValue(Photo.class);

                // If the snapshot holds no value, getValue returns null and the exception raised
                // here is caught below, leaving web_id unchanged.
                if (photo.getKeyId()!=null) {
                    //Store the firebase key of the uploaded photo as its web_id
                    SQLiteDatabase db_ = dbHelper.getWritableDatabase();
                    String sql = "UPDATE images_voice SET web_id=? WHERE id=?";
                    System.out.println("QUERY : "+sql);

                    // The key and id are passed as bound arguments rather than joined into the SQL
                    // text; localId comes from the record itself, so it must have been part of the
                    // Photo written to Firebase.
                    db_.execSQL(sql, new Object[]{photo.getKeyId(), photo.getLocalId()});
                    db_.close();

                    System.out.println("Photo "+photo.getImageName()+" uploaded to firebase");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onCancelled(DatabaseError error) {
            // Fires when the read is refused, for example for missing permission; it is only
            // logged, and web_id stays as it was.
            System.out.println("Photo upload failed "+error.toString());
        }
    };
    //======================================================================================================================================================================================================================
    //isDeviceConnectedToInternet() : CHECK if device is connected to internet
    private boolean isDeviceConnectedToInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which is why null is
        // checked before isConnectedOrConnecting.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            //Internet Available
            System.out.println("UploadImagesAndVoiceService isDeviceConnectedToInternet():true");
            return true;
        } else {
            System.out.println("UploadImagesAndVoiceService isDeviceConnectedToInternet():false");
            return false;
        }
    }


    //======================================================================================================================================================================================================================
    //encodeImageToString() : ENCODE  the images before storing on server folder
    public void encodeImageToString(final String imagePath, final String imageName) {

        System.out.println("UploadImagesAndVoiceService() encodeImageToString()");
        // Decoding and encoding happen in doInBackground off the main thread; the result is handed
        // over through the task's fields and posted from onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>() {

            protected void onPreExecute() {

            }
            String encodedString;
            String safeString;
            Bitmap bitmap;
            String FILE_TYPE = "image";

            protected String doInBackground(Void... paramss) {
                System.out.println("UploadImagesAndVoiceService() doInBackground()");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size above 1 asks the decoder for a smaller bitmap than the file, so
                // the posted copy has fewer pixels than the one sent to Storage.
                options.inSampleSize = 3;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                bitmap = BitmapFactory.decodeFile(imagePath, options);

                // Compress image to lower quality scale 1 - 100
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayBitmapStream);

                byte[] b = byteArrayBitmapStream.toByteArray();

                // Base64.DEFAULT output includes line breaks; this standard string is the one
                // onPostExecute sends.
                encodedString = Base64.encodeToString(b, Base64.DEFAULT);

                //replace '+' by '-' and replace '/' by '_' to avoid special  character in image
                safeString = encodedString.replace('+','-').replace('/','_');
                // The return value is ignored; onPostExecute reads encodedString from the field
                // instead.
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {

                System.out.println("UploadImagesAndVoiceService() onPostExecute()");
                // Posted with type "image" and the same file name used in Storage.
                uploadFileOnServer(encodedString,imageName, FILE_TYPE );
            }

        }.execute(null, null, null);
    }

    //======================================================================================================================================================================================================================
    //uploadFileOnServer() : UPLOAD the encoded image || voice on online server folder
    private void uploadFileOnServer(String encodedString, String fileName, String FILE_TYPE ) {

        // Company setup decides the folder: the tag "inside_folder" with region and company names,
        // otherwise "outside_folder" with the user's phone number.
        if(db.isCompanySetupDone())
        {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            params.put("tag", "inside_folder");
            params.put("region", db.getRegionName());
            params.put("company", db.getTradeName());
            params.put("encoded_string", encodedString);
            params.put("file_name", fileName);
            params.put("file_type", FILE_TYPE);


            System.out.println("uploadFileOnServer() params:"+params);


            // Both handlers are empty, so the server's answer is never checked, nothing is retried
            // and the row's sync status does not depend on this post.
            client.post("https://www.upload-server.example/BillSphere/index.php?", params ,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // When the response returned by REST has Http response code '200'
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // When the response returned by REST has Http response code other than '200' such as '404', '500' or '403' etc
                }
            });

        }
        else {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            params.put("tag", "outside_folder");
            // Requires a signed-in user; the phone number is null for accounts that did not sign
            // in by phone.
            params.put("number", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
            params.put("encoded_string", encodedString);
            params.put("file_name", fileName);
            params.put("file_type", FILE_TYPE);


            System.out.println("uploadFileOnServer() params:"+params);


            // Same endpoint as the company branch; only the tag and the folder fields differ.
            client.post("https://www.upload-server.example/BillSphere/index.php?", params ,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // When the response returned by REST has Http response code '200'
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // When the response returned by REST has Http response code other than '200' such as '404', '500' or '403' etc
                }
            });
        }
    }

    //=============================================================================================================================================================================================================================================================
    //encodeVoiceToString() :Encode voice notes before storing them into online image folder
    private void encodeVoiceToString(String url, String fileName)
    {
        try {

            // Tells the server this payload is a voice note; the image path sends "image".
            String FILE_TYPE = "audio";

            File fileAudio = new File(url);

            //Create output stream to conver File to byte array, then convert byte array to string using Base64
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            FileInputStream fis = new FileInputStream(fileAudio);
            byte[] buf = new byte[1024];
            // Copies the file in 1024-byte chunks until read returns -1; for example, a 2500-byte
            // file arrives as 1024, 1024 and 452 bytes.
            for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                //Writes len bytes from the specified byte array starting at offset off to this byte array output stream.
                baos.write(buf, 0, readNum);
            }
            fis.close();

            // voiceNote will hold the encode string which will pass with REST method
            String voiceNote = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            // Unlike the image path, this runs on the calling thread, so the file read and
            // encoding happen before uploadVoiceToFirebase continues.
            uploadFileOnServer(voiceNote, fileName, FILE_TYPE);



        } catch (Exception e) {
            // Any failure, such as a missing file, skips the post; the caller still goes on to
            // start the Storage upload.
            System.out.println("Exception voice:"+e);
        }
    }
}
