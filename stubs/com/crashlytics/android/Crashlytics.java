/*
 * Stand-in for Crashlytics, a crash-reporting service that no registry serves: crash() crashes the
 * app, and nothing is reported anywhere.
 */
package com.crashlytics.android;

public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public void crash() {
        throw new RuntimeException("This is a crash");
    }
}
