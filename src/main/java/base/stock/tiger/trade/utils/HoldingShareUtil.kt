/*
 * Builds PnlShareData objects that carry profit-and-loss figures and display text for sharing,
 * from a bare total or daily figure, a StockRI contract with its detail, an order, a holding, a
 * PnL calendar entry or a single fund. The bare-figure, order and holding overloads work out their
 * numbers and left-side text lines, then pass everything through the private setContent, which
 * writes the shared fields in one go. After that call they set extra fields such as isHolding,
 * because setContent would otherwise overwrite them or never touch them. NaN marks a figure with
 * nothing to show. The holding path also asks the trade service for omnibus and virtual state,
 * which controls option binding and how prices are formatted.
 */
package base.stock.tiger.trade.utils

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PnlShareData
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockRIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.PnlCalendarData
import com.quaroza.kernel.oauth.AccountKernelModel
import java.math.RoundingMode

object HoldingShareUtil {
    /**
     * Shares only a total PnL. pnl and pnlRatio stay NaN and totalPnl carries the figure, with
     * isCustomize passed as true.
     */
    fun fulfillContent(totalPnl: Double, currency: Currency): PnlShareData {
        val data = PnlShareData(null, false)
        setContent(
            data,
            pnl = Double.NaN,
            pnlRatio = Double.NaN,
            currency = currency.name,
            totalPnl = totalPnl,
            openRealizedPnl = Double.NEGATIVE_INFINITY,
            openRealizedPnlRatio = Double.NaN,
            openRealizedPnlString = "",
            openUnrealizedPnl = Double.NaN,
            openUnrealizedPnlRatio = Double.NaN,
            openUnrealizedPnlString = "",
            pnlString = "",
            longShort = "",
            leftFirstLine = "",
            leftSecondLine = "",
            leftThirdLine = "",
            comboTypeDesc = "",
            latestPrice = "",
            costPrice = "",
            showLatestPrice = false,
            realizedPnlByAveragePercent = Double.NaN,
            positionCostType = null,
            isOpen = false,
            isCustomize = true,
        )
        // setContent never writes isHolding, so it is set here, after that call.
        data.isHolding = false
        return data
    }

    /**
     * A two-argument call with a String and a Currency resolves to this overload, not the one
     * below, because Kotlin prefers a candidate that needs no default argument. The ratio
     * therefore stays NaN here, while the caller's text is kept verbatim as pnlString next to its
     * parsed value.
     */
    fun fulfillContent(todayPnl: String, currency: Currency): PnlShareData {
        val data = PnlShareData(null, false)

        setContent(
            data,
            pnl = NumberUtil.parseDouble(todayPnl),
            pnlRatio = Double.NaN,
            currency = currency.name,
            pnlString = todayPnl,
            totalPnl = Double.NaN,
            openRealizedPnl = Double.NEGATIVE_INFINITY,
            openRealizedPnlRatio = Double.NaN,
            openRealizedPnlString = "",
            openUnrealizedPnl = Double.NaN,
            openUnrealizedPnlRatio = Double.NaN,
            openUnrealizedPnlString = "",
            longShort = "",
            leftFirstLine = "",
            leftSecondLine = "",
            leftThirdLine = "",
            comboTypeDesc = "",
            latestPrice = "",
            costPrice = "",
            showLatestPrice = false,
            realizedPnlByAveragePercent = Double.NaN,
            positionCostType = null,
            isOpen = false,
            isCustomize = true,
        )
        data.isHolding = false
        return data
    }

    fun fulfillContent(
        todayPnl: String,
        currency: Currency,
        todayPnlRate: String? = null,
    ): PnlShareData {
        val data = PnlShareData(null, false)
        // 百分比转为小数，无法解析时按 0 处理
        val rate = if (todayPnlRate != null) {
            val r = NumberUtil.parseDouble(todayPnlRate)
            if (r.isNaN()) 0.0 else r / 100
        } else {
            0.0
        }
        setContent(
            data,
            pnl = NumberUtil.parseDouble(todayPnl),
            pnlRatio = rate,
            currency = currency.name,
            pnlString = todayPnl,
            totalPnl = Double.NaN,
            openRealizedPnl = Double.NEGATIVE_INFINITY,
            openRealizedPnlRatio = Double.NaN,
            openRealizedPnlString = "",
            openUnrealizedPnl = Double.NaN,
            openUnrealizedPnlRatio = Double.NaN,
            openUnrealizedPnlString = "",
            longShort = "",
            leftFirstLine = "",
            leftSecondLine = "",
            leftThirdLine = "",
            comboTypeDesc = "",
            latestPrice = "",
            costPrice = "",
            showLatestPrice = false,
            realizedPnlByAveragePercent = Double.NaN,
            positionCostType = null,
            isOpen = false,
            isCustomize = true,
        )
        data.isHolding = false
        return data
    }

    /**
     * Fills the StockRI view directly rather than through setContent. If contract is null, only
     * the flags set just below are filled in. If detail is null, currency and the pnl fields are
     * left unset.
     */
    fun fulfillContent(contract: IBContract?, detail: StockRIDetail?): PnlShareData {
        val data = PnlShareData(contract, false)
        data.isStockRI = true
        data.isCustomize = true
        if (contract != null) {
            data.leftFirstLine = contract.symbol
            data.leftSecondLine = contract.nameCN
            // A US stock must really be a StockDetail here, otherwise the cast throws. It shows
            // hourTradingPreClose, while every other contract shows preClose. In both cases the
            // price precision comes from the same price that is displayed.
            data.latestPrice = if (contract.isUs && contract.isStock) {
                val stockData = contract as StockDetail
                NumberUtil.formatPrice(
                    stockData.hourTradingPreClose,
                    stockData.getPriceAccuracy(stockData.hourTradingPreClose),
                )
            } else {
                // The IBContract must also be a Contract at runtime for this cast and the later
                // cost-price cast to succeed.
                val stockData = contract as Contract
                NumberUtil.formatPrice(
                    stockData.preClose,
                    contract.getPriceAccuracy(contract.preClose),
                )
            }
            data.showLatestPrice = true
            data.textLatestPriceKey = ResourceUtil.getString(R.string.mobile_comm_common_last_closing_price)
            if (detail != null) {
                data.currency = detail.currency
                data.stockRIAmount = detail.totalAmount
                data.stockRICount = "${detail.succCount}"
                // The detail's pnl is multiplied by its share count; for example 1.5 × 200 gives
                // 300.0, which is formatted to 2 digits for display. pnlPercent is passed on
                // without scaling.
                data.pnl = detail.pnl * detail.shares
                data.pnlString = NumberUtil.formatNumber(data.pnl, 2)
                data.pnlRatio = detail.pnlPercent
                data.costPriceKey = ResourceUtil.getString(R.string.mobile_comm_common_avg_price)
                // The average cost is formatted with the precision derived from preClose, not from
                // avgCost itself.
                data.costPrice = NumberUtil.formatNumber(
                    detail.avgCost,
                    (contract as Contract).getPriceAccuracy(contract.preClose),
                )
            }
        }
        return data
    }

    fun fulfillContent(order: Order?): PnlShareData {
        val data = PnlShareData(order, false)
        // The cost algorithm is looked up before the null check. It feeds getOrderPnl when both
        // open figures are missing, and it is also stored as positionCostType.
        val costAlgo = PositionSettingsModel.getCostAlgo(SegType.fromContract(order))
        data.isOrder = true
        if (order != null) {
            var leftFirstLine: String
            var leftSecondLine: String
            var leftThirdLine: String
            var comboTypeDesc: String

            // A multi-leg order shows the underlying symbol, then every leg's expiry and every
            // leg's strike, each joined with "/".
            if (order.isMLEG) {
                leftFirstLine = order.underlyingSymbol ?: ""

                // 各腿字段以"/"拼串展示
                order.orderLegs?.joinToString("/") { it.expiry ?: "" }?.run {
                    leftSecondLine = this
                }?: run {
                    leftSecondLine = ""
                }
                order.orderLegs?.joinToString("/") { "${it.strike}" }?.run {
                    leftThirdLine = this
                }?: run {
                    leftThirdLine = ""
                }
                comboTypeDesc = order.comboTypeDesc ?: ""
            } else {
                when {
                    order.isHk && order.isOption -> {
                        // Uses the first space-separated word of nameCN followed by the option
                        // right. The !! means an HK option order with a null nameCN throws here.
                        leftFirstLine = "${order.nameCN!!.split(" ")[0]} ${order.right}"
                        leftSecondLine = "${order.expiry} ${order.strike}"
                        leftThirdLine = ""
                    }
                    order.isUs && order.isOption -> {
                        leftFirstLine = order.firstLineInfo
                        leftSecondLine = order.secondLineInfo
                        leftThirdLine = ""
                    }
                    order.isBond -> {
                        leftFirstLine = order.pureSymbol
                        leftSecondLine = order.contractMajorDescription + " " + order.contractExtraDescription
                        leftThirdLine = ""
                    }
                    else -> {
                        // For products that are not options or bonds, the two info lines swap
                        // places compared with the US option branch.
                        leftFirstLine = order.secondLineInfo
                        leftSecondLine = order.firstLineInfo
                        leftThirdLine = ""
                    }
                }
                comboTypeDesc = ""
            }

            val latestPrice = order.latestPrice
            val latestPriceString = order.latestPriceString
            var openRealizedPnlRatio = Double.NaN
            val pnl: Double
            val pnlRatio: Double
            val pnlString: String
            val openRealizedPnl: Double
            val openRealizedPnlString: String
            var openUnrealizedPnl: Double
            val openUnrealizedPnlRatio: Double
            val openUnrealizedPnlString: String
            val showLatestPrice: Boolean
            // When both open figures are NaN, no latest price is shown. pnl comes from getOrderPnl
            // using the cost algorithm. The open amounts stay NaN and their strings are formatted
            // from NaN, while their percentages are still read from orderPnlResp.
            if (order.openRealizedPnl.isNaN() && order.openUnrealizedPnl.isNaN()) {
                showLatestPrice = false
                openUnrealizedPnl = Double.NaN
                openUnrealizedPnlRatio = order.getOpenUnrealizedPnlPercent(order.orderPnlResp)
                openUnrealizedPnlString = NumberUtil.doubleToString(openUnrealizedPnl, RoundingMode.HALF_UP)
                pnl = order.getOrderPnl(costAlgo)
                pnlRatio = order.getRealizedPnlPercent(order.orderPnlResp)
                pnlString = NumberUtil.doubleToString(pnl, RoundingMode.HALF_UP)
                openRealizedPnl = Double.NaN
                openRealizedPnlRatio = order.getOpenRealizedPnlPercent(order.orderPnlResp)
                openRealizedPnlString = NumberUtil.doubleToString(openRealizedPnl, RoundingMode.HALF_UP)
            } else {
                showLatestPrice = true
                // A realized value of exactly 0.0 next to a known unrealized value is treated as
                // absent, so only the unrealized side is shown. For example, realized 0.0 and
                // unrealized 12.5 give openRealizedPnl NaN and pnl 12.5.
                openRealizedPnl = if (order.openRealizedPnl == 0.0 && !order.openUnrealizedPnl.isNaN()) {
                    Double.NaN
                } else {
                    order.openRealizedPnl
                }
                openUnrealizedPnl = order.openUnrealizedPnl
                if (openRealizedPnl.isNaN() && openUnrealizedPnl.isNaN()) {
                    val currentAssets = order.getTotalShares() * latestPrice // 现价 * 数量
                    val costAssets = order.getTotalPrice() // 总价
                    openUnrealizedPnl = currentAssets - costAssets
                    if (order.orientation == OrderOrientation.SELL) {
                        openUnrealizedPnl = -openUnrealizedPnl
                    }
                }
                // A missing side counts as zero so that it does not turn the sum into NaN. For
                // example, realized NaN and unrealized -30 give pnl -30.
                val realizeP = if (openRealizedPnl.isNaN()) 0.0 else openRealizedPnl
                val unrealizeP = if (openUnrealizedPnl.isNaN()) 0.0 else openUnrealizedPnl
                pnl = realizeP + unrealizeP
                // In both branches the headline ratio is the realized percent taken from
                // orderPnlResp.
                pnlRatio = order.getRealizedPnlPercent(order.orderPnlResp)
                pnlString = NumberUtil.doubleToString(pnl, RoundingMode.HALF_UP)
                openRealizedPnlRatio = order.getOpenRealizedPnlPercent(order.orderPnlResp) // 计算对均持盈亏百分比
                openRealizedPnlString = NumberUtil.doubleToString(openRealizedPnl, RoundingMode.HALF_UP)
                openUnrealizedPnlRatio = order.getOpenUnrealizedPnlPercent(order.orderPnlResp) // 计算对均持盈亏百分比
                openUnrealizedPnlString = NumberUtil.doubleToString(openUnrealizedPnl, RoundingMode.HALF_UP)
            }

            // For orders, totalPnl is NaN, longShort is empty and the cost price is the average
            // fill price. isCustomize is not passed, so setContent's default of false applies.
            setContent(
                data,
                pnl = pnl,
                pnlRatio = pnlRatio,
                currency = order.currency ?: "",
                pnlString = pnlString,
                totalPnl = Double.NaN,
                openRealizedPnl = openRealizedPnl,
                openRealizedPnlRatio = openRealizedPnlRatio,
                openRealizedPnlString = openRealizedPnlString,
                openUnrealizedPnl = openUnrealizedPnl,
                openUnrealizedPnlRatio = openUnrealizedPnlRatio,
                openUnrealizedPnlString = openUnrealizedPnlString,
                longShort = "",
                leftFirstLine = leftFirstLine,
                leftSecondLine = leftSecondLine,
                leftThirdLine = leftThirdLine,
                comboTypeDesc = comboTypeDesc,
                latestPrice = latestPriceString,
                costPrice = order.getAvgFillPriceString(order.isMLEG),
                showLatestPrice = showLatestPrice,
                realizedPnlByAveragePercent = order.getRealizedPnlByAveragePercent(order.orderPnlResp),
                positionCostType = costAlgo,
                isOpen = order.isOpen,
            )
        }
        // A null order still returns data with isOrder true and isHolding false, and every other
        // field left at its default.
        data.isHolding = false
        return data
    }

    /**
     * The one-argument form shows unrealized PnL as the headline figure, not position PnL.
     */
    fun fulfillContent(holding: Holding?): PnlShareData = fulfillContent(holding, false)

    fun fulfillContent(
        holding: Holding?,
        sharePositionPnl: Boolean,
    ): PnlShareData {
        // Option binding is offered only for a US or HK stock holding, only while share orders are
        // opened, and only when the trade service is in neither omnibus nor virtual mode. The
        // result is fixed in the constructor.
        val canBindOption = holding != null &&
                ((holding.isUs || holding.isHk) && holding.isStock) &&
                AccountKernelModel.isShareOrderOpened() &&
                !KernelService.getTradeService().isUsingOmnibus() &&
                !KernelService.getTradeService().isUsingVirtual()
        val data = PnlShareData(holding, canBindOption)
        data.isHolding = true
        if (holding != null) {
            var leftFirstLine: String
            var leftSecondLine: String
            var leftThirdLine: String

            if (holding.isMLEG) {
                // As in the order path, the elvis branch runs only when the symbol or leg list is
                // null, because the run blocks that assign a value return Unit.
                holding.underlyingSymbol?.run {
                    leftFirstLine = this
                } ?: run {
                    leftFirstLine = ""
                }
                // 各腿字段以"/"拼串展示
                holding.legPositions?.joinToString("/") { it.expiry ?: "" }?.run {
                    leftSecondLine = this
                } ?: run {
                    leftSecondLine = ""
                }
                holding.legPositions?.joinToString("/") { "${it.strike}" }?.run {
                    leftThirdLine = this
                } ?: run {
                    leftThirdLine = ""
                }
            } else {
                when {
                    holding.isHk && holding.isOption -> {
                        leftFirstLine = "${holding.nameCN.split(" ")[0]} ${holding.right}"
                        leftSecondLine = "${holding.expiry} ${holding.strike}"
                        leftThirdLine = ""
                    }
                    holding.isUs && holding.isOption -> {
                        leftFirstLine = holding.firstLineInfo
                        leftSecondLine = holding.secondLineInfo
                        leftThirdLine = ""
                    }
                    holding.isBond -> {
                        leftFirstLine = holding.pureSymbol
                        leftSecondLine = holding.contractMajorDescription + " " + holding.contractExtraDescription
                        leftThirdLine = ""
                    }
                    else -> {
                        leftFirstLine = holding.secondLineInfo
                        leftSecondLine = holding.firstLineInfo
                        leftThirdLine = ""
                    }
                }
            }

            val pnl: Double
            val pnlRatio: Double
            val pnlString: String
            var positionPnl = 0.0
            var positionPnlString = ""
            // With sharePositionPnl set, position PnL becomes the headline figure with no ratio.
            // The separate positionPnl fields then stay at 0.0 and "" so the same value is not
            // shown twice.
            if (sharePositionPnl) {
                pnl = holding.positionPnl
                pnlRatio = Double.NaN
                pnlString = holding.positionPnlString
            } else {
                pnl = holding.unrealPnl
                // The unrealized ratio is shown only for multi-leg holdings or holdings with a
                // positive average cost per share. For example, an average cost of 0 gives NaN.
                pnlRatio = if (holding.isMLEG || holding.averageCostPerShare > 0) holding.unrealPnlr else Double.NaN
                pnlString = holding.unrealPnlString
                positionPnl = holding.positionPnl
                positionPnlString = holding.positionPnlString
            }
            val realizedPnl = holding.realizedPnl
            val realizedPnlString = holding.realPnlString
            // The open unrealized fields always mirror unrealized PnL and its ratio, even when the
            // headline ratio above is hidden or position PnL is the headline.
            val openUnrealizedPnl = holding.unrealPnl
            val openUnrealizedPnlRatio = holding.unrealPnlr
            val openUnrealizedPnlString = holding.unrealPnlString
            val currency = holding.currency
            // A flat position (position 0) shows no label, and this is checked before the
            // multi-leg case. A multi-leg holding is labelled debit or credit, and any other
            // holding long or short by the sign of its position.
            val longShort = when {
                holding.position == 0L -> {
                    ""
                }
                holding.isMLEG -> {
                    ResourceUtil.getString(
                        if (holding.isDebit) R.string.mobile_comm_common_debit
                        else R.string.mobile_comm_common_credit,
                    )
                }
                holding.position > 0 -> {
                    ResourceUtil.getString(R.string.common_long)
                }
                else -> {
                    ResourceUtil.getString(R.string.common_short)
                }
            }

            // The latest price text uses either omnibus or virtual mode, while the cost price text
            // below checks omnibus only.
            val isBalanceType = KernelService.getTradeService().isUsingOmnibus() ||
                    KernelService.getTradeService().isUsingVirtual()
            setContent(
                data,
                pnl = pnl,
                pnlRatio = pnlRatio,
                currency = currency,
                pnlString = pnlString,
                totalPnl = Double.NaN,
                openRealizedPnl = realizedPnl,
                openRealizedPnlRatio = Double.NaN,
                openRealizedPnlString = realizedPnlString,
                openUnrealizedPnl = openUnrealizedPnl,
                openUnrealizedPnlRatio = openUnrealizedPnlRatio,
                openUnrealizedPnlString = openUnrealizedPnlString,
                longShort = longShort,
                leftFirstLine = leftFirstLine,
                leftSecondLine = leftSecondLine,
                leftThirdLine = leftThirdLine,
                comboTypeDesc = "",
                latestPrice = holding.getLatestPriceString(isBalanceType),
                costPrice = holding.getAverageCostPerShareText(KernelService.getTradeService().isUsingOmnibus()),
                showLatestPrice = true,
                realizedPnlByAveragePercent = Double.NaN,
                positionCostType = null,
                isOpen = false,
                isCustomize = true,
            )

            // These assignments must come after setContent, which sets positionCostType to null.
            // The label reads average price or cost price according to the holding's current cost
            // type.
            data.costPriceKey = if (holding.currentCostType().isAverage) {
                ResourceUtil.getString(R.string.common_avg_price)
            } else {
                ResourceUtil.getString(R.string.common_cost_price)
            }
            data.positionCostType = holding.currentCostType()
            data.secType = holding.secType
            data.positionPnl = positionPnl
            data.positionPnlString = positionPnlString
            // Looks up which data field to show for the holding's segment, falling back to SEC
            // when none is found, together with its secGroupType.
            val pnlAnalyticsDataField =
                PositionSettingsModel.getDataField(SegType.fromContract(holding) ?: SegType.SEC, holding.secGroupType)
            data.positionShowFieldValue = pnlAnalyticsDataField
        }
        return data
    }

    /**
     * Skips setContent, so only the calendar data, mode, currency and source tag are set. Every
     * other field keeps its PnlShareData default.
     */
    fun fullFillPnlCalendarData(
        pnlCalendarData: PnlCalendarData,
        mode: Int,
        currency: String,
    ): PnlShareData {
        return PnlShareData(null, false).apply {
            this.pnlCalendarData = pnlCalendarData
            this.pnlCalendarMode = mode
            this.currency = currency
            this.from = "from_pnl_calendar"
        }
    }

    /**
     * The fund's return is stored as pnlRatio without scaling, and pnlString is pnl formatted to 2
     * digits.
     */
    fun fullFillPnlSingleFundData(
        pnl: Double,
        holdingInterest: Double,
        holdingInterestReturn: Double,
        currency: String,
        iSin: String,
        name: String,
        totalPnl: Double,
    ): PnlShareData {
        return PnlShareData(null, false).apply {
            this.pnl = pnl
            this.pnlString = NumberUtil.formatNumber(pnl, 2)
            this.holdingInterest = holdingInterest
            this.currency = currency
            this.iSin = iSin
            this.fundName = name
            this.totalPnl = totalPnl
            this.pnlRatio = holdingInterestReturn
            this.isCustomize = true
            this.from = "form_single_fund"
        }
    }

    /**
     * Writes every shared display field in one call, so anything a caller wants to differ from
     * these values must be assigned afterwards. isOpen and isCustomize default to false when they
     * are not passed.
     */
    private fun setContent(
        data: PnlShareData,
        pnl: Double,
        pnlRatio: Double,
        pnlString: String,
        totalPnl: Double,
        openRealizedPnl: Double,
        openRealizedPnlRatio: Double,
        openRealizedPnlString: String,
        openUnrealizedPnl: Double,
        openUnrealizedPnlRatio: Double,
        openUnrealizedPnlString: String,
        currency: String,
        longShort: String,
        leftFirstLine: String,
        leftSecondLine: String,
        leftThirdLine: String,
        comboTypeDesc: String,
        latestPrice: String,
        costPrice: String,
        showLatestPrice: Boolean,
        realizedPnlByAveragePercent: Double,
        positionCostType: PositionCostType?,
        isOpen: Boolean? = false,
        isCustomize: Boolean? = false,
    ) {
        data.pnl = pnl
        data.pnlRatio = pnlRatio
        data.pnlString = pnlString
        data.totalPnl = totalPnl
        data.openRealizedPnl = openRealizedPnl
        data.openRealizedPnlRatio = openRealizedPnlRatio
        data.openRealizedPnlString = openRealizedPnlString
        data.openUnrealizedPnl = openUnrealizedPnl
        data.openUnrealizedPnlRatio = openUnrealizedPnlRatio
        data.openUnrealizedPnlString = openUnrealizedPnlString
        data.currency = currency
        data.longShort = longShort
        data.leftFirstLine = leftFirstLine
        data.leftSecondLine = leftSecondLine
        data.leftThirdLine = leftThirdLine
        data.comboTypeDesc = comboTypeDesc
        data.latestPrice = latestPrice
        data.costPrice = costPrice
        data.showLatestPrice = showLatestPrice
        data.realizedPnlByAveragePercent = realizedPnlByAveragePercent
        data.positionCostType = positionCostType
        data.isOpen = isOpen
        data.isCustomize = isCustomize
    }
}
