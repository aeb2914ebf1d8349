/*
 * Decides what the stock detail screen shows and whether its quote and chart data need refreshing.
 * It works from a contract or StockDetail plus account, market-hour and theme state. Each method
 * reads shared singletons such as QuoteModel, OptionModel, FutureQuoteModel, KernelService,
 * AccountKernelModel and KernelPrefs at call time, so results follow that state and nothing is
 * kept here. Most methods run their checks in a fixed order and return at the first match.
 */
package com.quaroza.stockdetail.utils

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.ipo.IpoDetail
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.GreyDetail
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stockdetail.R

object StockDetailUIUtil {

    /**
     * APP打新状态描述
     *
     * 按时间线从后往前判断：挂牌上市、暗盘交易、公布中签、申购截止、开始申购，都不满足时返回 null
     */
    fun getAppStatsTimelineStatus(ipoDetail: IpoDetail?, greyDetail: GreyDetail?): String? {
        // Checks run from the latest stage back to the earliest, so an IPO that has both listed
        // and passed allotment reports listing. greyDetail is consulted only when the IPO is not
        // listed, and a null ipoDetail yields null. The labels are fixed strings, not resources.
        var status: String? = null
        if (ipoDetail != null) {
            if (ipoDetail.hasListed()) {
                status = "挂牌上市"
            } else if (greyDetail != null && greyDetail.hasGreyOpened()) {
                status = "暗盘交易"
            } else if (ipoDetail.hasAllotmented()) {
                status = "公布中签"
            } else if (ipoDetail.hasPurchaseEnd()) {
                status = "申购截止"
            } else if (ipoDetail.hasPurchaseBegan()) {
                status = "开始申购"
            }
        }
        return status
    }

    /**
     * A股、期货、英股合约需要轮询行情
     */
    @JvmStatic
    fun isNeedLoopStockDetail(contract: IBContract): Boolean {
        return contract.isCn || contract.isFuture || contract.isUk
    }

    @JvmStatic
    fun isNeedRefreshChart(contract: IBContract, currentPeriod: ChartPeriod?): Boolean {
        // Branch order decides the rule. isOption or isMLEG contracts use their OptionDetail
        // session times, then isWI contracts use region hours, then futures use trading or bidding
        // time. US contracts on pre, post or minute-K periods use extended hours, and everything
        // else goes through the StockDetail checks below.
        if (contract.isOption || contract.isMLEG) {
            val optionDetail: OptionDetail? = OptionModel.getOptionDetail(contract.key)
            val results = StockMarket.OpenAndCloseTime.isInTradingTime(
                BaseQuoteTime.serverTime,
                optionDetail?.openAndCloseTimeList
            )
            return results
        } else if (contract.isWI) {
            return QuoteTime.isDuringMarket(contract.region)
        } else if (contract.isFuture) {
            return FutureQuoteModel.isInTradingTime(contract) || FutureQuoteModel.isInBiddingTime(
                contract
            )
        } else if ((currentPeriod === ChartPeriod.postHourMinute || currentPeriod === ChartPeriod.preHourMinute || ChartPeriod.isMinuteK(
                currentPeriod
            ))
            && contract.isUs
        )
        {
            return QuoteTime.isDuringExtendedMarket(
                Region.US
            )
        } else {
            // For the remaining contracts, overnight support or an open grey market forces a
            // refresh. A detail with openAndCloseTimeArray is decided by that array alone, which
            // skips the KCB and region checks. A KCB stock uses KCB hours, and a missing cached
            // detail falls back to the region's market hours.
            val stockDetail: StockDetail? = QuoteModel.getStockDetail(
                contract.key
            )
            if (stockDetail != null) {
                if (stockDetail.overnightSupported) {
                    return true
                }
                if (stockDetail.isGreyMarket) {
                    val greyMarketDetail: GreyDetail? = stockDetail.greyMarketDetail
                    if (greyMarketDetail?.isDuringTradingTime().orFalse()) {
                        return true
                    }
                }
                if (stockDetail.openAndCloseTimeArray != null) {
                    return stockDetail.isInTradingTime(BaseQuoteTime.getServerTime())
                }

                if (stockDetail.isKCB) {
                    return QuoteTime.isDuringKCBMarket()
                }
            } else {
                return QuoteTime.isDuringMarket(contract.region)
            }
            // This is reached only with a non-null detail that matched none of the checks above,
            // so an IPO stock refreshes even outside its region's hours.
            return QuoteTime.isDuringMarket(contract.region) || stockDetail.isIPO
        }
    }

    /**
     * A null detail returns true before any check. The deposit flag is read first, but the TradeUp
     * HK exclusion returns before it is used. By operator precedence, the deposit requirement
     * covers both the plain HK case and isHKWarrantsIndex.
     */
    fun showWI(stockDetail: StockDetail?): Boolean {
        // 是否展示窝轮：需有入金；TradeUp 下港股不展示；
        // 港股（非期货、指数、BK数据、外汇、债券收益率）或港股窝轮指数才展示
        if (stockDetail == null) {
            return true
        }
        val canWarrants: Boolean = KernelService.getTradeService().isAnyDeposit
        if (KernelService.getAndroidService().isTradeUp && stockDetail.isHk) {
            return false
        }
        return canWarrants && (stockDetail.isHk && !stockDetail.isFuture && !stockDetail.isIndex && !stockDetail.hasBKDetail() && !stockDetail.isForex && !stockDetail.isBondYield || stockDetail.isHKWarrantsIndex)
    }

    fun showOptionTab(stockDetail: StockDetail?): Boolean {
        // Futures never get the tab; US stocks always do; HK stocks need a non-empty optionSymbol;
        // every other market gets false.
        if (stockDetail != null && !stockDetail.isFuture) {
            if (stockDetail.isUs) {
                return true
            } else if (stockDetail.isHk) {
                return !TextUtils.isEmpty(stockDetail.optionSymbol)
            }
        }
        return false
    }

    fun hasOptionPermission(stockDetail: StockDetail?): Boolean {
        // These types are ruled out before any account lookup. US permission comes only from
        // isUsOption. HK is refused under TradeUp, needs an optionSymbol plus any one of the four
        // HK option levels, and falls to false without a symbol.
        if (stockDetail == null || stockDetail.isFuture || stockDetail.hasBKDetail() || stockDetail.isForex || stockDetail.isBondYield || stockDetail.isNz) {
            return false
        }
        if (stockDetail.isUs) {
            return AccountKernelModel.getInstance().isUsOption
        } else if (stockDetail.isHk) {
            if (KernelService.getAndroidService().isTradeUp) {
                return false
            }
            if (!TextUtils.isEmpty(stockDetail.optionSymbol)) {
                return AccountKernelModel.getInstance()
                    .isHkOptionLv1 || AccountKernelModel.getInstance().isHkOptionLv1Delay || AccountKernelModel.getInstance()
                    .isHkOptionLv2 || AccountKernelModel.getInstance().isHkOptionLimited
            }
        }
        return false
    }

    /**
     * 改变买卖按钮图标
     */
    fun setSellBuyBtnTheme(context: Context, sellButton: TextView, buyButton: TextView) {
        // The icon set depends on whether light mode and isRedDown agree: light with red-down, or
        // dark without it, uses the Icon2 attributes, and the other two cases use Icon3. Each call
        // puts the drawable on top and clears the left, right and bottom drawables.
        if (ThemeManager.isLightMode(context)) {
            if (KernelPrefs.isRedDown()) {
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.tradeBsBuyIcon2
                    ), null, null
                )
                sellButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.tradeBsSellIcon2
                    ), null, null
                )
            } else {
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.tradeBsBuyIcon3
                    ), null, null
                )
                sellButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.tradeBsSellIcon3
                    ), null, null
                )

            }
        } else {
            if (KernelPrefs.isRedDown()) {
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.tradeBsBuyIcon3
                    ), null, null
                )
                sellButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.tradeBsSellIcon3
                    ), null, null
                )
            } else {
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.tradeBsBuyIcon2
                    ), null, null
                )
                sellButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.tradeBsSellIcon2
                    ), null, null
                )
            }
        }
    }

/**
 * Delegates to the nullable IBContract extension so Java callers get a static method.
 */
@JvmStatic
    fun isProVision(contract: IBContract?): Boolean{
        return contract.isProVersion()
    }

}
