// Stand-in for Firebase (not served here): no Firebase project is configured in this build, so
// there are no Firebase apps and crash reporting stays off.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
