/*
 * Maps chart, quote and option-chain display settings to personal config items, each keyed by a
 * sync name. An item holds no state of its own: its value property reads the matching preference
 * on every get and persists straight away on every set. priceAdjustment also pushes the new Right
 * onto TimeCandleChartCombo. init registers the listed items with PersonalConfigModel one by one.
 */
package com.quaroza.stockdetail.data

import base.stock.data.Right
import com.quaroza.kernel.data.user.PersonalConfigItem
import com.quaroza.kernel.data.user.PersonalConfigModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stockdetail.StockDetailUIPrefs

object StockDetailConfigSync {

    /**
     * Boolean items like this one pass the flag unchanged to the getter and setter pair of a
     * single preference.
     */
    @JvmField
    val trendLine: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("trendLine") {
        override var value: Boolean
            get() = ChartPrefs.isTrendLineEnabled()
            set(v) {
                ChartPrefs.setTrendLineEnabled(v)

            }
    }
    /**
     * positionCost is backed by the chip-chart preference, while holdCost below covers the
     * cost-price one.
     */
    @JvmField
    val positionCost: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("positionCost") {
        override var value: Boolean
            get() = ChartPrefs.isChipChartEnabled()
            set(v) {
                ChartPrefs.setChipChartEnabled(v)
            }
    }
    @JvmField
    val magicPoints: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("magicPoints") {
        override var value: Boolean
            get() = ChartPrefs.isMagicPointEnabled()
            set(v) {
                ChartPrefs.setMagicPointEnabled(v)
            }
    }
    /**
     * Stored as the Right's syncOption text. Assigning parses it with Right.fromString, saves it
     * to ChartPrefs and also sets the shared TimeCandleChartCombo.right, so both hold the same
     * adjustment.
     */
    @JvmField
    val priceAdjustment: PersonalConfigItem<String> = object : PersonalConfigItem<String>("priceAdjustment") {
        override var value: String
            get() = ChartPrefs.getChartPriceRight().syncOption
            set(v) {
                // Parsed once and reused, so the preference and the chart combo receive the same
                // Right instance.
                val right = Right.fromString(v)
                ChartPrefs.setChartPriceRight(right)
                TimeCandleChartCombo.right = right

            }
    }
    @JvmField
    val companyAction: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("companyAction") {
        override var value: Boolean
            get() = ChartPrefs.isShowCompanyActionMarker()
            set(v) {
                ChartPrefs.setShowCompanyActionMarker(v)
            }
    }
    /**
     * buySellPoint is backed by the trade-marking draw setting.
     */
    @JvmField
    val buySellPoint: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("buySellPoint") {
        override var value: Boolean
            get() = ChartPrefs.isDrawTradeMarking()
            set(v) {
                ChartPrefs.setDrawTradeMarking(v)
            }
    }
    /**
     * jumpGap toggles ChartPrefs' candle chart gap drawing.
     */
    @JvmField
    val jumpGap: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("jumpGap") {
        override var value: Boolean
            get() = ChartPrefs.isDrawCandleChartGap()
            set(v) {
                ChartPrefs.setDrawCandleChartGap(v)
            }
    }
    @JvmField
    val holdCost: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("holdCost") {
        override var value: Boolean
            get() = ChartPrefs.isShowCostPrice()
            set(v) {
                ChartPrefs.setShowCostPrice(v)
            }
    }
    /**
     * drawLine maps to ChartPrefs' drawed-line visibility pair.
     */
    @JvmField
    val drawLine: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("drawLine") {
        override var value: Boolean
            get() = ChartPrefs.isShowDrawedLine()
            set(v) {
                ChartPrefs.setShowDrawedLine(v)
            }
    }

    /**
     * Reads from BaseUIPrefs rather than ChartPrefs, unlike the chart items above.
     */
    @JvmField
    val latestPriceLine: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("latestPriceLine") {
        override var value: Boolean
            get() = BaseUIPrefs.showStockDetailChartPriceLine()
            set(v) {
                BaseUIPrefs.putStockDetailChartPriceLine("", v)
            }
    }
    /**
     * pbvChart maps to the ShowUsLv2 preference pair in ChartPrefs.
     */
    @JvmField
    val pbvChart: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("pbvChart") {
        override var value: Boolean
            get() = ChartPrefs.isShowUsLv2()
            set(v) {
                ChartPrefs.setShowUsLv2(v)
            }
    }
    @JvmField
    val alertLine: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("alertLine") {
        override var value: Boolean
            get() = ChartPrefs.isShowAlertLine()
            set(v) {
                ChartPrefs.setShowAlertLine(v)
            }
    }
    /**
     * The option-chain items from here on read and write StockDetailUIPrefs and QuotePrefs rather
     * than ChartPrefs.
     */
    @JvmField
    val optionStatistics: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("optionStatistics") {
        override var value: Boolean
            get() = StockDetailUIPrefs.isShowOptionChainStatistics()
            set(v) {
                StockDetailUIPrefs.setOptionChainStatisticsShow(v)
            }
    }
    @JvmField
    val weeklyMark: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("weeklyMark") {
        override var value: Boolean
            get() = QuotePrefs.isShowOptionWeekMark()
            set(v) {
                QuotePrefs.setOptionWeekMarkShow(v)
            }
    }
    /**
     * hideUnstandardOption maps to the old option chain hide preference in QuotePrefs.
     */
    @JvmField
    val hideUnstandardOption: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("hideUnstandardOption") {
        override var value: Boolean
            get() = QuotePrefs.isOldOptionChainHide()
            set(v) {
                QuotePrefs.setOldOptionChainHide(v)
            }
    }
    /**
     * Backed by the left-days option chain preference in QuotePrefs.
     */
    @JvmField
    val OptionExpirationSwitch: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("OptionExpirationSwitch") {
        override var value: Boolean
            get() = QuotePrefs.isLeftDaysOptionChainShow()
            set(v) {
                QuotePrefs.setLeftDaysOptionChainShow(v)
            }
    }
    /**
     * Converts between an int show type and letters. Type 1 reads as "T", and any other type, such
     * as 0 or 2, reads as "L". Assigning compares with "T" ignoring case, so "t" stores 1, while
     * "L" or any other text stores 0.
     */
    @JvmField
    val optionChainStyle: PersonalConfigItem<String> = object : PersonalConfigItem<String>("optionChainStyle") {
        override var value: String
            get() = if (QuotePrefs.getOptionChainShowType() == 1) "T" else "L"
            set(v) {
                QuotePrefs.setOptionChainShowType(if (v.equals("T", true)) 1 else 0)
            }
    }

    /**
     * Each call registers one item, and the order of the calls is the order in which
     * PersonalConfigModel receives them.
     */
    @JvmStatic
    fun init() {
        PersonalConfigModel.registerAppConfigItem(trendLine)
        PersonalConfigModel.registerAppConfigItem(magicPoints)
        PersonalConfigModel.registerAppConfigItem(priceAdjustment)
        PersonalConfigModel.registerAppConfigItem(companyAction)
        PersonalConfigModel.registerAppConfigItem(buySellPoint)
        PersonalConfigModel.registerAppConfigItem(jumpGap)
        PersonalConfigModel.registerAppConfigItem(holdCost)
        PersonalConfigModel.registerAppConfigItem(drawLine)
        PersonalConfigModel.registerAppConfigItem(latestPriceLine)
        PersonalConfigModel.registerAppConfigItem(pbvChart)
        PersonalConfigModel.registerAppConfigItem(alertLine)
        PersonalConfigModel.registerAppConfigItem(optionStatistics)
        PersonalConfigModel.registerAppConfigItem(weeklyMark)
        PersonalConfigModel.registerAppConfigItem(hideUnstandardOption)
        PersonalConfigModel.registerAppConfigItem(optionChainStyle)
    }

}
