/*
 * Stand-in for Firebase Storage's upload task (see FirebaseStorage). The bytes are already stored
 * when the task is made; each listener is called on the main looper, after the current work.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class UploadTask {

    private final TaskSnapshot snapshot;
    private final Exception failure;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UploadTask(TaskSnapshot snapshot, Exception failure) {
        this.snapshot = snapshot;
        this.failure = failure;
    }

    public UploadTask addOnProgressListener(final OnProgressListener<TaskSnapshot> listener) {
        // Progress is reported once, already complete, whereas Firebase reports it repeatedly as
        // bytes are sent.
        if (snapshot != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(snapshot);
                }
            });
        }
        return this;
    }

    public UploadTask addOnPausedListener(OnPausedListener<TaskSnapshot> listener) {
        // The listener is ignored because nothing pauses here, whereas Firebase calls it when an
        // upload is paused.
        return this;
    }

    public UploadTask addOnFailureListener(final OnFailureListener listener) {
        if (failure != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(failure);
                }
            });
        }
        return this;
    }

    public UploadTask addOnSuccessListener(final OnSuccessListener<TaskSnapshot> listener) {
        if (snapshot != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(snapshot);
                }
            });
        }
        return this;
    }

    public static class TaskSnapshot {

        private final long bytes;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytes, StorageMetadata metadata) {
            this.bytes = bytes;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        public Uri getDownloadUrl() {
            return metadata.downloadUrl;
        }
    }
}
