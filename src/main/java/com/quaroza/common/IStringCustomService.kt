/*
 * Looks up a custom string for a TTSDKStringCustomType key, or null.
 */
package com.quaroza.common

interface IStringCustomService {
    fun getCustomString(key: TTSDKStringCustomType): String?
}
