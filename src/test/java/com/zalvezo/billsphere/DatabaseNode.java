/*
 * Reads one database path and returns its value to the test at once. It registers a single-value
 * listener, idles the main looper so the callback can run, and returns what onDataChange converted
 * to the requested type.
 */
package com.zalvezo.billsphere;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowLooper;

/** Reads a node of the database stand-in as the app's listeners do. */
class DatabaseNode {

    static <T> T read(String path, final Class<T> type) {
        // A one-element array lets the anonymous listener store a result that the enclosing method
        // can return.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        // If onDataChange has not run once the looper is idle, or onCancelled ran instead,
        // value[0] is still null and null is returned.
        return type.cast(value[0]);
    }
}
