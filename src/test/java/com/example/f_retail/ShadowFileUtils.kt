package com.example.f_retail

import android.os.FileUtils
import java.io.FileOutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric runs SharedPreferences.apply() to its end on the caller's thread, and the write then
 * syncs the preference file to disk; a device writes in the background and coalesces. The tests keep
 * the write and skip the sync, so code that applies many values in a row (the chart indicators that a
 * config stores one by one) does not hold the thread for seconds.
 */
@Implements(FileUtils::class)
class ShadowFileUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun sync(stream: FileOutputStream?): Boolean = true
    }
}
