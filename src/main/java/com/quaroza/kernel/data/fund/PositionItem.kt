/*
 * Extends FundPosition with one fund holding's shares, net values, income figures and trade
 * status, and turns them into display strings and colors. Each show flag lets the caller mask
 * amounts with four asterisks and fall back to the theme's primary text color. toHolding copies
 * the name, the code and a region taken from the currency into a fund-typed Holding, and then
 * attaches this item to it.
 */
package com.quaroza.kernel.data.fund

import android.content.Context
import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.Holding

class PositionItem : FundPosition() {

    /**
     * All of the show-gated amount getters return this mask text.
     */
    private val HIDE: String = "****"

    /** 可卖份额   */
    var completionShares: Double = 0.toDouble()

    /** 分红配送方式 */
    var dividendType: DividendType? = null

    /** 持有收益 */
    var holdingInterest: Double = 0.toDouble()

    /** 昨日收益 */
    var latestInterest: Double = 0.toDouble()

    /** 昨日收益起算日 */
    var latestInterestDate: Long = 0

    /** 最新净值（最新确认，不一定是最新） */
    var nav: Double = 0.toDouble()

    /** 购买标识   */
    var productId: Int = 0

    /**  风险等级 */
    var riskRatingValue: Int = 0

    /** 总资产   */
    var totalAmount: Double = 0.toDouble()

    /** 是否已办定投 */
    var withTsp: Boolean = false

    /** 基金代码  */
    var code = ""

    /** 基金名称  */
    var name = ""

    /** 基金关联Symbol   */
    var symbol = ""

    /** 总份额 */
    var shares: Double = Double.NaN

    /**  平均成本 */
    var avgNav = Double.NaN

    /**  平均成本(数据库保存值，string格式即可) */
    var avgNavStr = ""

    /** 持有盈亏率 */
    var holdingInterestReturn = Double.NaN

    /** 净值日期 */
    var navDate: String = ""

    /** 当前币种 */
    var currency: String = ""

     /**  产品状态：0:非交易中、1交易中 */
     var productStatus: Int = 1

    /**  已分红金额 */
    var dividendAmount = Double.NaN

    /**
     * Selling is offered only when the sellable shares are strictly above zero.
     */
    fun canSell(): Boolean = completionShares > 0

    /**
     * Any positive productStatus counts as trading, which matches the documented value 1.
     */
    fun canBuy(): Boolean = productStatus > 0

    /**
     * 获取单位成本
     */
    val avgNavString: String
        get() = NumberUtil.formatPrice(avgNav, 4,4)

    /**
     * 获取当前净值
     */
    val navString: String
        get() = NumberUtil.formatPrice(nav, 4,4)

    /**
     * 获取持有份额
     */
    val sharesString: String
        get() =  NumberUtil.doubleToString(shares)

    /**
     * Show defaults to true, so callers mask the value only by passing false.
     */
    fun getAmountString(show:Boolean = true): String = if(show)NumberUtil.formatNumber(totalAmount,true) else HIDE

    fun getHoldingInterestString(show:Boolean = true): String =  if(show)NumberUtil.formatPriceWithSign(holdingInterest,2) else HIDE

    /**
     * A hidden or zero interest uses the theme's primary text color instead of the color that
     * ColorConfigs picks from the value.
     */
    fun getHoldingInterestColor(context: Context,show:Boolean = true) : Int {
        return if(show && holdingInterest != 0.0 ) ColorConfigs.getColor(holdingInterest) else ResourceUtil.getColorFromTheme(context,android.R.attr.textColorPrimary)
    }

    /**
     * 获取持有盈亏率
     */
    val holdingInterestReturnString: String
        get() =   NumberUtil.doubleToSignPercentageString(holdingInterestReturn)



    /**
     * 获取已分红金额
     */
    val dividendString: String
        get() =  NumberUtil.formatPrice(dividendAmount, 4,4)

    fun getYesterdayInterestString(show:Boolean = true): String = if(show)NumberUtil.formatPriceWithSign(latestInterest,2) else HIDE

    fun getYesterdayInterestColor(context: Context,show:Boolean = true) : Int {
        // The same color rule as for holding interest, applied to yesterday's income.
        return if(show && latestInterest != 0.0 ) ColorConfigs.getColor(latestInterest) else ResourceUtil.getColorFromTheme(context,android.R.attr.textColorPrimary)
    }

    /**
     * 生成持仓对象
     */
    fun  toHolding() : Holding {
        val hold = Holding()
        hold.nameCN = this.name
        // The holding's symbol comes from the fund code, not from the symbol field.
        hold.symbol = this.code
        hold.region = Currency.getRegionByCurrencyName(this.currency)
        hold.secType = SecType.FUND
        // setFund receives this item itself, so the Holding carries the full fund position along
        // with the copied fields.
        hold.setFund(this)
        return  hold
    }
}
