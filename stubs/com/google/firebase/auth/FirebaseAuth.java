/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: the signed-in
 * user is kept in memory for the process. There is no SMS step; signing in a phone number gives it
 * a new user id.
 */
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public FirebaseUser signInWithPhoneNumber(String phoneNumber) {
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), phoneNumber);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
