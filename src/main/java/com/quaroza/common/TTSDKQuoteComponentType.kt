/*
 * Identifies extra quote-related page components, each tied to one entry point.
 */
package com.quaroza.common

//额外支持的其他行情相关页面
enum class TTSDKQuoteComponentType {
    OPTION_CHANNEL_MARKET_TRENDS,       // 期权频道->市场动向入口
    OPTION_CHANNEL_EXPIRE_OPTIONS,      // 期权频道->全部过期期权入口
    OPTION_DETAIL_STOCK_INFO            // 期权详情->标的证券信息模块
}
