/*
 * Describes one pause option as an offDay code plus a resumeDate timestamp. The code uses 0 for
 * active and -1 for open-ended, and shows any other value as a day count; the two getters turn
 * this into display text.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

data class TigerVaultAutoSweepPause(
    val offDay: Int = 0,
    val resumeDate: Long = 0
) {
    fun getPauseText(): String {
        return when (offDay) {
            0 -> {
                ResourceUtil.getString(R.string.common_activated)
            }
            -1 -> {
                ResourceUtil.getString(R.string.common_sustained_pause)
            }
            else -> {
                ResourceUtil.getString(R.string.common_xdays_off, offDay)
            }
        }
    }

    /**
     * Only -1 skips the date, so resumeDate is formatted even when offDay is 0.
     */
    fun getResumedText(): String {
        return if (offDay == -1) {
            ResourceUtil.getString(R.string.common_manually_restored_anytime)
        } else {
            ResourceUtil.getString(R.string.common_xresume_buying, TimeUtil.toDateWithDash(resumeDate))
        }
    }
}
