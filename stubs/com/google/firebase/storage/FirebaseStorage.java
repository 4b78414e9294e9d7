/*
 * Stand-in for Firebase Storage, a service that is not reached here: a small working replacement
 * that keeps each upload as a file under <java.io.tmpdir>/firebase-storage, at the reference's
 * path, and answers with that file's Uri as the download URL.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    final File folder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
