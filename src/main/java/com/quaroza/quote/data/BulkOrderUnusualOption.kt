package com.quaroza.quote.data

/**
 * 大宗订单特有的 异动期权 字段
 */
class BulkOrderUnusualOption(
    /**
     * 期权最新价
     */
    val price: Double?,
    /**
     * 隐含波动率
     */
    val impliedVol: Double?,
    /**
     * 标的最新价
     */
    val ulLatestPrice: Double?
) : UnusualOptionContract()
