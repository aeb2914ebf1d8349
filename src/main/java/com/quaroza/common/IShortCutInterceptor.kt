/*
 * Takes a context and a nullable key, and returns a Boolean for a shortcut start.
 */
package com.quaroza.common

import android.content.Context

interface IShortCutInterceptor {
    fun start(context: Context, key: String?): Boolean
}
