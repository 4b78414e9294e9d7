/*
 * Deletes locally stored image and voice files, and their images_voice rows, once their creation
 * time is more than 90 days in the past. Each start loads the rows from db.getInvoiceDetails(),
 * logs them, and then checks every row's created datetime against the current time. Both times are
 * read through the same "dd/M/yyyy HH:mm:ss" pattern before being compared. The work runs in one
 * synchronous pass inside onStartCommand. The service then stops itself and returns
 * START_NOT_STICKY, so the system does not recreate it after it is killed.
 */
package com.zalvezo.billsphere.features.home;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zalvezo.billsphere.GetterSetter.Photo;
import com.zalvezo.billsphere.features.db.DbHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeleteOlderImagesService extends Service {

    DbHelper db;

    @Override
    public void onCreate() {
        System.out.println("DeleteOlderImagesService onCreate()");
        super.onCreate();
        // Android calls onCreate before the first onStartCommand, so db is always set before the
        // rows are read.
        db = new DbHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("DeleteOlderImagesService onStartCommand()");
        // onStartCommand runs on the main thread, so the whole load, file deletion and row
        // deletion blocks it until it returns.
        ArrayList<Photo> invoiceDetails =  db.getInvoiceDetails();
        printInvoiceDetail(invoiceDetails);
        deleteOlderInvoicesFormLocal(invoiceDetails);
        // stopSelf(startId) only stops the service when this is the most recent start request, so
        // a later start that is still pending keeps it alive.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void deleteOlderInvoicesFormLocal(ArrayList<Photo> invoiceDetails){
        System.out.println("DeleteOlderImagesService deleteOlderInvoicesFormLocal()");
        // An empty list only logs a message, so nothing is parsed or deleted.
        if(invoiceDetails.size()>0) {
            try {
                // The current time is formatted and then parsed with the same pattern, which drops
                // milliseconds. Both dates end up with second precision in the same time zone.
                SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                String date =   df.format(new Date());
                Date currentDate =df.parse(date);
                System.out.println("currentDate : "+currentDate);
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    String picDate = invoiceDetails.get(i).getCreatedDateTime();
                    // A row whose datetime does not match the pattern throws ParseException. That
                    // exception is caught outside the loop, so every row after it is skipped in
                    // this run.
                    Date pictureDate =df.parse(picDate);
                    Boolean deleteImage = dateDifference(pictureDate,currentDate);
                    if(deleteImage) {
                        // The voice file is removed first, then the image, then the row. The row
                        // is deleted even when a file is missing or cannot be deleted, because
                        // deleteFiles only logs. Rows saved by HomeActivity carry "NA" as their
                        // voice path, which is handled as a path.
                        deleteFiles(invoiceDetails.get(i).getVoiceUrl());
                        deleteFiles(invoiceDetails.get(i).getLocalImageURL());
                        String query = "DELETE FROM images_voice WHERE id=" + invoiceDetails.get(i).getLocalId();
                        db.getWritableDatabase().execSQL(query);
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else System.out.println("deleteOlderInvoicesFormLocal(): invoiceDetails do not have older images");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) { return null; }

    private void printInvoiceDetail(ArrayList<Photo> invoiceDetails){
        if(invoiceDetails.size()>0) {
            System.out.println("-----------------------------------------------------");
            for (int i = 0; i < invoiceDetails.size(); i++) {
                System.out.println("getLocalId : " + invoiceDetails.get(i).getLocalId());
                System.out.println("getUserId : " + invoiceDetails.get(i).getUserId());
                System.out.println("getImageName : " + invoiceDetails.get(i).getImageName());
                System.out.println("getLocalImageURL : " + invoiceDetails.get(i).getLocalImageURL());
                System.out.println("getVoiceName : " + invoiceDetails.get(i).getVoiceName());
                System.out.println("getVoiceUrl : " + invoiceDetails.get(i).getVoiceUrl());
                System.out.println("getCreatedDate : " + invoiceDetails.get(i).getCreatedDate());
                System.out.println("getCreatedDateTime : " + invoiceDetails.get(i).getCreatedDateTime());
                System.out.println("getIs_synced : " + invoiceDetails.get(i).getIs_synced());
                System.out.println("getPhotoCategory : " + invoiceDetails.get(i).getPhotoCategory());
                System.out.println("getCompanyDoc : " + invoiceDetails.get(i).getCompanyDoc());
                System.out.println("-----------------------------------------------------");
            }
        }else System.out.println("DeleteOlderImagesService printInvoiceDetail() : invoiceDetails do not have older images");
    }

    /**
     * Returns true only when the whole number of elapsed days is greater than 90. For example, 91
     * days and 0 hours gives true, while 90 days and 23 hours truncates to 90 and gives false. A
     * start date later than the end date gives a negative count and therefore false. The hour,
     * minute and second values do not affect the result.
     */
    public Boolean dateDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();


        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Long division truncates toward zero, so a partial day never counts.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // older than 90 days
        return (elapsedDays > 90) ? true : false;
    }

    /**
     * A missing file or a failed delete is only logged, and no exception reaches the caller.
     */
    private void deleteFiles(String path){
        System.out.println("DeleteOlderImagesService deleteFiles()");

        File file = new File(path);
        if (file.exists()) {
            if(file.delete()){
                System.out.println("DeleteOlderImagesService file delete:="+path);
            }else System.out.println("DeleteOlderImagesService failed to delete file");
        } else {
            System.out.println("DeleteOlderImagesService file does not exist");
        }
    }
}
