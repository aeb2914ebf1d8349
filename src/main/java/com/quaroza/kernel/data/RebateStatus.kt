/*
 * Rebate item states with Chinese descriptions; getStringRes maps three of them to string
 * resources.
 */
package com.quaroza.kernel.data

import com.quaroza.tigerkernel.R

/**
 * 用户返佣的子项状态
 */
enum class RebateStatus(val des: String){
    DEFAULT("未使用"),

    APPLIED("已申请"),

    //待折扣
    REBATING("待折扣"),

    //已折扣
    REBATED("已折扣");

    /**
     * DEFAULT yields 0, so callers must check for it before resolving the result as a resource.
     */
    fun getStringRes(): Int {
        return when (this) {
            APPLIED   -> R.string.mobile_comm_common_waiver_applied
            REBATING  -> R.string.mobile_comm_common_waiving
            REBATED   -> R.string.mobile_comm_common_waived
            else      -> 0
        }
    }
}
