package com.quaroza.kernel.utils

import base.stock.tools.L
import java.util.ArrayDeque

/**
 * Records the quote connection's performance: one entry per connect, request or downgrade with
 * the server or topic, the result code, the time it took and the payload sizes. The latest
 * [MAX_RECORDS] entries are kept.
 */
object QuoteTrackModel {

    const val MAX_RECORDS = 200

    data class TrackData(
        val time: Long, val target: String, val action: String, val code: String, val costTime: String,
        val extra1: String, val extra2: String, val extra3: String, val requestSize: String, val responseSize: String,
    )

    private val records = ArrayDeque<TrackData>()

    @JvmStatic
    fun addTrackData(
        time: Long, target: String?, action: String?, code: String?, costTime: String?,
        extra1: String?, extra2: String?, extra3: String?, requestSize: String?, responseSize: String?,
    ) {
        val data = TrackData(time, target ?: "", action ?: "", code ?: "", costTime ?: "", extra1 ?: "", extra2 ?: "",
            extra3 ?: "", requestSize ?: "", responseSize ?: "")
        synchronized(records) {
            if (records.size >= MAX_RECORDS) records.removeFirst()
            records.addLast(data)
        }
        L.d("QuoteTrack", data.toString())
    }

    @JvmStatic
    fun getTrackData(): List<TrackData> = synchronized(records) { records.toList() }
}
