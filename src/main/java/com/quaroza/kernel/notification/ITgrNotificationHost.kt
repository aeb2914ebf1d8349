/*
 * Implemented by a Context that TgrNotificationUtils forwards notification priorities to, and that
 * takes focus changes and notifications.
 */
package com.quaroza.kernel.notification

import com.quaroza.kernel.data.TigerNotification

interface ITgrNotificationHost {

    /**
     * 设置通知的展示优先级，参考TgrNotificationUtils
     */
    fun setNotificationPriority(priority: Int)

    /**
     * 当Host的focus发生了变化
     */
    fun onNotificationHostFocusChanged(hasFocus: Boolean)

    fun setTgrNotification(notification: TigerNotification)

}
