/*
 * Exposes SDK configuration as one object whose methods each forward to an existing store:
 * KernelPrefs, Prefs or TradePrefs for display flags, the KernelService quote and trade services
 * for option-chain and cost-algorithm settings, and the navigation objects for the trade-entry and
 * option display switches. Getters read from the same object their paired setter writes to. Most
 * methods carry @JvmStatic, so Java callers can invoke them directly on the class.
 */
package com.quaroza.stock.sdk

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.trade.utils.Prefs

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.quote.data.OptionChainDisplayType
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations

import kotlin.jvm.JvmStatic

/**
 * TTSdk 配置项
 */
object TTSDKConfig {
    /**
     * 首页自选股列表添加自选股按钮
     */
    @JvmStatic
    fun setShowAddWatchListBtn(enable: Boolean) {
        KernelPrefs.setShowAddWatchListBtn(enable)
    }

    @JvmStatic
    fun isShowAddWatchListBtn(): Boolean {
        return KernelPrefs.isShowAddWatchListBtn()
    }

    /**
     * Portfolio 切换名称代码按钮功能
     */
    @JvmStatic
    fun enableSwitchNameCode(enable: Boolean) {
        KernelPrefs.enablePortfolioSwitchNameCode(enable)
    }

    @JvmStatic
    fun isSwitchNameCodeEnable(): Boolean {
        return KernelPrefs.isPortfolioSwitchNameCodeEnable()
    }


    /**
     * 设置期权链类型
     * @param type 期权链展示类型
     */
    @JvmStatic
    fun setOptionChainDisplayType(type: OptionChainDisplayType) {
        // Only the type's numeric value is handed to the quote service; optionChainDisplayType
        // maps it back.
        KernelService.getQuoteService().setOptionChainShowType(type.value)
    }

    @JvmStatic
    fun optionChainDisplayType(): OptionChainDisplayType {
        // Converts the stored value back into a type, returning List when fromValue finds no
        // matching entry.
        return OptionChainDisplayType.fromValue(KernelService.getQuoteService().getOptionChainShowType())
            ?: OptionChainDisplayType.List
    }

    /**
     * 设置成本算法
     * @param costType com.quaroza.kernel.data.PositionCostType
     * @param segType
     */
    @JvmStatic
    fun setPositionCostType(costType: PositionCostType, segType: SegType = SegType.SEC) {
        // segType defaults to SEC for Kotlin callers; without @JvmOverloads, Java callers must
        // pass both arguments.
        return KernelService.getTradeService().setCostAlgo(segType, costType)
    }

    /**
     * 获取成本算法
     */

    @JvmStatic
    fun positionCostType(segType: SegType = SegType.SEC): PositionCostType {
        // Reads the algorithm for the given segment, SEC when omitted.
        return KernelService.getTradeService().getCostAlgo(segType)
    }


    /**
     * 获取成本算法支持列表
     */
    @JvmStatic
    fun getCostAlgoSupported(segType: SegType = SegType.SEC): List<PositionCostType> {
        // The supported list comes straight from the trade service for the chosen segment.
        return KernelService.getTradeService().getCostAlgoSupported(segType)
    }

    /**
     * 启用行情详情页隐藏交易入口功能
     */
    @JvmStatic
    fun setQuoteTradeDotsEnable(enable: Boolean) {
        // Writes a property on IQuoteNavigations directly, and the getter below reads the same
        // property.
        IQuoteNavigations.isQuoteTradeDotsEnable = enable
    }

    @JvmStatic
    fun isQuoteTradeDotsEnable(): Boolean {
        return IQuoteNavigations.isQuoteTradeDotsEnable
    }

    /**
     * 设置期权到期未平仓是否显示
     *
     * @param display true:显示
     */
    @JvmStatic
    fun displayOptionLapse(display: Boolean) {
        ITradeNavigations.setDisplayOptionLapse(display)
    }

    /**
     * 设置期权到期实物交割提前平仓是否显示
     *
     * @param display true:显示
     */
    @JvmStatic
    fun displayEarlyExercise(display: Boolean) {
        ITradeNavigations.setDisplayEarlyExercise(display)
    }

    /**
     * 获取现金、杠杆资产货币
     */
    @JvmStatic
    fun getAssetCurrency(): Currency {
        // Read from TradePrefs; this object offers no matching setter.
        return TradePrefs.getAssetCurrency()
    }

    /**
     * 启用 App 设置页面网络监控
     *
     * @param enable true:启用
     */
    fun setConfigNetworkInspector(enable: Boolean) {
        // This method has no @JvmStatic, so Java reaches it through TTSDKConfig.INSTANCE, unlike
        // the getter below.
        KernelPrefs.setConfigNetworkInspector(enable)
    }

    /**
     * 是否启用 App 设置页面网络监控
     */
    @JvmStatic
    fun enableConfigNetworkInspector(): Boolean {
        return KernelPrefs.getConfigNetworkInspector()
    }

    /**
     * 自定义首页标题
     */
    @JvmStatic
    fun setHomePageCustomTitle(title: String) {
        // Stored through Prefs as given.
        Prefs.setHomePageCustomTitle(title)
    }
}
