/*
 * Lazily initialises the Sparta SDK and caches its response string, refreshing it at most once a
 * minute while phone, location and sensor collection stay disabled.
 */
package com.example.f_retail.sdk

import android.content.Context
import android.text.TextUtils

import com.pingan.spartasdk.PrivacyManager
import com.pingan.spartasdk.StaticSpartaHandler

object SpartaHelper {
    private const val TAG = "SpartaHelper"
    /**
     * Guards init so the SDK handler is initialised only on the first call.
     */
    private var isInit: Boolean = false
    private var mSpartInfo: String = ""
    private var mLastTime: Long = 0

    private fun getPrivacyManager(): PrivacyManager {
        return PrivacyManager.Options()
            .forbidCollectPhone()
            .forbidCollectLocation()
            .forbidCollectSensor()
            .create()
    }


    fun init(context: Context) {
        if (!isInit) {
            isInit = true
            StaticSpartaHandler.getInstance().init(context)
        }
    }

    fun getSpartaInfo(context: Context): String {

        try {
            val currentTimeSeconds = System.currentTimeMillis() / 1000
            // Refreshes when nothing is cached or more than 60 seconds have passed; the timestamp
            // is updated before the SDK call, so a filled cache waits a minute even after a
            // failure, while an empty cache retries on every call.
            if (TextUtils.isEmpty(mSpartInfo) || currentTimeSeconds - mLastTime > 60) {
                mLastTime = currentTimeSeconds
                init(context)
                val responsed = StaticSpartaHandler.getInstance()
                    .getResponsed(getPrivacyManager())
                // An empty response keeps the previous value, so callers may receive an empty
                // string until a first success.
                if (!TextUtils.isEmpty(responsed)) {
                    mSpartInfo = responsed
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mSpartInfo
    }
}
