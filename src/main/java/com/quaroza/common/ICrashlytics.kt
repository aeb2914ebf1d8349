/*
 * Abstraction over a crash-reporting backend. It covers leveled logging, exception recording,
 * custom keys and a user id, an on/off switch, and creation of ITrace instances for custom
 * tracing.
 */
package com.quaroza.common

import android.content.Context

interface ICrashlytics {

    fun log(level: Int, message: String?)

    fun recordException(throwable: Throwable?)

    /**
     * 自定义 key-value
     */
    fun setCustomKey(key: String, value: String?)

    /**
     * 自定义 userId
     */
    fun setUserId(userId: String?)

    fun testIt(context: Context)

    /**
     * 是否可用
     */
    fun enable(enable: Boolean)

    /**
     * 自定义追踪
     */
    fun createCustomTrace(traceName: String): ITrace
}
