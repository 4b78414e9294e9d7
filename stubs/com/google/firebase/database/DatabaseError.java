/*
 * Stand-in for the Firebase Realtime Database's error (see FirebaseDatabase); the in-memory tree
 * never cancels a read.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
