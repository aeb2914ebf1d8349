// Stand-in for Firebase Crashlytics (a crash-reporting service that can't be had here): it
// writes what would be reported to the log, and only while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(String identifier) {
        report("user id: " + identifier, null);
    }

    public void log(String message) {
        report(message, null);
    }

    public void recordException(Throwable throwable) {
        report("non-fatal", throwable);
    }

    private void report(String message, Throwable throwable) {
        if (collectionEnabled) {
            Log.i(TAG, message, throwable);
        }
    }
}
