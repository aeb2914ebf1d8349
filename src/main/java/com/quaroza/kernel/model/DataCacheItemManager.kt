/*
 * Caches one value per key in memory, loaded lazily from KernelPrefs as JSON and valid only while
 * its uuid and trade status id match the current ones. Saves always update memory but reach
 * preferences at most once per DURATION, except when a new item is created.
 */
package com.quaroza.kernel.model

import android.os.SystemClock

import base.stock.tools.GsonHelper

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.DataCacheItem
import com.quaroza.kernel.oauth.AccountKernelModel

import java.lang.reflect.Type

import kotlin.math.abs

class DataCacheItemManager<T>(private val cacheKey: String, private val type: Type) {
    private var inited = false
    /**
     * Starting at -DURATION makes the first save's elapsed-time check pass, as now + DURATION >=
     * DURATION.
     */
    private var writeTimestamp = -DURATION
    private var cacheItem: DataCacheItem<T>? = null

    fun getData(): T? {
        if (!inited) {
            inited = true
            val content: String? = KernelPrefs.getDataCache(cacheKey)
            if (!content.isNullOrEmpty()) {
                cacheItem = GsonHelper.fromJson(content, type)
            }
        }
        if (isInvalid()) {
            return null
        }
        return cacheItem?.data
    }

    private fun isInvalid(): Boolean {
        return cacheItem == null
                || cacheItem!!.uuid != AccountKernelModel.getUuid()
                || cacheItem!!.statusUniqueId != KernelService.getTradeService().getCurrentStatus().uniqueId
    }

    fun saveData(data: T?) {
        inited = true
        if (cacheItem == null || isInvalid()) {
            cacheItem = DataCacheItem()
            writeTimestamp = -DURATION
        }
        cacheItem?.uuid = AccountKernelModel.getUuid()
        cacheItem?.statusUniqueId = KernelService.getTradeService().getCurrentStatus().uniqueId
        cacheItem?.data = data
        // E.g. written at 100000 ms, a save at 400000 ms stays in memory only, since 300000 is
        // under 600000.
        if (abs(SystemClock.elapsedRealtime() - writeTimestamp) >= DURATION) {
            writeTimestamp = SystemClock.elapsedRealtime()
            KernelPrefs.setDataCache(cacheKey, GsonHelper.toJson(cacheItem))
        }
    }

    companion object {
        /**
         * 600000 ms, ten minutes.
         */
        private const val DURATION = (1000 * 60 * 10).toLong()
    }
}
