/*
 * Stand-in for the Firebase Realtime Database, a server that is not reached here: a small working
 * replacement that keeps the whole tree in memory for the process. Each node is a map of child
 * names to nodes or plain values.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final Map<String, Object> root = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
