/*
 * Stand-in for Firebase Storage's reference to a path (see FirebaseStorage).
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putBytes(byte[] bytes) {
        return upload(bytes, null, new StorageMetadata.Builder().build());
    }

    /** A file that cannot be read makes the task fail. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        try {
            InputStream in = new FileInputStream(uri.getPath());
            try {
                return upload(null, in, metadata);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    private UploadTask upload(byte[] bytes, InputStream in, StorageMetadata metadata) {
        // The bytes go to a local file under the temp folder at once, on the calling thread,
        // whereas Firebase sends them to its server in the background.
        File target = new File(storage.folder, path);
        try {
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                if (bytes != null) {
                    out.write(bytes);
                } else {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                out.close();
            }
            metadata.downloadUrl = Uri.fromFile(target);
            return new UploadTask(new UploadTask.TaskSnapshot(target.length(), metadata), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }
}
