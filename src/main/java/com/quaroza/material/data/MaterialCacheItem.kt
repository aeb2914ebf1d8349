/*
 * Pairs a popup item with a deadline five minutes after construction, measured on the
 * elapsed-realtime clock.
 */
package com.quaroza.material.data

import android.os.SystemClock

import com.quaroza.kernel.data.StreamPopupItem

class MaterialCacheItem(val item: StreamPopupItem) {
    var expireTime = SystemClock.elapsedRealtime() + DURATION

    val isExpired get() = SystemClock.elapsedRealtime() > expireTime

    companion object {
        const val DURATION = 5 * 60 * 1000L
    }
}
