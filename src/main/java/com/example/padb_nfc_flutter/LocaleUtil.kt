/*
 * Returns a context whose resources use the locale picked by a language code, leaving the given
 * context unchanged.
 */
package com.example.padb_nfc_flutter

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * 切換語言
 */
object LocaleUtil {

    /**
     * wrap context
     *
     * @param languageCode zh_HK|zh_CN|en_US
     * @return wrapped context
     */
    fun wrapContext(context: Context?, languageCode: String): Context? {
        if (languageCode.isEmpty()) {
            return context
        }

        return if (context != null) {
            // Any other code falls back to English, for example en_US or an unknown value.
            val locale = when (languageCode) {
                "zh_HK" -> Locale.TRADITIONAL_CHINESE
                "zh_CN" -> Locale.SIMPLIFIED_CHINESE
                else -> {
                    Locale.ENGLISH
                }
            }
            // The configuration is copied so the original context's configuration is not modified.
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            context.createConfigurationContext(configuration)
        } else {
            context
        }
    }
}
