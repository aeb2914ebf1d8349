package com.example.f_retail

import android.content.Context
import com.tencent.mmkv.MMKV
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * MMKV's store is a native library built for Android devices only, so on the JVM its set-up only
 * makes the folder it would use; the SDK's start then goes on as on a device.
 */
@Implements(MMKV::class)
class ShadowMMKV {
    companion object {
        @JvmStatic
        @Implementation
        fun initialize(context: Context): String =
            File(context.filesDir, "mmkv").apply { mkdirs() }.absolutePath
    }
}
