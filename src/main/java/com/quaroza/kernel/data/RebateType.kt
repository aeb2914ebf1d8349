/*
 * Three rebate kinds, each carrying a Chinese description in des.
 */
package com.quaroza.kernel.data

enum class RebateType(val des: String){
    COMMISSION_FREE("免佣"),
    ORDER_REBATE("抵扣"),
    ORDER_REWARD("返现")
}
