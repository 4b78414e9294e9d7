/*
 * Lists photos and date headers in a RecyclerView, choosing each row's layout from the Photo's
 * item type: 0 for a date row, 1 for a photo row. Tapping a photo row opens a dialog that shows
 * the image with zoom and offers four actions: delete the photo with its voice note and database
 * row, play the saved voice note, or hold a button to record a new note. Recording state lives in
 * adapter fields shared by every view holder. startRecording creates the recorder and sets
 * voicePath and voiceName through getFilename. On release, stopRecording either keeps the file and
 * updates the database, or cancelRecording deletes it.
 */
package com.zalvezo.billsphere.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.billsphere.GetterSetter.Photo;
import com.zalvezo.billsphere.R;
import com.zalvezo.billsphere.databinding.ItemPhotoListBinding;
import com.zalvezo.billsphere.features.db.DbHelper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoListRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private static final String AUDIO_RECORDER_FILE_EXT_MP3 = ".mp3";
    /**
     * Folder created under the BillSphere directory on external storage to hold recorded notes.
     */
    private static final String AUDIO_RECORDER_FOLDER = "InvoiceAudios";

    /**
     * voiceName is the bare file name and voicePath the full path of the latest recording; both
     * are written by startRecording through getFilename and read on release or cancel.
     */
    String voiceName, voicePath;

    /**
     * Non-null only between a successful startRecording and the next stopRecording; a failed start
     * also sets it back to null.
     */
    private MediaRecorder recorder = null;

    /**
     * Index into both arrays below, so with 1 the recorder uses THREE_GPP and the file gets the
     * ".3gp" extension.
     */
    private int currentFormat = 1;
    /**
     * output_formats and file_exts are read at the same index and must stay paired.
     */
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4,
            MediaRecorder.OutputFormat.THREE_GPP};
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP3,
            AUDIO_RECORDER_FILE_EXT_3GP};

    private LayoutInflater layoutInflater;
    private ArrayList<Photo> data;
    private Context context;
    final Vibrator vibe;
    DbHelper db;

    /**
     * The list is stored by reference, so items removed by the delete action also disappear from
     * the caller's list.
     */
    public PhotoListRVAdapter(Context context, ArrayList<Photo> data) {
        this.layoutInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;

        vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        db = new DbHelper(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {

            case 0:
                View dateView = layoutInflater.inflate(R.layout.item_date_list, parent, false);
                holder = new DateViewHolder(dateView);
                break;

            case 1:
                View photoView = layoutInflater.inflate(R.layout.item_photo_list, parent, false);
                holder = new PhotoViewHolder(photoView);
                break;

        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {

            case 0:
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                // A date row shows only the created date of the entry at this position.
                dateViewHolder.dateTV.setText(data.get(position).getCreatedDate());
                break;
            case 1:
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                photoViewHolder.bindPhoto(data.get(position));
                break;


        }
    }

    @Override
    public int getItemViewType(int position) {
        // The Photo's item type drives both onCreateViewHolder and onBindViewHolder.
        return data.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateTV;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Holds the data-bound photo row and owns the dialog, recording and playback logic for it.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ItemPhotoListBinding binding;

        PhotoViewHolder(View itemView) {
            super(itemView);

            binding = DataBindingUtil.bind(itemView);

            binding.rlRootPhotoViewGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so a recycled holder opens the item it
                    // currently shows.
                    showDialog(data.get(getAdapterPosition()));

                }
            });


        }

        /**
         * Layout expressions in the row binding read the photo set here.
         */
        void bindPhoto(Photo photo) {
            binding.setPhoto(photo);
        }

        /**
         * A new dialog is built on every tap, with listeners that capture this photo and the
         * shared recorder fields.
         */
        private void showDialog(final Photo photo) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_display_image);

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.iv);
            final ImageView cancel = (ImageView) dialog.findViewById(R.id.cancelImg);
            final ImageView delete = (ImageView) dialog.findViewById(R.id.deleteImg);
            final ImageView recordVoice = (ImageView) dialog.findViewById(R.id.recordVoiceImg);
            final ImageView speaker = (ImageView) dialog.findViewById(R.id.speakerImg);
            final Chronometer timer = (Chronometer) dialog.findViewById(R.id.timer);

            PhotoViewAttacher pAttacher;
            // Attaching PhotoViewAttacher gives the image view pinch-zoom and pan.
            pAttacher = new PhotoViewAttacher(imageView);
            pAttacher.update();

            System.out.println("getImageName:" + photo.getImageName());
            System.out.println("getCreatedDateTime:" + photo.getCreatedDateTime());

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old voice note path is read and its file deleted before the images_voice
                    // row with this id is removed.
                    String path = db.getVoiceNoteFilePath(photo.getLocalId());
                    deletePreviousAudio(path);
                    // The local id is concatenated straight into the SQL text.
                    final String query = "DELETE FROM images_voice WHERE id=" + photo.getLocalId();
                    // A separate helper opens a writable database for this one statement and
                    // closes it afterwards.
                    DbHelper dbHelper = new DbHelper(context);
                    SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                    sqLiteDatabase.execSQL(query);
                    sqLiteDatabase.close();
                    File file = new File(photo.getLocalImageURL());
                    // The image file is deleted only if it exists; the toast appears only when the
                    // delete succeeds.
                    if (file.exists()) {
                        if (file.delete()) {
                            Toast.makeText(context, "File deleted successfully !", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // remove(Object) drops the first element equal to this photo, and
                    // notifyDataSetChanged rebinds the whole list.
                    data.remove(photo);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });

            speaker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback starts only when a file exists at the stored path; otherwise a
                    // toast reports that no note is available.
                    String path = db.getVoiceNoteFilePath(photo.getLocalId());
                    System.out.println("path:" + path);
                    File file = new File(path);
                    if (file.exists()) {
                        audioPlayer(path);
                    } else {
                        Toast.makeText(context, "Voice note is not available", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Setting a click listener makes the view clickable, so its own touch handling
            // consumes ACTION_DOWN and the touch listener below still receives UP and CANCEL even
            // though it returns false.
            recordVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            // Hold to record; releases shorter than one second discard the recording
            recordVoice.setOnTouchListener(new View.OnTouchListener() {
                // Time of the last press in milliseconds, compared on release to measure the hold.
                long start;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startRecording();
                            cancel.setVisibility(View.GONE);
                            timer.setVisibility(View.VISIBLE);
                            // Setting the base to now and restarting shows the chronometer
                            // counting from zero for each hold.
                            timer.setBase(SystemClock.elapsedRealtime());
                            timer.stop();
                            timer.start();
                            vibe.vibrate(100);
                            // Taken after startRecording, so recorder setup time is not counted in
                            // the hold.
                            start = System.currentTimeMillis();

                            break;

                        case MotionEvent.ACTION_UP:
                            // Holds of 1000 ms or more on a running recorder are kept; shorter
                            // ones, or ones whose recorder failed to start, are stopped and their
                            // file deleted.
                            long runTime = System.currentTimeMillis() - start;

                            if (runTime >= 1000 && recorder != null) {
                                stopRecording();
                                timer.setBase(SystemClock.elapsedRealtime());
                                timer.stop();
                                cancel.setVisibility(View.VISIBLE);
                                timer.setVisibility(View.GONE);
                                Toast.makeText(context, "Invoice note saved", Toast.LENGTH_SHORT).show();
                                System.out.println("voiceName:" + voiceName);
                                System.out.println("voicePath:" + voicePath);

                                // The previous note's path is fetched before the update, so the
                                // old file is removed and the new name and path replace it.
                                String path = db.getVoiceNoteFilePath(photo.getLocalId());
                                deletePreviousAudio(path);
                                db.updateVoiceNoteToLocal(voiceName, voicePath, photo.getLocalId());
                                String webKey = db.getWebKey(photo.getLocalId());
                                System.out.println("webKey:" + webKey);
                                // A photo that already has a web key is set to sync status "0"
                                // after its note changes.
                                if (webKey != null) {
                                    db.changeIsSyncedStatus(photo.getLocalId(), "0");
                                }
                            } else {
                                // stopRecording runs first so the recorder is released before
                                // cancelRecording deletes the file at voicePath.
                                stopRecording();
                                timer.setBase(SystemClock.elapsedRealtime());
                                timer.stop();
                                cancel.setVisibility(View.VISIBLE);
                                timer.setVisibility(View.GONE);
                                cancelRecording();
                                Toast.makeText(context, "Hold to record voice, release to save", Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("runTime:" + runTime);

                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled gesture, or the dialog going away mid-hold, discards
                            // the recording as a short hold does.
                            stopRecording();
                            timer.stop();
                            cancel.setVisibility(View.VISIBLE);
                            timer.setVisibility(View.GONE);
                            cancelRecording();
                            break;

                    }
                    // Returning false leaves the event to the view's own handling; see the click
                    // listener above.
                    return false;
                }
            });


            // Glide loads the image from its local path into the zoomable view.
            Glide.with(context).load(photo.getLocalImageURL()).into(imageView);


            dialog.show();

        }


        private boolean isDeviceConnectedToInternet() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Only logs whether the file was deleted, failed or was missing; the caller gets no
         * result.
         */
        private void deletePreviousAudio(String path) {
            System.out.println("deletePreviousAudio()");
            File file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file delete:=" + path);
                } else {
                    System.out.println("failed to delete file");
                }
            } else {
                System.out.println("file does not exist");
            }
        }

        /**
         * Deletes the file at voicePath, which is the path chosen by the most recent
         * startRecording.
         */
        private void cancelRecording() {
            System.out.println("cancelRecording()");
            File file = new File(voicePath);
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file delete:=" + voicePath);
                } else {
                    System.out.println("failed to delete file");
                }
            } else {
                System.out.println("file does not exist");
            }
        }


        /**
         * Builds the full output path under external storage BillSphere/InvoiceAudios and creates
         * the folders if needed. When company setup is done, the name is region, trade name and a
         * ddMMyyyyHHmmss timestamp joined by underscores, with whitespace removed: region "North
         * Side" and trade "Blue Shop" give NorthSide_BlueShop_ followed by 14 digits and ".3gp".
         * Otherwise the name starts with "BillSphere_".
         */
        private String getFilename() {
            String filepath = Environment.getExternalStorageDirectory().getPath();
            filepath = filepath + "/BillSphere";

            File file = new File(filepath, AUDIO_RECORDER_FOLDER);

            if (!file.exists()) {
                file.mkdirs();
            }

            String fileName = null;
            String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
            if (db.isCompanySetupDone()) {
                String regionName = db.getRegionName();
                regionName = regionName.replaceAll("\\s", "");
                String tradeName = db.getTradeName();
                tradeName = tradeName.replaceAll("\\s", "");
                fileName = regionName + "_" + tradeName + "_" + timeStamp + file_exts[currentFormat];
                // voiceName keeps the bare name for the database, while the returned value is the
                // absolute path.
                voiceName = fileName;
                System.out.println("PhotoListRVAdapter fileName:" + fileName);
                fileName = (file.getAbsolutePath() + "/" + fileName);
            } else {
                fileName = "BillSphere_" + timeStamp + file_exts[currentFormat];
                voiceName = fileName;
                System.out.println("PhotoListRVAdapter fileName:" + fileName);
                fileName = (file.getAbsolutePath() + "/" + fileName);
            }
            return (fileName);
        }

        /**
         * A new recorder is made for every press; source, format and encoder are set before the
         * output file and prepare, the order MediaRecorder requires.
         */
        private void startRecording() {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(output_formats[currentFormat]);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // voicePath is assigned before prepare, so cancelRecording has a path to delete even
            // when starting fails.
            voicePath = getFilename();
            System.out.println("getFilename:" + voicePath);
            recorder.setOutputFile(voicePath);
            recorder.setOnErrorListener(errorListener);
            recorder.setOnInfoListener(infoListener);

            // If prepare or start fails, the recorder is released and dropped, so the touch
            // handler keeps nothing on release.
            try {
                recorder.prepare();
                recorder.start();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
            }

        }

        /**
         * Safe to call repeatedly, since a null recorder is skipped. stop can throw when almost no
         * audio was captured; that exception is caught here and the recorder is released anyway.
         */
        private void stopRecording() {
            System.out.println("stopRecording()");
            try {
                if (null != recorder) {
                    recorder.stop();
                }
            } catch (Exception e) {
                System.out.println("Exception:" + e);
            } finally {
                if (null != recorder) {
                    // stop, reset, release, then null, even when stop throws: the recorder can't be
                    // reused after release, and nulling it stops a second call from touching it.
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                }
            }
        }


        private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {

            }
        };

        private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {

            }
        };

        /**
         * Each call creates its own MediaPlayer, which is released when playback completes or when
         * any step before start throws.
         */
        public void audioPlayer(String path) {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(path);
                // prepare runs synchronously on the calling thread before the completion listener
                // is set and playback starts.
                mp.prepare();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
                Toast.makeText(context, "Playing audio ", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                mp.release();
            }
        }


    }


}
