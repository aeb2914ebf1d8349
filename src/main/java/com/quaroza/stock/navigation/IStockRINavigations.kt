/*
 * Groups the navigation calls for the stock RI screens: list, home, detail, calculator, rules,
 * order-list, cancel and trade pages. Each call is keyed by a context plus a contract, an id, a
 * region or label pairs. No logic lives here, and the companion forwards every call to the object
 * initInterface returns. startStockRITradePage is overloaded: a call with only context and
 * contract binds to the first form, whose riId defaults to 0L, because the second form requires
 * amount, period, week and periodValue.
 */
package com.quaroza.stock.navigation

import android.content.Context

import base.stock.data.Region

import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.fund.RspPeriod
import com.quaroza.kernel.data.fund.RspWeek

import kotlin.Pair

/**
 * 股票定投模块间跳转
 * */
interface IStockRINavigations {
    /**
     * 跳转我的定投列表页
     * @param isOngoing 是否是进行中（暂停中）
     * */
    fun startMyStockRIList(context: Context, isOngoing: Boolean = true)

    /**
     * 跳转定投
     * @param market
     * @param type  TY/HK
     * */
    fun startRIListPage(
        context: Context,
        isFromCalculator: Boolean,
        hotTag: Pair<String, String>? = null,
        market: Array<Pair<String, String>>? = null,
        type: Pair<String, String>? = null,
        isFromSearch: Boolean = false,
    )

    /**
     * Takes only a nullable context, unlike startStockRIRulesPage and
     * startStockRICalculatorRulesPage, which require a non-null context, and in the first case a
     * Region as well.
     */
    fun startRIRulePage(context: Context?)

    /**
     * 计算器tab
     * @param symbol
     * @param market
     * @param secType
     * */
    fun startStockRICalculatorPage(context: Context, symbol: String, market: String, secType: String)

    /** 股票定投-定投规则页面 */
    fun startStockRICalculatorRulesPage(context: Context)

    /**
     * 跳转定投详情页
     * */
    fun startStockRIDetailPage(context: Context, contract: IBContract?, id: Long)

    /**
     * 股票定投首页-首次进入
     * @param arriveFromComponent 文档定义了一些来源，此处把枚举放到里面，起到隔离作用
     * */
    fun startStockRIHomePage(context: Context, arriveFromComponent: String? = null)

    /** 股票定投-定投时间页面 */
    fun startStockRIOrderListPage(context: Context, id: Long, region: Region, isTimeZoneET: Boolean)

    /** 股票定投-定投规则页面 */
    fun startStockRIRulesPage(context: Context, region: Region)

    /**
     * 暂停终止定投
     * @param id
     * */
    fun startStockRICancelPage(context: Context, id: Long)

    /** 股票定投-下单面板 */
    fun startStockRITradePage(context: Context?, contract: IBContract, riId:Long = 0L)


    /**
     * 股票定投-下单面板
     * @param period  时间选项
     * @param week  周频率下具体周几
     * @param periodValue 时间点
     * @param allowMargin 如果是从融资单页面跳转，需要打入参数
     * */
    fun startStockRITradePage(
        context: Context?,
        contract: IBContract,
        amount: Double?,
        period: RspPeriod?,
        week: RspWeek?,
        periodValue: Int?,
        allowMargin:Boolean? = false
    )

    /**
     * Defaults declared above still apply through this delegate. For example,
     * IStockRINavigations.startMyStockRIList(ctx) forwards isOngoing = true to the implementation.
     */
    companion object : IStockRINavigations by initInterface(IStockRINavigations::class.java)
}
