/*
 * Holds the figures for one listed IPO and turns them into display strings and a contract. Every
 * string property is computed on each read from the raw values. That means a change to currency or
 * prospectusUrl shows up at once. The region is parsed from market, and it decides which unit
 * label the first-day earnings text gets.
 */
package com.quaroza.kernel.data.ipo

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.tigerkernel.R

data class ListedItem(
    val id:Long,
    val ipoName:String,
    val symbol:String,
    val companyName:String,
    var currency:String?,
    val industryName:String,
    val market:String,
    val listDate:Long,
    val latestPrice:Double,
    val allocationPrice:Double,
    var prospectusUrl:String?,

    val winningRate:Double,//中签率
    val earnings:Double,//每中一签的盈亏
    val firstDayEarnings:Double,// 首日收盘盈亏
    val firstDayMaxEarnings:Double,// 首日最高盈亏
    val firstDayChg:Double,// 首日收盘涨跌幅
    val firstDayMaxChg:Double,// 首日最高涨跌幅
    val greyChg:Double,// 暗盘涨跌幅
    val greyPriceDiff:Double,// 暗盘差价
    val totalChg:Double,// 累计涨跌幅
    val subscribedRatio:Double,// 超额倍数

    ){

    /**
     * Parses market on every call with no caching, so each property that needs the region parses
     * it again.
     */
    fun getRegion(): Region = Region.fromString(market)

    val listDateString:String
        get() =  TimeUtil.toDate(listDate)

    val firstDayChangeString:String
        get() =  NumberUtil.doubleToSignPercentageString(firstDayChg)

    val firstDayMaxChangeString:String
        get() =  NumberUtil.doubleToSignPercentageString(firstDayMaxChg)

    val greyMarketChangeString:String
        get() =  NumberUtil.formatNumber(greyPriceDiff,true) // 带+表示正

    val greyMarketChangeRatioString:String
        get() =  NumberUtil.doubleToSignPercentageString(greyChg) // 带+表示正

    val subscribedRatioString:String
        get() =  NumberUtil.formatNumber(subscribedRatio,true) // 带+表示正

    val totalChangeString:String
        get() =  NumberUtil.doubleToSignPercentageString(totalChg) // 带+表示正

    /**
     * Builds two lines: the signed first-day earnings, then the currency with a unit. Hong Kong
     * listings use the per-lot label and all others use the per-shares label. A null currency is
     * left out.
     */
    val firstDayEarningString: String
        get(){
            return if(getRegion().isHk()) {
                "${NumberUtil.formatPriceWithSign(firstDayEarnings)}\n" + "${currency?:""}/" + ResourceUtil.getString(
                    R.string.common_lot_1
                )
            } else {
                "${NumberUtil.formatPriceWithSign(firstDayEarnings)}\n" + "${currency?:""}/" + ResourceUtil.getString(
                    R.string.common_shares
                )
            }
        }

    val latestPriceString:String
        get() = NumberUtil.formatPrice(latestPrice)

    /**
     * The issue price is taken from allocationPrice.
     */
    val issuePriceString:String
        get() = NumberUtil.formatPrice(allocationPrice)

    /**
     * Builds a contract from symbol, company name and market, always with security type STK.
     */
    fun toIBContract() : IBContract {
        return IBContract(symbol, companyName, market, SecType.STK.name)
    }
}
