package com.example.f_retail

import android.content.Context
import com.pingan.spartasdk.SpartaNativeHandler
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the Sparta device-information SDK's native library (libSparta), built for Android
 * devices only: the class loads no library, and its native calls answer with the device information
 * that the SDK's Java side has collected, as JSON, where the library would add its own and encode it.
 */
@Implements(SpartaNativeHandler::class)
class ShadowSpartaNativeHandler {
    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }

        @JvmStatic
        @Implementation
        fun getBasicInfo(context: Context, basic: JSONObject): String = basic.toString()

        @JvmStatic
        @Implementation
        fun startWithOptions(context: Context, downJson: JSONObject, collectMode: Int, obj: Any?): String = downJson.toString()

        @JvmStatic
        @Implementation
        fun commonSignTransfer(json: JSONObject): String = json.toString()
    }
}
