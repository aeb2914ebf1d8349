/*
 * Wraps Firebase Crashlytics calls so that their failures are written to the Android log instead
 * of being thrown. init checks that a FirebaseApp exists before it turns on collection, and it
 * records success in a volatile flag that isInitialized reports. setUserId, recordException and
 * log do not check that flag; each one catches its own exceptions. testCrash throws, blocks or
 * crashes the process on purpose to check that reports arrive.
 */
package com.example.f_retail.utils

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Firebase Crashlytics 封装工具类
 * 提供安全的崩溃上报、用户标识、自定义日志，带初始化状态检查
 */
object CrashlyticsHelper {

    private const val TAG = "CrashlyticsHelper"

    /**
     * Volatile makes a value written by init on one thread visible to readers on other threads.
     */
    @Volatile
    private var initialized = false

    /**
     * 检查 FirebaseApp 是否已初始化并开启 Crashlytics
     * @return true 表示可以安全使用 Crashlytics API
     */
    fun init(context: Context): Boolean {
        // Once the flag is true, later calls return at once without asking Firebase again.
        if (initialized) {
            Log.d(TAG, "Crashlytics already initialized, skip")
            return true
        }
        try {
            val apps = FirebaseApp.getApps(context)
            // With no FirebaseApp registered, Crashlytics has no app to attach to. The flag stays
            // false, so a later call can try again.
            if (apps.isEmpty()) {
                Log.w(TAG, "FirebaseApp not initialized, skip Crashlytics")
                return false
            }
            // 开启 Crashlytics 收集
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            initialized = true
            Log.i(TAG, "Firebase Crashlytics initialized successfully")
            return true
        } catch (e: Exception) {
            // Any exception from Firebase leaves initialized false and is reported as false
            // instead of being rethrown.
            Log.e(TAG, "init failed: ${e.message}", e)
            return false
        }
    }

    /**
     * 设置用户标识
     */
    fun setUserId(userId: String?) {
        try {
            // A null id is sent as an empty string.
            FirebaseCrashlytics.getInstance().setUserId(userId ?: "")
            Log.d(TAG, "setUserId: $userId")
        } catch (e: Exception) {
            Log.e(TAG, "setUserId failed: ${e.message}", e)
        }
    }

    /**
     * 记录非致命异常
     */
    fun recordException(throwable: Throwable, message: String? = null) {
        try {
            val crashlytics = FirebaseCrashlytics.getInstance()
            // The message is logged before the exception is recorded, so it appears in that
            // report's logs. Null or empty messages are skipped.
            if (!message.isNullOrEmpty()) {
                crashlytics.log(message)
            }
            crashlytics.recordException(throwable)
        } catch (e: Exception) {
            Log.e(TAG, "recordException failed: ${e.message}", e)
        }
    }

    /**
     * 记录自定义日志（上报到 Crashlytics 后台）
     */
    fun log(message: String) {
        try {
            FirebaseCrashlytics.getInstance().log(message)
        } catch (e: Exception) {
            Log.e(TAG, "log failed: ${e.message}", e)
        }
    }

    fun isInitialized(): Boolean = initialized

    /**
     * 测试 Crashlytics 连通性，触发测试崩溃
     * 仅在验证时使用
     *
     * @param type 崩溃类型: "exception" | "anr" | "native"
     */
    fun testCrash(type: String) {
        when (type) {
            "exception" -> {
                Log.i(TAG, "testCrash: throwing RuntimeException")
                throw Error("Crashlytics 验证: 原生 Java 崩溃")
            }
            "anr" -> {
                Log.i(TAG, "testCrash: triggering ANR")
                // Blocks the calling thread for 10 seconds. This only produces an ANR when it is
                // called on the main thread.
                Thread.sleep(10_000)
            }
            "native" -> {
                Log.i(TAG, "testCrash: triggering native crash")
                // 触发原生崩溃: 向地址 0 写入（SIGSEGV）
                val unsafeClass = Class.forName("sun.misc.Unsafe")
                val field = unsafeClass.getDeclaredField("theUnsafe")
                field.isAccessible = true
                // theUnsafe is a private static field, so it is made accessible and then read with
                // a null receiver.
                val unsafe = field.get(null)
                // Long::class.java is the primitive long type, which matches putLong(long address,
                // long value).
                val putLong = unsafeClass.getMethod("putLong", Long::class.java, Long::class.java)
                putLong.invoke(unsafe, 0L, 0L)
            }
            else -> Log.w(TAG, "testCrash: unknown type=$type")
        }
    }
}
