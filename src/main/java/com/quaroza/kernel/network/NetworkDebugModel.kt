/*
 * Records per-host network timing on each call from any thread and turns it into tracking events
 * when reported. It is active only for one package name. init waits once, using a Timer, and then
 * asks JobScheduler to run NetWorkDebugService every hour on any network. The track methods add to
 * one shared concurrent map, and reportToServer empties that map.
 */
package com.quaroza.kernel.network

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

import base.stock.data.NetWorkDebugItem
import base.stock.tools.component.AndroidUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.tigerkernel.R

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

/**
 * 记录网络请求的耗时信息，用于分析网络问题
 * 每隔 1 小时上报一次数据到服务器
 *
 */
object NetworkDebugModel {
    /**
     * Holds one item per host; any of the track methods can create it, and reportToServer removes
     * it.
     */
    private val map: ConcurrentHashMap<String, NetWorkDebugItem> = ConcurrentHashMap()

    fun init(context: Context) {
        if (!isEnable()) {
            return
        }
        // The delay equals the time since the value read from KernelPrefs, capped at 15 minutes
        // once it is over an hour: 20 minutes ago gives 20 minutes, and 2 hours ago gives 15
        // minutes.
        val lastReportTimeMs = KernelPrefs.updateNetworkReportTimeMs()
        var spanTime = System.currentTimeMillis() - lastReportTimeMs
        if (spanTime > 60 * 60 * 1000) {
            spanTime = 15 * 60 * 1000
        }
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // The job ID comes from a resource ID, so scheduling it again replaces the earlier
                // job instead of adding another one.
                val builder = JobInfo.Builder(R.id.net_work_debug,
                        ComponentName(context, NetWorkDebugService::class.java))
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                builder.setPeriodic(60 * 60 * 1000)
                val jobInfo = builder.build()
                val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                scheduler.schedule(jobInfo)
            }
        }, spanTime)
    }

    fun isEnable(): Boolean {
        return "com.quaroza.stock.global" == AndroidUtil.getPackageName()
    }

    /**
     * putIfAbsent makes racing callers for a new host share whichever item was stored first, so no
     * timing is lost. The other track methods follow the same pattern.
     */
    fun trackConnectionSuccess(host: String, durationMs: Long) {
        var item: NetWorkDebugItem? = map[host]
        if (item == null) {
            item = NetWorkDebugItem()
            val existing = map.putIfAbsent(host, item)
            if (existing != null) item = existing
        }
        item.onConnectSuccess(durationMs)
    }

    fun trackConnectionFailed(host: String, durationMs: Long, errorMessage: String) {
        var item: NetWorkDebugItem? = map[host]
        if (item == null) {
            item = NetWorkDebugItem()
            val existing = map.putIfAbsent(host, item)
            if (existing != null) item = existing
        }
        item.onConnectFailed(durationMs, errorMessage)
    }

    fun trackReceiveResponse(host: String, durationMs: Long) {
        var item = map[host]
        if (item == null) {
            item = NetWorkDebugItem()
            val existing = map.putIfAbsent(host, item)
            if (existing != null) item = existing
        }
        item.onReceiveResponse(durationMs)
    }

    fun reportToServer() {
        for ((host, item) in map.entries) {
            // remove(key, value) succeeds for only one caller, so each item is reported once, and
            // a host whose item was replaced in the meantime is skipped.
            if (!map.remove(host, item)) continue
            // The item's map is copied so that the host can be added to it.
            val params = item.toTrackMap().toMutableMap()
            params["host"] = host
            val properties = JSONObject(params)
            TrackUtils.onCommonEvent("appNetwork", properties)
        }
    }
}
