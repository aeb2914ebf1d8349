package com.quaroza.kernel.data.trade

/**
 * 操作类型: 下单 / 改单
 */
enum class OrderReqType {
    /**
     * 下单
     */
    PLACE,

    /**
     * 改单
     */
    REPLACE
}
