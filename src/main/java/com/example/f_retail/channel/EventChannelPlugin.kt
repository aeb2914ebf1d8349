/*
 * Forwards the key extra of Event.STOCK_DETAIL_DATA broadcasts to Dart over the
 * "TigerPluginsEvent" event channel of the shared Flutter engine. configureEventChannel creates
 * the channel and installs the stream handler. A broadcast receiver exists only between onListen
 * and onCancel, and unregister tears it down. preReceiveTime throttles the forwarding.
 */
package com.example.f_retail.channel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import com.example.f_retail.RetailApplication
import com.example.f_retail.utils.Utils
import io.flutter.plugin.common.EventChannel

class EventChannelPlugin(private val activity: Activity) {
    var eventSink: EventChannel.EventSink? = null
    val Tag = "TigerSdkPlugin"
    private var broadcastReceiver: MyBroadcastReceiver? = null
    private var channel: EventChannel? = null
    /**
     * Time of the last forwarded broadcast in milliseconds; starting at 0 lets the first broadcast
     * through.
     */
    var preReceiveTime: Long = 0

    /** 注册 EventChannel 插件 */
    fun registerPlugin() {
        val binaryMessenger = RetailApplication.shareFlutterEngine.dartExecutor.binaryMessenger
        channel = EventChannel(binaryMessenger, "TigerPluginsEvent")
        Utils.log(Tag, "注册广播，channel")
    }

    /** 配置 EventChannel */
    fun configureEventChannel() {
        registerPlugin()
        channel?.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                // Drops any receiver left from an earlier listen so that only one is registered at
                // a time.
                unregister()
                Utils.log(Tag, "注册广播，开始监听")
                eventSink = events
                broadcastReceiver = MyBroadcastReceiver(events)
                BroadcastUtil.registerReceiver(Event.STOCK_DETAIL_DATA, broadcastReceiver)
            }

            override fun onCancel(arguments: Any?) {
                Utils.log(Tag, "取消监听,注销广播")
                unregister()
            }
        })
    }

    /** 注销广播接收器 */
    fun unregister() {
        try {
            if (broadcastReceiver != null) {
                Utils.log(Tag, "关闭广播，结束监听")
                BroadcastUtil.unregisterReceiver(broadcastReceiver)
            }
        } catch (e: Exception) {
            //ignore
        }
        // Cleared even when unregistering throws, because that error is swallowed.
        broadcastReceiver = null
    }

    /** 内部广播接收器，1 秒内最多转发一次 */
    inner class MyBroadcastReceiver(private val sink: EventChannel.EventSink) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (eventSink != null) {
                val nowTime = System.currentTimeMillis()
                // Broadcasts at 0, 400 and 1100 ms forward the first and the third: 400 is within
                // 1000 ms of 0, and a dropped broadcast does not move preReceiveTime.
                if (nowTime - preReceiveTime < 1000) return
                preReceiveTime = nowTime
                val key = intent?.getStringExtra("key")
                sink.success(key)
            }
        }
    }
}
