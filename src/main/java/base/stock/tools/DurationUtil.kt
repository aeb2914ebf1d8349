package base.stock.tools

import android.os.SystemClock

import java.util.HashMap

class DurationUtil {
    companion object {
        private val elapsedRealtimes = HashMap<String, Long>()

        /**
         * Throttles by key. With duration 1000, a last pass at 5000 and a call at 5600, it returns
         * false and leaves the stamp unchanged; at 6000 it returns true and stamps 6000.
         */
        @Synchronized
        fun moreThan(key: String, duration : Long): Boolean {
            // Off the online version, it always returns true and records nothing.
            if (Volatiles.isOnlineVersion()) {
                val elapsedRealtime : Long? = elapsedRealtimes[key]
                if (elapsedRealtime != null && SystemClock.elapsedRealtime() - elapsedRealtime < duration) {
                    return false
                }
                elapsedRealtimes[key] = SystemClock.elapsedRealtime()
            }
            return true
        }
    }
}
