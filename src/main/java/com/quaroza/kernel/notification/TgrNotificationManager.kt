/*
 * Holds the latest TigerNotification in one slot and announces each arrival with an
 * Event.TIGER_NOTIFICATION broadcast. Receivers then read it or consume it. The manager also
 * counts started activities to detect when the app enters or leaves the foreground, and passes
 * that to registered callbacks. instance stays null until init runs with the Application.
 */
package com.quaroza.kernel.notification

import android.app.Activity
import android.app.Application

import base.stock.consts.Event
import base.stock.tools.component.ActivityUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.TigerNotification

import kotlin.jvm.JvmStatic

/**
 * 管理通知，并在应用切到前台/后台时通知回调
 *
 */
class TgrNotificationManager constructor(app: Application) {

    /**
     * A single slot: a newer arrival overwrites a notification nobody has consumed yet.
     */
    private var notificationT: TigerNotification? = null

    init {
        app.registerActivityLifecycleCallbacks(object : ActivityUtil.SimpleActivityLifecycleCallbacks() {
            // Android starts the next activity before stopping the previous one, so the count goes
            // 1→2→1 when switching and fires nothing. Only 0→1 and 1→0 fire.
            private var startedCount = 0

            override fun onActivityStarted(activity: Activity) {
                startedCount++
                if (startedCount == 1) {
                    onAppResume()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                startedCount--
                if (startedCount == 0) {
                    onAppStop()
                }
            }
        })
    }

    private val managerCallbacks = mutableListOf<TgrNotificationManagerCallbacks>()

    private fun onAppResume() {
        managerCallbacks.forEach {
            it.onAppResume()
        }
    }

    private fun onAppStop() {
        managerCallbacks.forEach {
            it.onAppStop()
        }
    }

    /**
     * Null callbacks and callbacks already registered are ignored, so each one is called once per
     * event.
     */
    fun registerManagerCallbacks(callback: TgrNotificationManagerCallbacks?) {
        if (callback != null && !managerCallbacks.contains(callback)) {
            managerCallbacks.add(callback)
        }
    }

    fun unregisterManagerCallbacks(callback: TgrNotificationManagerCallbacks?) {
        if (callback != null) {
            managerCallbacks.remove(callback)
        }
    }

    /**
     * The notification is stored before the broadcast, so receivers can read it right away.
     */
    fun onNotificationArrived(notification: TigerNotification) {
        notificationT = notification
        val intent = IntentUtil.makeIntent(Event.TIGER_NOTIFICATION)
        BroadcastUtil.sendBroadcast(intent)
    }

    fun getNotification(): TigerNotification? {
        return notificationT
    }

    /**
     * Returns the notification and clears the slot, so a second call returns null until another
     * notification arrives.
     */
    fun consumeNotification(): TigerNotification? {
        val temp = notificationT
        notificationT = null
        return temp
    }

    /**
     * Both methods have empty defaults, so implementers override only the event they need.
     */
    interface TgrNotificationManagerCallbacks {

        fun onAppResume() {}

        fun onAppStop() {}

    }

    companion object {
        @JvmStatic
        var instance: TgrNotificationManager? = null

        /**
         * Calling init again replaces instance, but the earlier manager stays registered for
         * lifecycle events.
         */
        @JvmStatic
        fun init(app: Application) {
            instance = TgrNotificationManager(app)
        }
    }
}
