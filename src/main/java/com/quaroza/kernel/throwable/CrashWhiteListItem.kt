/*
 * Holds one whitelist entry's filters and actions. The getter is renamed so Java callers don't
 * clash with getClass().
 */
package com.quaroza.kernel.throwable

data class CrashWhiteListItem(
    val app_version: List<String>,
    @get:JvmName("getClass_2")
    val `class`: String,
    val clear_cache: Int,
    val finish_page: Int,
    val message: String,
    val model: List<String>,
    val os_version: List<String>,
    val stack: List<String>,
    val toast: String
)
