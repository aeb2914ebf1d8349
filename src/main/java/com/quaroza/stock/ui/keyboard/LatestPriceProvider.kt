/*
 * Declares one method that takes no arguments and returns the latest price as a Double.
 */
package com.quaroza.stock.ui.keyboard

/**
 * 一个provideLatestPrice的接口
 */
interface LatestPriceProvider {
    fun provideLatestPrice(): Double
}
