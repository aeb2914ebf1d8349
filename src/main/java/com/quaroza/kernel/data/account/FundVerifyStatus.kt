/*
 * Maps fund verification states to step numbers: UNSUBMIT and CONTINUE give 2, and SUCCESS gives
 * 3.
 */
package com.quaroza.kernel.data.account

enum class FundVerifyStatus {
    UNSUBMIT, CONTINUE, SUCCESS;

    fun getStep(): Int {
        return when (this) {
            UNSUBMIT, CONTINUE -> 2
            SUCCESS -> 3
        }
    }
}
