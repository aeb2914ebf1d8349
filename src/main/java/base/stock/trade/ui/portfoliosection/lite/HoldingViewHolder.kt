/*
 * Binds one holding row of a lite portfolio section: its click action, logo, name line, region or
 * currency icon, position line and a configurable value column. render takes a PlainHoldingSection
 * and a position, looks up the Holding for that position and passes it to bind. bind builds the
 * name according to the instrument kind, then fills the value column from the data field that
 * PositionSettingsLiteModel stores for the holder's secGroupType. The views and the "T-1" badge
 * drawable are created once, when the holder is constructed, and every bind reuses them.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.model.PositionSettingsLiteModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatFloor
import base.stock.tools.formatSignPercent
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.lite.data.PlainHoldingSection

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.ui.widget.UpDownTextView
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.UIUtils

class HoldingViewHolder(adapter: PortfolioLiteSectionAdapter, itemView: View) :
    BaseHoldingViewHolder(adapter, itemView) {
    val vDivider = itemView.findViewById<View>(R.id.divider)
    val vLayoutName = itemView.findViewById<View>(R.id.layout_name)
    val vImg = itemView.findViewById<ImageView>(R.id.img)
    val vName = itemView.findViewById<TextView>(R.id.name)
    val vRegion = itemView.findViewById<ImageView>(R.id.region)
    val vPosition = itemView.findViewById<TextView>(R.id.position)
    val vColumn = itemView.findViewById<UpDownTextView>(R.id.column)
    val vColumnExtra = itemView.findViewById<TextView>(R.id.column_extra)

    /**
     * Built once per holder and attached to vColumnExtra in init, so each bind only has to change
     * that view's text, color and visibility.
     */
    private val t1Drawable = createT1Drawable()

    init {
        // Scales the column to 139/375 of the screen width. For example, a 1080 px wide screen
        // gives 1080 / 375 * 139 = 400.32, which truncates to 400 px. If layoutParams is still
        // null at construction, the safe call skips the resize.
        vColumn.layoutParams?.width =
            (DensityUtil.getScreenWidth(itemView.context) / 375f * 139).toInt()


        vColumnExtra.setCompoundDrawablesWithIntrinsicBounds(t1Drawable, null, null, null)
    }

    /**
     * Builds an outlined "T-1" label: 12sp text in the theme's secondary text color, 2dp
     * horizontal and 1dp vertical padding, and a 0.5dp stroke in the tertiary color. The
     * drawable's bounds are set to its intrinsic size before it is returned.
     */
    private fun createT1Drawable(): Drawable {
        val t1Drawable = TextDrawable(itemView.context)
        t1Drawable.text = "T-1"
        t1Drawable.setTextColor(
            ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorSecondary)
        )
        t1Drawable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        val horizontalPadding = DensityUtil.dp2px(2f)
        val verticalPadding = DensityUtil.dp2px(1f)
        t1Drawable.setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        // The STROKE style draws only the outline of the background, so the label keeps the row's
        // background.
        t1Drawable.setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
        t1Drawable.setBackground(
            ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorTertiary),
            DensityUtil.dp2px(2f)
        )
        t1Drawable.setBounds(0, 0, t1Drawable.intrinsicWidth, t1Drawable.intrinsicHeight)
        return t1Drawable
    }

    /**
     * The base render always runs first. Items that are not a PlainHoldingSection then return
     * early and keep whatever content the recycled view already shows. The divider is hidden only
     * when sectionPos is 1.
     */
    override fun render(item: BaseSectionAdapter.BaseSection?, sectionPos: Int, positionInAdapter: Int) {
        super.render(item, sectionPos, positionInAdapter)
        if (item !is PlainHoldingSection) return
        bind(item.getData(sectionPos), item)
        vDivider.visibleOrGone(sectionPos != 1)
    }

    /**
     * A null holding returns before anything is touched, so the recycled row keeps the values from
     * its previous bind.
     */
    private fun bind(item: Holding?, section: PlainHoldingSection) {
        item ?: return

        val textColorPrimary =
            ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary)

        val textColorSecondary =
            ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorSecondary)

        // The listener is replaced on every bind so that it captures the current holding. A NOTE
        // item navigates only when it is also FCN; any other note does nothing on click. The
        // tracking event fires on every click, whichever path was taken.
        itemView.setOnClickListener { view ->
            if (item.isNOTE) {
                if (item.isFCN) {
                    ITradeNavigations.startFCNLifeCycleDetailActivity(
                        view.context,
                        item.contractId
                    )
                }
            } else {

                IQuoteNavigations.startStockDetail(view.context, item)
            }

            TrackUtils.onActionClick(
                "Lite持仓页", "持仓标的查看按钮", mapOf("symbol" to item.symbol)
            )
        }
        StockLogoHelper.displayLogo(item, vImg)

        // Options and WI items get the name, then a space, then the expiry. For example, symbol
        // AAPL, strike 150, right CALL and expiry "190419" give "AAPL 150 CALL 19/04/19" when the
        // expiry year differs from the server-time year, and "AAPL 150 CALL 04/19" when it is the
        // same year. Both formats slice shortExpiryText by position, so it must have at least four
        // characters.
        if (item.isOption || item.isWI) {
            val name =
                if (item.isOption) {
                    if (item.isHKOption) {
                        item.hkOptionSimpleName + " " + item.strike + " " + item.right
                    } else {
                        item.symbol + " " + item.strike + " " + item.right
                    }
                } else {
                    // For WI items, isFirstLineName chooses nameCN instead of the
                    // symbol/strike/right form.
                    if (item.isFirstLineName) {
                        item.nameCN
                    } else {
                        item.symbol + " " + item.strike + " " + item.right
                    }
                }
            val expiry = item.shortExpiryText
            vName.text = name + " " +
                    if (!TimeUtil.isInSameYear(
                            item.expiryLong,
                            QuoteTime.serverTime
                        )
                    ) {
                        //short expiry year month day  190419 -> 19/04/19
                        "${expiry.subSequence(0, 2)}/${expiry.subSequence(2, 4)}/${
                            expiry.substring(
                                4
                            )
                        }"
                    } else {
                        //short expiry year month day  190419 -> 04/19
                        "${expiry.subSequence(2, 4)}/${expiry.substring(4)}"
                    }
        } else if (item.isMLEG) {
            // Joins the strikes of option legs only, with "/" between them; non-option legs add
            // nothing. For example, option legs at 100 and 110 plus a stock leg, with no
            // comboTypeName, give "SPY 100/110 MLEG". With no option legs at all, two spaces
            // separate the symbol from the type name.
            val strikes = StringBuilder()
            item.legPositions?.forEach {
                if (it.isOption) {
                    if (strikes.isNotEmpty()) {
                        strikes.append("/")
                    }
                    strikes.append(it.strike)
                }
            }
            vName.text =
                item.underlyingSymbol + ' ' + strikes + ' ' + (item.comboTypeName ?: "MLEG")
        } else if (item.isBond) {
            vName.text = "${item.contractMajorDescription} ${item.contractExtraDescription}"
        } else {
            //update name text
            vName.text = item.firstLineInfo
        }
        // update region icon
        if (item.isStock || item.isOption || item.isWI || item.isMLEG) {
            vRegion.visible()
            UIUtils.setRegionIcon(vRegion, item.region)
        } else if (item.isFund || item.isBond) {
            vRegion.visible()
            UIUtils.setCurrencyIcon(vRegion, item.currency)
        } else {
            vRegion.gone()
        }

        // The currency symbol found here is prefixed to every monetary text below, including the
        // position line for vault items.
        val currency = Currency.getCurrencyByName(item.currency).symbol
        // Vault rows show market value, NOTE rows show secondLineInfo, and all other rows show
        // quantity "@" average cost. The flag passed to the average-cost text is the negation of
        // isUsingFdOrNd.
        if (item.isVault) {
            vPosition.text = currency + item.marketValueString
        } else if (item.isNOTE) {
            vPosition.text = item.secondLineInfo
        } else {
            // update position text
            vPosition.text =
                item.positionString2 + " @" + item.getAverageCostPerShareText(!TigerAccountModel.isUsingFdOrNd())
        }

//        update column text
        when (PositionSettingsLiteModel.getDataField(secGroupType.orEmpty())) {
            /*当日盈亏*/"TodayProfitAndLoss" -> {
            // The field key chosen by secGroupType (empty string when it is null) selects exactly
            // one branch. Each branch sets the visibility of both textDown and vColumnExtra,
            // because a recycled row would otherwise keep the visibility left by its previous
            // bind.
            setText(
                vColumn,
                currency + item.todayPnlString,
                item.todayPnlPercentString
            )

            vColumn.textUp.setTextColor(item.todayPnlColor)
            vColumn.textDown.setTextColor(item.todayPnlColor)
            // The percent line follows the section's showTodayPnlPercent flag, while its text is
            // still set.
            vColumn.textDown.visibleOrGone(section.showTodayPnlPercent)

            // The T-1 extra value appears only when the section enables it and yesterdayPnl is a
            // real number; NaN hides it.
            if (!section.showYesterdayPnl || item.yesterdayPnl.isNaN()) {
                vColumnExtra.gone()
            } else {
                vColumnExtra.visible()
                vColumnExtra.text = currency + item.yesterdayPnlString
                vColumnExtra.setTextColor(item.yesterdayPnlColor)
            }
        }
            /*昨日盈亏*/"YesterdayPnl" -> {
            // Both the single line and its color are derived from yesterdayPnl itself rather than
            // from a precomputed color on the holding.
            setText(vColumn, currency + item.yesterdayPnl.formatFloor())
            vColumn.textUp.setTextColor(
                ColorConfigs.getColor(
                    item.yesterdayPnl
                )
            )
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
            /*浮动盈亏 浮亏*/"FloatingProfitAndLoss" -> {
            setText(
                vColumn,
                currency + item.unrealPnlString,
                item.unrealPnlr.formatSignPercent()
            )
            vColumn.textUp.setTextColor(item.upnlColor)
            vColumn.textDown.setTextColor(item.upnlColor)
            vColumn.textDown.visible()
            vColumnExtra.gone()
        }
            /*浮动盈亏 盈亏*/"ProfitAndLoss" -> {
            setText(vColumn, currency + item.positionPnlString)
            vColumn.textUp.setTextColor(ColorConfigs.getColor(item.positionPnl))
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
            /*累计盈亏*/"AccumulatedPnl" -> {
            setText(vColumn, currency + item.cumulativePnl.formatFloor())
            vColumn.textUp.setTextColor(ColorConfigs.getColor(item.cumulativePnl))
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
            /*市值 最新价*/
            "AmountNNAV", "MktNLatest" -> {
            // Both keys share this layout: market value on top in the primary color, latest price
            // below, colored by getLastCloseColor with secondary as the fallback color.
            setText(vColumn, currency + item.marketValueString, item.getLatestPriceString(true))
            vColumn.textUp.setTextColor(textColorPrimary)
            vColumn.textDown.setTextColor(item.getLastCloseColor(true, textColorSecondary))
            vColumn.textDown.visible()
            vColumnExtra.gone()
        }
            /*市值*/"MarketValue" -> {
            setText(vColumn, currency + item.marketValueString)
            vColumn.textUp.setTextColor(textColorPrimary)
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
            /*最新价*/"LatestPrice" -> {
            setText(vColumn, currency + item.getLatestPriceString(true))
            vColumn.textUp.setTextColor(item.getLastCloseColor(true, textColorPrimary))
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
            /*应计利息*/"AccruedInterest" -> {
            setText(vColumn, currency + item.accruedInterestString)
            vColumn.textUp.setTextColor(ColorConfigs.getColor(item.accruedInterest))
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
            /*每日盈亏*/"DailyPnl" -> {
            // Funds show yesterdayPnl under this key; every other kind shows today's P&L with its
            // own precomputed color.
            if (item.isFund) {
                setText(vColumn, currency + item.yesterdayPnl.formatFloor())
                vColumn.textUp.setTextColor(ColorConfigs.getColor(item.yesterdayPnl))
            } else {
                setText(vColumn, currency + item.todayPnlString)
                vColumn.textUp.setTextColor(item.todayPnlColor)
            }
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
            else -> {
            // Any unrecognized field key, including the empty string, shows "--" in the primary
            // color with only one line.
            setText(vColumn, "--")
            vColumn.textUp.setTextColor(textColorPrimary)
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
        }
        // Runs after the column branch and overrides it: a note that is not FCN always ends up
        // showing only the top line.
        if (item.isNOTE && !item.isFCN) {
            vColumn.textDown.gone()
            vColumnExtra.gone()
        }
    }

    /**
     * A null textDown clears the lower line's text; hiding that view is left to the callers.
     */
    private fun setText(view: UpDownTextView, textUp: String, textDown: String? = null) {
        view.textUp.text = textUp
        view.textDown.text = textDown
    }
}
