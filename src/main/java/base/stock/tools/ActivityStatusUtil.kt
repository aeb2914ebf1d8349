package base.stock.tools

import android.app.Activity

class ActivityStatusUtil {
    companion object {
        fun Activity.isActive(): Boolean = !this.isFinishing && !this.isDestroyed
    }
}
