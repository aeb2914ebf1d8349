/*
 * Holds the mutable values used to display or share a profit and loss view for one contract.
 * Callers set the public fields directly, and every field starts with a default. The open-period
 * amounts and ratios, and two later amounts, start as NaN to mean "not set". hasOpenPnl reads only
 * the two open-period amounts. The companion's FROM_ string constants are distinct values that can
 * be stored in from and compared against it.
 */
package com.quaroza.kernel.data

import base.stock.data.contract.SecType
import com.quaroza.kernel.data.quote.fundamental.ShareHolderCount
import com.quaroza.kernel.data.trade.PnlCalendarData

class PnlShareData(var contract: IBContract?, var enableHoldingNote: Boolean = false) {

    var isTigerVault = false
    var leftFirstLine = ""
    var leftSecondLine = ""
    var leftThirdLine: String? = null
    var pnl = 0.0
    var pnlRatio = 0.0
    var cash = 0.0
    var total = 0.0
    var costPrice: String = ""
    var costPriceKey: String? = null
    var from: String? = ""
    var isOrder = false
    var latestPrice: String = ""
    var showLatestPrice = false
    var assetValue: String = ""
    var assetTotal: String = ""
    var isFund = false
    var isCustomize: Boolean? = false
    var tradeCount = 0
    var textLatestPriceKey: String = ""
    var pnlCalendarData: PnlCalendarData? = null
    var isPnlTradeDetail = false
    var pnlCalendarMode = 0

    var holdingInterest = 0.0
    var unrealPnlr: String = ""
    var iSin: String = ""
    var pnlString: String = ""
    var totalPnl = 0.0
    var positionPnl = 0.0
    var positionPnlString: String = ""

    var isOpen: Boolean? = false

    /**
     * NaN marks an open-period value as absent, so a real 0.0 result stays distinct from "not
     * supplied".
     */
    var openRealizedPnl = Double.NaN
    var openRealizedPnlRatio = Double.NaN
    var openRealizedPnlString = ""
    var openUnrealizedPnl = Double.NaN
    var openUnrealizedPnlRatio = Double.NaN
    var openUnrealizedPnlString = ""

    var positionCostType: PositionCostType? = null

    var currency: String = ""
    var longShort: String = ""
    var symbol: String = ""
    var name: String = ""

    var fundName: String = ""

    var secType: SecType? = null

    var comboTypeDesc: String? = null

    var positionShowFieldValue: List<String>? = null

    var shareLinkBeforeText: String = ""

    /**
     * Starts as an empty list rather than null, so callers can add entries without creating it
     * first.
     */
    var pieChartData: ArrayList<ShareHolderCount.DataBean.ClassifyShareHeldSummarysBean.ClassifyShareHeldDTOSBean> = ArrayList()

    /**
     * Returns true once either open amount holds a number, even 0.0. The ratio and string fields
     * are not checked, so a set ratio with both amounts still NaN gives false.
     */
    fun hasOpenPnl(): Boolean {
        return !openRealizedPnl.isNaN() || !openUnrealizedPnl.isNaN()
    }

    companion object {
        const val FROM_SINGLE_FUND = "form_single_fund"
        const val FROM_HOME = "from_home"
        const val FROM_POSITION = "from_position"
        const val FROM_PNL_CALENDAR = "from_pnl_calendar"
        const val FROM_STOCK_RI = "from_stock_ri"
        const val FROM_POSITION_ORDER = "from_position_order"
        const val FROM_POSITION_TRADE_DETAILS = "from_position_trade_details"
        const val FROM_TWEET_ORDER = "from_tweet_order"
        const val FROM_TWEET_POSITION = "from_tweet_position"
        const val FROM_STOCK_DETAIL = "from_stock_detail"
        const val FROM_POSITION_PROFIT = "from_stock_position_profit"
        const val FROM_POSITION_FUTURE_PROFIT = "from_stock_position_future_profit"
        const val FROM_POSITION_DIGICCY_PROFIT = "from_stock_position_digiccy_profit"
        const val FROM_POSITION_FUND_PROFIT = "from_stock_position_fund_profit"
    }

    /**
     * Also starts as NaN, so an unset amount can be told apart from a zero amount.
     */
    var realizedPnlByAveragePercent = Double.NaN
    var stockRIAmount = Double.NaN
    var stockRICount: String = ""
    var isStockRI: Boolean = false
    var isHolding: Boolean = false
}
