/*
 * Callback returning a brand name for an app language, or null.
 */
package com.quaroza.common

interface IBrandNameCallBack {
    fun getBrandName(appLanguage: String): String?
}
