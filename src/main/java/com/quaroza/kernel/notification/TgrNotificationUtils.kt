/*
 * Defines notification priority levels and forwards a chosen level to the Context only when it
 * implements ITgrNotificationHost; otherwise it does nothing.
 */
package com.quaroza.kernel.notification

import android.content.Context

import kotlin.jvm.JvmStatic

class TgrNotificationUtils {

    companion object {

        const val PRIORITY_START_UP = 1
        const val PRIORITY_QUOTE = 2
        const val PRIORITY_FINGER_PRINT = 3
        const val PRIORITY_TRADE = 4
        const val PRIORITY_HIGH = 5
        /**
         * The lowest Int, so it sorts below every other level, including PRIORITY_LOW at 0.
         */
        const val PRIORITY_NONE = Integer.MIN_VALUE
        const val PRIORITY_LOW = 0

        @JvmStatic
        fun setNotificationPriority(context: Context, priority: Int) {
            if (context is ITgrNotificationHost) {
                context.setNotificationPriority(priority)
            }
        }
    }

}
