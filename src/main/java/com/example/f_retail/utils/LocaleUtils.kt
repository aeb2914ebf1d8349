/*
 * Maps the app's language codes to Locale objects and applies them in one of two ways: app-wide
 * through AppCompatDelegate, or by building a Context whose configuration carries the locale. Both
 * paths go through toLocale, so an unrecognised code falls back to Chinese for mainland China.
 */
package com.example.f_retail.utils

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * 语言 code -> Locale 转换工具
 * - 统一使用 setApplicationLocales() + LocaleListCompat
 */
object LocaleUtils {
    /**
     * "en" and "en_US" both give a language-only English locale, and "zh" is the same as "zh_CN".
     * For example, "fr" yields zh-CN.
     */
    fun toLocale(lang: String): Locale = when (lang) {
        "en" -> Locale("en")
        "en_US" -> Locale("en")
        "zh" -> Locale("zh", "CN")
        "zh_CN" -> Locale("zh", "CN")
        "zh_HK" -> Locale("zh", "HK")
        else -> Locale("zh", "CN")
    }

    /**
     * 通过 AppCompatDelegate 设置 per-app locale（与当前设置相同时不重复设置）
     */
    fun setApplicationLocale(lang: String) {
        val locale = toLocale(lang)
        val localeList = LocaleListCompat.create(locale)
        // The list comparison skips the call when nothing changed, because setting app locales can
        // recreate running activities.
        if (AppCompatDelegate.getApplicationLocales() != localeList) {
            AppCompatDelegate.setApplicationLocales(localeList)
        }
    }

    /**
     * 为指定 Context 生成带语言配置的新 Context
     * @param context 基础上下文（Activity 或 Application）
     * @param lang 语言代码
     * @return 包含正确语言配置的新 Context
     */
    fun setAppLocale(context: Context, lang: String): Context {
        val locale = toLocale(lang)
        // This also changes the JVM-wide default locale, which affects formatting across the whole
        // process, not just the returned Context.
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        // The passed context is left unchanged. Callers must use the returned Context to see the
        // new locale.
        return context.createConfigurationContext(config)
    }
}
