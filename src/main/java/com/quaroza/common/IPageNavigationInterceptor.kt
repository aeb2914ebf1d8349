/*
 * Optional hooks for opening option detail, stock detail or option-chain pages by market and
 * symbol. Each default returns false, so an implementer overrides only the ones it needs.
 */
package com.quaroza.common

interface IPageNavigationInterceptor {
    /**
     * 自定义期权详情页地址
     */
    fun openCustomOptionDetailPage(market: String, symbol: String): Boolean {
        return false
    }


    /**
     * 自定义证券详情页地址
     */
    fun openCustomStockDetailPage(market: String, symbol: String): Boolean {
        return false
    }

    /**
     * 去期权链页
     */
    fun optionDetailCheckOptionChain(market: String, symbol: String): Boolean {
        return false
    }
}
