/*
 * Turns one StockMarket quote into the ready-to-draw content of a single watchlist row. It works
 * out the name and code lines, swapping in a user alias when one is set, and computes flags for
 * delay, holding and auction. It then fills the WatchlistColumn value cells. All of this happens
 * once, during construction: the init block resolves the texts, picks which columns to bind from
 * the home-page flag, WatchlistModel's saved titles and QuotePrefs' item mode, and calls
 * bindDataByTitle for each. bindDataByTitle resets a cell, may show a special trading state, picks
 * the top text by title key, and lets setTextBottom fill the second line. The color-block
 * preference decides between white text on a colored drawable and plain colored text; landscape
 * cells never get a block or bottom text.
 */
package com.quaroza.portfolio.ui

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil

import com.quaroza.auth.model.StockAliasModel
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.portfolio.WatchlistModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.utils.UIUtils

import kotlin.jvm.JvmStatic

/**
 * As a data class, equals, hashCode and copy cover only the five constructor parameters; every
 * body property is computed once at construction and is not part of equality.
 */
data class PortfolioItem(val stockMarket: StockMarket,
                         val textColorPrimary: Int,
                         val textColorTertiary: Int,
                         val isHomePage: Boolean = false,
                         val isLandscape: Boolean = false) {
    val thumbDataSymbol: String = if (stockMarket.isOption) stockMarket.fullSymbol else stockMarket.symbol
    val changeColor: Int = stockMarket.changeColor
    val nameString: String
    /**
     * Resolved from the quote's region at construction; it is a var, so callers may replace it
     * afterwards.
     */
    var regionRes: Int = UIUtils.getRegionImageRes(stockMarket.region)
    val codeString: String

    /**
     * Nothing in this class binds this column; toString is the only place here that reads it.
     */
    @Deprecated("使用 nameString/codeString")
    var column1Info: WatchlistColumn = WatchlistColumn()
    /**
     * Because && binds tighter than ||, this is true in two cases: an HK, SI, AU, future or US
     * quote with its own delayed flag set, or a UK quote while the account-level check
     * isUkQuoteLv0 holds.
     */
    val isDelayed: Boolean = (stockMarket.isHk || stockMarket.isSi || stockMarket.isAu || stockMarket.isFuture || stockMarket.isUs) && stockMarket.isDelayed ||
            stockMarket.isUk && AccountKernelModel.isUkQuoteLv0()
    /**
     * The holding lookup runs once when the item is built, so a later change in holdings shows
     * only after a new PortfolioItem is created.
     */
    val isInHolding: Boolean = KernelService.getTradeService().haveHolding(stockMarket as Contract)
    val isAuction: Boolean = stockMarket.isHk && stockMarket.isAuction
    var column3Info: WatchlistColumn = WatchlistColumn()
    var column4Info: WatchlistColumn = WatchlistColumn()
    /**
     * Stays null for non-futures; the init block sets 0 when isFutureFnd holds, otherwise 1 when
     * isFutureLtd holds, so the first check wins if both are true.
     */
    var futIcon: Int? = null

    companion object {
        /**
         * Fills one cell from a quote for the column key in portfolioTitle.titleText. The same
         * WatchlistColumn can be passed again, so every path overwrites textTop. An unknown key
         * leaves the "--" placeholder but still runs setTextBottom.
         */
        @JvmStatic
        fun bindDataByTitle(infoText: WatchlistColumn, item: StockMarket, portfolioTitle: PortfolioTitle,
                            textColorPrimary: Int, textColorTertiary: Int, isLandscape: Boolean = false) {
            // Declared without values; each when branch assigns them before passing them to
            // setTextTop.
            var textTop: String?
            var contentColor: Int
            var bgColorRes: Int

            // Resets the top and bottom text so that no value from an earlier bind survives a
            // branch that sets nothing; colorBlockRes is not reset here.
            infoText.textColorTop = textColorPrimary
            infoText.textTop = "--"
            infoText.textBottom = ""

            // In item mode 2, a special state such as suspension replaces every column, even
            // price, and the early return also skips the bottom line. In other modes only the
            // change and changeRatio keys check for it.
            if (QuotePrefs.getWatchlistItemMode() == 2 &&
                setSpecialStateText(item, infoText, isLandscape)) return

            when (portfolioTitle.titleText) {
                "price" -> {
                    // When a grey-market quote is attached, its price is shown instead of the
                    // regular one; the same rule applies to the change keys below.
                    textTop = if (item.greyMarket != null) item.greyMarket.latestPriceString else item.portfolioPriceText
                    // Only mode 2 routes price through setTextTop, so only there can price get a
                    // color block. Otherwise it is plain primary-colored text and keeps whatever
                    // colorBlockRes the cell already had.
                    if (QuotePrefs.getWatchlistItemMode() == 2) {
                        setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                    } else {
                        infoText.textTop = textTop
                        infoText.textColorTop = textColorPrimary
                    }
                }
                "change" -> if (!setSpecialStateText(item, infoText, isLandscape)) {
                    if (item.greyMarket != null) {
                        textTop = item.greyMarket.changeString
                        contentColor = item.greyMarket.changeColor
                        bgColorRes = item.greyMarket.changeDrawableRes
                    } else {
                        textTop = item.changeString
                        contentColor = item.changeColor
                        bgColorRes = item.changeDrawableRes
                    }
                    setTextTop(infoText, isLandscape, textTop, contentColor, bgColorRes)
                }
                "changeRatio" -> if (!setSpecialStateText(item, infoText, isLandscape)) {
                    if (item.greyMarket != null) {
                        textTop = item.greyMarket.changeRatioString
                        contentColor = item.greyMarket.changeColor
                        bgColorRes = item.greyMarket.changeDrawableRes
                    } else {
                        textTop = item.changeRatioString
                        contentColor = item.changeColor
                        bgColorRes = item.changeDrawableRes
                    }
                    setTextTop(infoText, isLandscape, textTop, contentColor, bgColorRes)
                }
                "change5" -> {
                    val itemWatchlistModel = item.stockMarketAdvanced
                    if (itemWatchlistModel != null) {
                        // The difference chooses the color and drawable: with latestPrice 10.5 and
                        // fiveDayClose 10.0, ColorConfigs receives +0.5. A negative difference
                        // gets the falling style and 0.0 the neutral one.
                        val fiveDayChange = item.latestPrice - itemWatchlistModel.fiveDayClose
                        setTextTop(infoText, isLandscape,
                                itemWatchlistModel.change5String,
                                ColorConfigs.getColor(fiveDayChange),
                                ColorConfigs.getDrawableRes(fiveDayChange))
                    } else {
                        // Without advanced data the cell shows the common_22 text styled as zero
                        // change, instead of "--".
                        setTextTop(infoText, isLandscape,
                                ResourceUtil.getString(R.string.common_22),
                                ColorConfigs.getColor(0.0),
                                ColorConfigs.getDrawableRes(0.0))
                    }
                }
                "change20" -> {
                    val itemWatchlistModel = item.stockMarketAdvanced
                    if (itemWatchlistModel != null) {
                        val twentyDayChange = item.latestPrice - itemWatchlistModel.twentyDayClose
                        setTextTop(infoText, isLandscape,
                                itemWatchlistModel.change20String,
                                ColorConfigs.getColor(twentyDayChange),
                                ColorConfigs.getDrawableRes(twentyDayChange))
                    } else {
                        setTextTop(infoText, isLandscape,
                                ResourceUtil.getString(R.string.common_22),
                                ColorConfigs.getColor(0.0),
                                ColorConfigs.getDrawableRes(0.0))
                    }
                }
                "volume" -> {
                    // Only a fund whose advanced volume is exactly 0 gets common_22. If
                    // stockMarketAdvanced is null, `?.volume == 0L` is false and the else branch
                    // runs; a null string there becomes "--" in setTextTop.
                    textTop = if (item.isFund && item.stockMarketAdvanced?.volume == 0L) {
                        ResourceUtil.getString(R.string.common_22)
                    } else {
                        // Digital currencies use their own volume text, checked before the
                        // grey-market volume.
                        if (item.isDigiccy) item.cryptoVolumeString else if (item.greyMarket != null) item.greyMarket.volumeString else item.stockMarketAdvanced?.volumeString
                    }
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "turnoverAmount" -> {
                    // Same zero-volume fund rule as the volume key, using the turnover amount
                    // string otherwise.
                    textTop = if (item.isFund && item.stockMarketAdvanced?.volume == 0L) {
                        ResourceUtil.getString(R.string.common_22)
                    } else {
                        item.stockMarketAdvanced?.turnoverAmountString
                    }
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "volumeRatio" -> {
                    // Each simple key reads one advanced string; a missing stockMarketAdvanced
                    // yields null, which setTextTop shows as "--".
                    textTop = item.stockMarketAdvanced?.volumeRatioString
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "turnover" -> {
                    // When hasBKDetail holds, the value comes from the quote itself rather than
                    // from stockMarketAdvanced; pe, totalMarketValue and floatMarketValue below
                    // follow the same split.
                    textTop = if (item.hasBKDetail()) {
                        item.turnoverRateString
                    } else {
                        item.stockMarketAdvanced?.turnoverRateString
                    }
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "amplitude" -> {
                    textTop = item.stockMarketAdvanced?.amplitudeString
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "dividend" -> {
                    textTop = item.stockMarketAdvanced?.divideRatioString
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "pe" -> {
                    textTop = if (item.hasBKDetail()) {
                        item.peRateString
                    } else {
                        // The TTM price-earnings text is formatted with the quote's region passed
                        // in.
                        item.stockMarketAdvanced?.getPriceEarningTtmString(item.region)
                    }
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "pb" -> {
                    textTop = item.stockMarketAdvanced?.pbRateString
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "totalMarketValue" -> {
                    textTop = if (item.hasBKDetail()) {
                        item.marketCapString
                    } else {
                        item.stockMarketAdvanced?.totalMarketValueString
                    }
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "floatMarketValue" -> {
                    textTop = if (item.hasBKDetail()) {
                        item.floatMarketCapString
                    } else {
                        item.stockMarketAdvanced?.floatMarketValueString
                    }
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "iv" -> {
                    textTop = item.stockMarketAdvanced?.impliedVolString
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "ivPercentile" -> {
                    textTop = item.stockMarketAdvanced?.impliedVolPercentileString
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                "ytd" -> {
                    val ytdWatchlistModel = item.stockMarketAdvanced
                    if (ytdWatchlistModel != null) {
                        // Year-to-date color follows latestPrice minus prevYearClose; for example
                        // 50.0 against 40.0 passes +10.0 to ColorConfigs.
                        val ytdChange = item.latestPrice - ytdWatchlistModel.prevYearClose
                        setTextTop(infoText, isLandscape, ytdWatchlistModel.ytdString, ColorConfigs.getColor(ytdChange), ColorConfigs.getDrawableRes(ytdChange))
                    } else {
                        setTextTop(infoText, isLandscape, ResourceUtil.getString(R.string.common_22), ColorConfigs.getColor(0.0), ColorConfigs.getDrawableRes(0.0))
                    }
                }
                "epsLyr" -> {
                    textTop = item.stockMarketAdvanced?.lyrEpsString
                    setTextTop(infoText, isLandscape, textTop, textColorPrimary, item.changeDrawableRes)
                }
                else -> {
                }
            }

            // Runs for every key that did not return early, including unknown ones.
            setTextBottom(isLandscape, portfolioTitle, item, infoText, textColorTertiary)
        }

        /**
         * Returns true and writes the state label when the quote is suspended, delisted, changing
         * code or in IPO, checked in that order, so a suspended quote that is also delisted shows
         * suspension. Delisted funds get the suspend-subscription label instead of the delisting
         * label. When no state applies it returns false but still sets textTop to "", so the
         * caller must write its own text.
         */
        private fun setSpecialStateText(stockMarket: StockMarket, infoText: WatchlistColumn, isLandscape: Boolean): Boolean {
            var result = true
            val textTop = when {
                stockMarket.isSuspension -> ResourceUtil.getString(R.string.common_suspension)
                stockMarket.isDelisted -> ResourceUtil.getString(if (stockMarket.isFund) R.string.common_suspend_subscription else R.string.common_delisting)
                stockMarket.isChangeCode -> ResourceUtil.getString(R.string.common_change_4)
                stockMarket.isIPO -> ResourceUtil.getString(R.string.common_ipo)
                else -> {
                    result = false
                    ""
                }
            }
            infoText.textTop = textTop
            if (result) {
                // A state label never carries change coloring: block mode uses the zero-change
                // drawable with white text, and the plain mode uses the default color with no
                // block.
                if (!isLandscape && PortfolioPrefs.isPortfolioColorBlockEnable()) {
                    infoText.colorBlockRes = ColorConfigs.getDrawableRes(0.0)// 白色字背景图
                    infoText.textColorTop = ResourceUtil.getColor(R.color.white)
                } else {
                    infoText.textColorTop = ColorConfigs.getDefaultColor()// 默认色
                    infoText.colorBlockRes = 0
                }
            }
            return result
        }

        /**
         * A null content becomes "--". In block mode the given text color is ignored, and the text
         * is white on bgColorRes. Landscape or block-disabled cells get the given color and
         * colorBlockRes 0.
         */
        private fun setTextTop(infoText: WatchlistColumn, isLandScape: Boolean, content: String?, textColorTop: Int, bgColorRes: Int) {
            infoText.textTop = content ?: "--"
            if (!isLandScape && PortfolioPrefs.isPortfolioColorBlockEnable()) {
                infoText.colorBlockRes = bgColorRes
                infoText.textColorTop = ResourceUtil.getColor(R.color.white)
            } else {
                infoText.textColorTop = textColorTop
                infoText.colorBlockRes = 0
            }
        }

        /**
         * Landscape cells keep the empty bottom text from the reset. Outside mode 2, a bottom line
         * appears only during overnight or hour trading, with overnight checked first; price cells
         * show the session price and other keys show its change ratio, all in the tertiary color.
         */
        private fun setTextBottom(isLandscape: Boolean, title: PortfolioTitle, item: StockMarket, infoText: WatchlistColumn, textColorTertiary: Int) {
            if (isLandscape) return

            if (QuotePrefs.getWatchlistItemMode() == 2) {
                setChartBTextBottom(title, item, infoText, textColorTertiary)
            } else {
                if (item.isOvernightTrading) {
                    if (title.titleText == "price") {
                        infoText.textBottom = item.overnightTradingPriceString
                    } else {
                        infoText.textBottom = item.overnightTradingChangeRatio.toString()
                    }
                    infoText.textColorBottom = textColorTertiary
                } else if (item.isHourTrading) {
                    if (title.titleText == "price") {
                        infoText.textBottom = item.hourTradingPriceString
                    } else {
                        infoText.textBottom = item.hourTradingChangeRatioString
                    }
                    infoText.textColorBottom = textColorTertiary
                }
            }
        }

        /**
         * Shows extended-session change ratio when overnight or hour trading applies; otherwise it
         * shows the two regular values that the top line does not already show. Title "price"
         * gives "change changeRatio", "changeRatio" gives "price change", and every other key,
         * including "change", gives "price changeRatio". Grey-market values replace regular ones
         * when present.
         */
        private fun setChartBTextBottom(title: PortfolioTitle, stockMarket: StockMarket, infoText: WatchlistColumn, textColorTertiary: Int) {
            if (stockMarket.isOvernightTrading) {
                infoText.textBottom = stockMarket.overnightTradingChangeRatio
                infoText.textColorBottom = textColorTertiary
            } else if (stockMarket.isHourTrading) {
                infoText.textBottom = stockMarket.hourTradingChangeRatioString
                infoText.textColorBottom = textColorTertiary
            } else {
                val priceBottomStr: String
                val changeBottomStr: String
                val changeRatioBottomStr: String
                if (stockMarket.greyMarket != null) {
                    priceBottomStr = stockMarket.greyMarket.latestPriceString
                    changeBottomStr = stockMarket.greyMarket.changeString
                    changeRatioBottomStr = stockMarket.greyMarket.changeRatioString
                } else {
                    priceBottomStr = stockMarket.portfolioPriceText
                    changeBottomStr = stockMarket.changeString
                    changeRatioBottomStr = stockMarket.changeRatioString
                }
                when (title.titleText) {
                    "price" -> infoText.textBottom = changeBottomStr + " " + changeRatioBottomStr
                    "changeRatio" -> infoText.textBottom = priceBottomStr + " " + changeBottomStr
                    else -> infoText.textBottom = priceBottomStr + " " + changeRatioBottomStr
                }
                // The color comes from the regular quote's changeColor even when the texts came
                // from the grey market.
                infoText.textColorBottom = stockMarket.changeColor
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the column fields
     * above are already created when this block binds them; moving those declarations below it
     * would break the binding.
     */
    init {
        // The alias replaces whichever text sits on the first line. If isFirstLineName holds, the
        // name is swapped and the code stays; otherwise the code is swapped and the name stays.
        // getLimitedStore(15) limits the alias, and a missing alias falls back to the original
        // text.
        nameString = if (stockMarket.isFirstLineName) {
            if (QuotePrefs.isShowStockAlias()) {
                StockAliasModel.getStockAlias(stockMarket.key)?.getLimitedStore(15) ?: stockMarket.nameString
            } else {
                stockMarket.nameString
            }
        } else {
            stockMarket.nameString
        }

        codeString = if (stockMarket.isFirstLineName) {
            stockMarket.codeString
        } else {
            if (QuotePrefs.isShowStockAlias()) {
                StockAliasModel.getStockAlias(stockMarket.key)?.getLimitedStore(15) ?: stockMarket.codeString
            } else {
                stockMarket.codeString
            }
        }
        // The home page always shows price and changeRatio, whatever the saved titles or item
        // mode.
        if (isHomePage) {
            bindDataByTitle(column3Info, stockMarket, WatchlistModel.priceTitle, textColorPrimary, textColorTertiary, isLandscape)
            bindDataByTitle(column4Info, stockMarket, PortfolioTitle("changeRatio", 2), textColorPrimary, textColorTertiary, isLandscape)
        } else {
            // With no saved titles both columns keep empty defaults. selectedPosition must be a
            // valid index into lastColumnTitles.
            if (!WatchlistModel.lastColumnTitles.isEmpty()) {
                // Mode 2 binds only the last column with the selected title; column3Info is left
                // unbound.
                if (QuotePrefs.getWatchlistItemMode() == 2) {
                    bindDataByTitle(column4Info,
                            stockMarket,
                            WatchlistModel.lastColumnTitles[WatchlistModel.selectedPosition],
                            textColorPrimary, textColorTertiary, isLandscape)
                } else {
                    // Column 3 is bound with the item's isLandscape, like column 4.
                    bindDataByTitle(column3Info, stockMarket, WatchlistModel.priceTitle, textColorPrimary, textColorTertiary, isLandscape)
                    bindDataByTitle(column4Info,
                            stockMarket,
                            WatchlistModel.lastColumnTitles[WatchlistModel.selectedPosition],
                            textColorPrimary, textColorTertiary, isLandscape)
                }
            }
        }

        // Server time is read separately for each check, so the two tests may see slightly
        // different instants.
        if (stockMarket.isFuture) {
            if (stockMarket.isFutureFnd(BaseQuoteTime.getServerTime())) {
                futIcon = 0
            } else if (stockMarket.isFutureLtd(BaseQuoteTime.getServerTime())) {
                futIcon = 1
            }
        }
    }

    /**
     * Lists the three value columns only, not the quote or flags.
     */
    override fun toString(): String {
        return "PortfolioItem(第一列：'$column1Info', 第三列：$column3Info, 第四列：$column4Info)"
    }
}
