/*
 * Stand-in for Firebase Storage's pause listener (see FirebaseStorage); an upload here never pauses.
 */
package com.google.firebase.storage;

public interface OnPausedListener<T> {
    void onPaused(T snapshot);
}
