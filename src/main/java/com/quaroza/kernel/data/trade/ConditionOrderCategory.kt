/*
 * Lists condition order filter tabs, maps each to a string resource and exposes checks for three
 * of the states.
 */
package com.quaroza.kernel.data.trade

import androidx.annotation.StringRes
import com.quaroza.tigerkernel.R

enum class ConditionOrderCategory {
    ALL,
    PENDING,
    ACTIVE,
    FILLED,
    CANCELLED;

    @get:StringRes
    val textRes: Int
        get() {
            // The when covers every constant, so adding a constant fails to compile until it gets
            // a resource.
            return when(this) {
                PENDING ->    R.string.common_to_be_triggered
                ACTIVE -> R.string.mobile_comm_common_pending
                FILLED -> R.string.common_filled
                CANCELLED -> R.string.common_canceled_1
                ALL->R.string.mobile_comm_common_all
            }
        }

    val isPending: Boolean
        get() = this === PENDING

    val isActive: Boolean
        get() = this === ACTIVE

    val isFilled: Boolean
        get() = this === FILLED
}
