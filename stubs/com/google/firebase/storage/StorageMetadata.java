/*
 * Stand-in for Firebase Storage's file metadata (see FirebaseStorage).
 */
package com.google.firebase.storage;

import android.net.Uri;

public class StorageMetadata {

    String contentType;
    Uri downloadUrl;

    public Uri getDownloadUrl() {
        return downloadUrl;
    }

    public static class Builder {

        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
