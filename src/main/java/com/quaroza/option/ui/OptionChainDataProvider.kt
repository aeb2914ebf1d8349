package com.quaroza.option.ui

import androidx.lifecycle.Lifecycle

import base.stock.data.contract.OptRight

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionResult
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult

import java8.util.concurrent.CompletableFuture

/**
 * 期权链的数据层，通过该类定向封装期权链各种数据获取逻辑。
 */
interface OptionChainDataProvider {

    /**
     * 根据标的股价与组合策略，计算期权组合策略的结果。
     * @param optionDetail 期权详情
     * @param stockLatestPrice 标的股价
     * @param currentStrategy 组合策略
     * @return CompletableFuture<CalcOptionComboStrategyResult> 返回组合策略的计算结果
     */
    fun getOptionComboStrategy(optionDetail: OptionDetail, stockLatestPrice: Double, currentStrategy: String?): CompletableFuture<CalcOptionComboStrategyResult>?

    /**
     * 获取当前选中的日期
     */
    fun getSelectedDate(): String? {
        // The default is an empty string. Providers that track a chosen date override it.
        return ""
    }

    /**
     * 获取当前的策略
     */
    fun getStrategy(): String {
        // The default is an empty string, meaning no strategy is chosen.
        return ""
    }

    /**
     * 获取当前页面的selectedOptionChainData数据
     */
    fun getSelectedOptionChainData(): Map<String, OptionChainSelectedData> {
        // The default returns a new empty map on every call, so nothing is shared between callers.
        return LinkedHashMap()
    }

    /**
     * 更新当前页面的selectedOptionChainData数据
     */
    fun updateSelectedOptionChainData(key: String, value: OptionChainSelectedData, date: String? = null) {
    }

    /**
     * @return true：允许横向滑动；false:不允许横向滑动，默认可以横向滑动
     */
    fun canScrollHorizontal(): Boolean {
        // The default permits horizontal scrolling. Override it to return false to lock the table.
        return true
    }

    /**
     * 当期权点击时调用
     * @param line 期权链的当前行数据
     * @param right 当前点击位置对应的权利类型
     */
    fun onClickItem(line: OptionChain.Line, right: OptRight?)

    /**
     * 在标的的波动率模块，输入参数后，通过此函数获取对应期权的理论价格。
     * @param targetPrice
     * @param expiryLong
     * @param strike
     * @param ratesBonds
     * @param right
     * @param optionLatestPrice
     * @return CompletableFuture<OptionResult>
     */
    fun showVolatility(targetPrice: Double, expiryLong: Long, strike: String, ratesBonds: Double, right: OptRight, optionLatestPrice: Double): CompletableFuture<OptionResult>?

    /**
     * 获取期权链的展现类型，决定不同的展现样式
     */
    fun getShowType(): Int

    /**
     * 获取当前标的的最新股价
     */
    fun getLatestPrice(): Double

    /**
     * 获取当前标的合约
     */
    fun getIBContract(): IBContract?

    /**
     * 获取当前界面的生命周期监听器
     */
    fun getLifeCycle(): Lifecycle

}
