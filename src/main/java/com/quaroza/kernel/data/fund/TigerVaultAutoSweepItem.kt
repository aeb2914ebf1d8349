/*
 * Holds one auto-sweep entry on top of the inherited fund fields, with its id, available amount,
 * candidate funds and pause options. Its pause state lives in offDay and resumeDate: updatePause
 * copies them from a chosen TigerVaultAutoSweepPause, and getPauseText and isActive read offDay
 * back.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

class TigerVaultAutoSweepItem : TigerVaultFunds() {
    var id: Long = 0
        private set
    var availableAmount: Double = 0.0
        private set
    var funds: List<TigerVaultFunds>? = null
        private set
    var pauseDays: List<TigerVaultAutoSweepPause>? = null
        private set
    /**
     * An offDay of 0 means active and -1 means a pause with no end; any other value is shown as a
     * number of days.
     */
    var offDay: Int = 0
    var resumeDate: Long = 0L

    fun updatePause(data: TigerVaultAutoSweepPause) {
        offDay = data.offDay
        resumeDate = data.resumeDate
    }

    fun getPauseText(): String {
        return when (offDay) {
            0 -> {
                ResourceUtil.getString(R.string.common_activated)
            }
            -1 -> {
                ResourceUtil.getString(R.string.common_sustained_pause)
            }
            else -> {
                ResourceUtil.getString(R.string.common_pause_xdays, offDay)
            }
        }
    }

    fun isActive(): Boolean {
        return offDay == 0
    }
}
