/*
 * Names the two account segments, futures and securities, and maps each to localized labels
 * fetched through ResourceUtil each time a method runs.
 */
package base.stock.tiger.trade.model

import base.stock.tiger.trade.R
import base.stock.tools.ResourceUtil

enum class FutureSegment(val value: String) {
    FUT("FUT"), SEC("SEC");

    fun getName(): String {
        return when (this) {
            FUT -> ResourceUtil.getString(R.string.common_futures)
            SEC -> ResourceUtil.getString(R.string.common_securities)
        }
    }

    /**
     * Picks the demo label when isPaper is true and the prime label otherwise, so SEC with isPaper
     * false yields common_prime_securities_segment.
     */
    fun getAccountNameWithStd(isPaper: Boolean): String {
        return when (this) {
            FUT -> {
                if (isPaper) {
                    ResourceUtil.getString(R.string.common_demo_futures_segment)
                } else {
                    ResourceUtil.getString(R.string.common_prime_futures_segment)
                }
            }
            SEC -> {
                if (isPaper) {
                    ResourceUtil.getString(R.string.common_demo_securities_segment)
                } else {
                    ResourceUtil.getString(R.string.common_prime_securities_segment)
                }
            }
        }
    }

    fun getAccountName(): String {
        return when (this) {
            FUT -> ResourceUtil.getString(R.string.common_future_segment)
            SEC -> ResourceUtil.getString(R.string.common_security_account)
        }
    }

    companion object {

        /**
         * Returns the opposite segment, e.g. SEC gives FUT; the when has no else branch, so a new
         * constant will not compile until it is handled here.
         */
        fun toAnother(segment: FutureSegment): FutureSegment {
            return when (segment) {
                SEC -> FUT
                FUT -> SEC
            }
        }
    }
}
