package com.example.f_retail

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.quaroza.stock.sdk.SimpleModuleApp
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor

/**
 * The application: starts the brokerage SDK through SimpleModuleApp, keeps the one Flutter engine
 * that every Flutter host activity shows, and tracks the open pages.
 */
open class RetailApplication : Application() {

    private val sdkApp = SimpleModuleApp()

    override fun attachBaseContext(base: Context) {
        // The SDK reads its stores through this application, so the base is attached first. It
        // checks the process, sets up storage and logging; the font scale it sets on each page.
        // This app embeds the SDK for a business client (to-B), whose logs it keeps apart.
        super.attachBaseContext(base)
        sdkApp.attachApplication(this, base, true)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(PageTracker)
        sdkApp.onCreate(this)
        // Warmed once here, so each host activity attaches to a running engine.
        shareFlutterEngine = FlutterEngine(this)
        shareFlutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
    }

    /** Closes every open page, the newest first (the account may no longer use the app). */
    fun finishAllActivitys() {
        pages.reversed().forEach { it.finish() }
    }

    /** Keeps pages in the order the activities were created; a destroyed one leaves. */
    private object PageTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            pages.add(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            pages.remove(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        /** The Flutter host activities (MainActivity, TestActivity), added and removed by them. */
        @JvmField
        val activityList = ArrayList<Activity>()

        /** Every open activity; the last one is the page on top. */
        @JvmField
        val pages = ArrayList<Activity>()

        /** Set from Flutter before it opens a page that must keep the engine; one resume uses it. */
        @JvmField
        var stopEnginReUse = false

        /** The language Flutter chose: "en_US", "zh_CN" or "zh_HK". */
        @JvmField
        var currentLanguage = "zh_HK"

        @get:JvmName("shareEngine")
        lateinit var shareFlutterEngine: FlutterEngine

        @get:JvmName("application")
        lateinit var instance: RetailApplication

        fun getActivityList(): ArrayList<Activity> = activityList

        fun getPages(): ArrayList<Activity> = pages

        fun getShareFlutterEngine(): FlutterEngine = shareFlutterEngine

        fun getInstance(): RetailApplication = instance

        fun getCurrentLanguage(): String = currentLanguage

        fun setCurrentLanguage(language: String) {
            currentLanguage = language
        }

        fun setStopEnginReUse(stop: Boolean) {
            stopEnginReUse = stop
        }
    }
}
