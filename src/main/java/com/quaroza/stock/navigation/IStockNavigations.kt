/*
 * Navigation contract with a single entry point, reached through a companion that forwards to the
 * object initInterface supplies.
 */
package com.quaroza.stock.navigation

import android.content.Context

import com.quaroza.kernel.initInterface

/**
 * 股票模块间跳转interface
 */
interface IStockNavigations {
    /** start StockRank module OvernightRankActivity */
    fun startOverNightRankActivity(context: Context)

    companion object : IStockNavigations by initInterface(IStockNavigations::class.java)
}
