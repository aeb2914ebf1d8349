package base.stock.tools

import android.app.Activity

class ActivityStatusUtil {
    companion object {
        fun Activity.isActive(): Boolean = !this.isFinishing && !this.isDestroyed

        /** The same check in plain call form; named apart on the JVM from the extension. */
        @JvmName("isActivityActive")
        fun isActive(activity: Activity): Boolean = activity.isActive()
    }
}
