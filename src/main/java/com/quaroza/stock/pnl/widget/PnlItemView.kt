/*
 * A collapsible card that shows one security's profit-and-loss figures, as a stock, option or
 * warrant/CBBC section, in up to eight label/value cells. A caller picks the section with
 * updateStockView, updateOptionView or updateWarrantView. Each of these records the section type,
 * builds parallel label and value arrays for that section and hands them to updateText. It then
 * calls initStatus, which reapplies the folded state saved for that type in TradePrefs. Tapping
 * the title toggles the content through switchStatus, saves the new folded flag for the current
 * type and sends two tracking events.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.SecPnlDetail
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.setTextMedium

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.widget.UpDownTextView

/**
 * The layout is inflated into this FrameLayout itself, so every lazyFind lookup below resolves
 * against that inflated hierarchy.
 */
class PnlItemView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    private val pnlTitleWrapper: View by lazyFind(R.id.pnl_item_title_wrapper)
    private val pnlItemTitle: TextView by lazyFind(R.id.pnl_item_title)
    private val pnlItemTitleArrow: ImageView by lazyFind(R.id.pnl_item_title_arrow)
    private val pnlContent: View by lazyFind(R.id.pnl_content)

    private val line1Left: UpDownTextView by lazyFind(R.id.line1_left)
    private val line1Right: UpDownTextView by lazyFind(R.id.line1_right)

    private val line2Left: UpDownTextView by lazyFind(R.id.line2_left)
    private val line2Right: UpDownTextView by lazyFind(R.id.line2_right)

    private val line3Left: UpDownTextView by lazyFind(R.id.line3_left)
    private val line3Right: UpDownTextView by lazyFind(R.id.line3_right)

    private val line4Left: UpDownTextView by lazyFind(R.id.line4_left)
    private val line4Right: UpDownTextView by lazyFind(R.id.line4_right)

    /**
     * Holds the eight cells in reading order: line1 left, line1 right, line2 left, and so on. It
     * stays null until the runnable posted in init runs, so an updateText call made before then
     * changes nothing.
     */
    private var textList: Array<UpDownTextView>? = null
    /**
     * Set by each public update method before initStatus runs. The title click handler also reads
     * it, so the fold preference and the tracking labels follow whichever section was shown last.
     */
    private var type: Type = Type.STOCK

    /**
     * The label string of each constant is sent as the entrance_type value in the expand-click
     * tracking event.
     */
    private enum class Type(val type: String) {
        STOCK("股票"), OPTION("期权"), WI("牛熊证");
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.pnl_detail_item, this, true)
        // Building the cell array and attaching the click listener are deferred with post, so both
        // happen after the constructor returns and the view has been queued on its handler.
        post {
            textList = arrayOf(
                    line1Left, line1Right,
                    line2Left, line2Right,
                    line3Left, line3Right,
                    line4Left, line4Right
            )

            pnlTitleWrapper.setOnClickListener {
                switchStatus()
                // This is read after the toggle, so the value is true when the content has just
                // been hidden. It is the value initStatus later uses to decide whether to fold.
                val isExpand = !pnlContent.isVisible()
                when(type) {
                    Type.STOCK -> TradePrefs.setPnlDetailSTKClickFold(isExpand)
                    Type.OPTION -> TradePrefs.setPnlDetailOptClickFold(isExpand)
                    Type.WI -> TradePrefs.setPnlDetailWIClickFold(isExpand)
                }
                TrackUtils.onAppBehavior("个股盈亏明细页", "盈亏展开按钮_点击", mapOf("entrance_type" to type.type))
                // The component name for the second tracking event comes from the same type that
                // chose the preference key above.
                val comp = when(type) {
                    Type.STOCK -> "股票盈亏"
                    Type.OPTION -> "期权盈亏"
                    Type.WI -> "轮证盈亏"
                }
                TrackUtils.onActionClick("个股盈亏明细页", "展开收起", mapOf("stockpnlComp" to comp))
            }
        }
    }

    /**
     * Row choice depends on two things. One is whether the SEC cost algorithm supports unrealized
     * P&L. If it does not, the realized and unrealized rows are dropped. The other is whether the
     * holding quantity is zero. If it is, the quantity and market-value rows are dropped. A null
     * detail is shown as zeros.
     */
    fun updateStockView(secPnlDetail: SecPnlDetail?, contract: IBContract?) {
        type = Type.STOCK
        // In contra mode the stock section gets the general P&L-details title instead of the
        // stocks title.
        if (TigerAccountModel.isUsingContra()) {
            pnlItemTitle.text = context.getString(R.string.common_pl_details)
        } else {
            pnlItemTitle.text = context.getString(R.string.common_stocks_pl)
        }

        // A null detail also counts as zero dividend. The dividend label and its value are then
        // both replaced by null and removed by filterNotNull, so the two arrays stay the same
        // length and aligned.
        val zeroDividend = (secPnlDetail?.netDividend ?: 0.0) == 0.0
        if (!PositionSettingsModel.getCostAlgo(SegType.SEC).unsupportedUnrealPnl()) {
            // This is the closed-position layout. Six rows, or five without dividends, fill the
            // first three lines of the grid.
            if ((secPnlDetail?.holdingQty ?: 0.0) == 0.0) {
                updateText(
                        listOf(
                                context.getString(R.string.common_total_pl),
                                if (zeroDividend) null else context.getString(R.string.common_dividends),
                                context.getString(R.string.common_position_days),
                                context.getString(R.string.mobile_comm_common_unrealized_pl),
                                context.getString(R.string.mobile_comm_common_transactions),
                                context.getString(R.string.mobile_comm_common_realized_pl)
                        ).filterNotNull().toTypedArray(),
                        listOf(
                                NumberUtil.formatNumber(secPnlDetail?.totalPnl ?: 0.0, 2),
                                if (zeroDividend) null else NumberUtil.formatNumber(secPnlDetail?.netDividend
                                        ?: 0.0, 2),
                                (secPnlDetail?.positionDays ?: 0).toString(),
                                NumberUtil.formatNumber(secPnlDetail?.unRealizedPnl ?: 0.0, 2),
                                (secPnlDetail?.transactions ?: 0).toString(),
                                NumberUtil.formatNumber(secPnlDetail?.realizedPnl ?: 0.0, 2)
                        ).filterNotNull().toTypedArray(),
                        contract
                )
            } else {
                // This is the open-position layout. Eight rows fill all four lines when there is a
                // dividend. Without one there are seven, and the last cell stays hidden.
                updateText(
                        listOf(
                                context.getString(R.string.common_total_pl),
                                if (zeroDividend) null else context.getString(R.string.common_dividends),
                                context.getString(R.string.mobile_comm_common_holding_qty),
                                context.getString(R.string.mobile_comm_common_unrealized_pl),
                                context.getString(R.string.common_position_days),
                                context.getString(R.string.mobile_comm_common_realized_pl),
                                context.getString(R.string.mobile_comm_common_transactions),
                                context.getString(R.string.mobile_comm_common_position_mkt_val)
                        ).filterNotNull().toTypedArray(),
                        listOf(
                                NumberUtil.formatNumber(secPnlDetail?.totalPnl ?: 0.0, 2),
                                if (zeroDividend) null else NumberUtil.formatNumber(secPnlDetail?.netDividend
                                        ?: 0.0, 2),
                                NumberUtil.formatNumber(secPnlDetail?.holdingQty ?: 0.0,
                                        if (NumberUtil.isInteger(secPnlDetail?.holdingQty
                                                        ?: 0.0)) 0
                                        else ITradeNavigations.getFractionalShareStep()),
                                NumberUtil.formatNumber(secPnlDetail?.unRealizedPnl ?: 0.0, 2),
                                (secPnlDetail?.positionDays ?: 0).toString(),
                                NumberUtil.formatNumber(secPnlDetail?.realizedPnl ?: 0.0, 2),
                                (secPnlDetail?.transactions ?: 0).toString(),
                                NumberUtil.formatNumber(secPnlDetail?.marketValue ?: 0.0, 2)
                        ).filterNotNull().toTypedArray(),
                        contract)
            }
        } else {
            // When unrealized P&L is unsupported, only totals, days and transactions are shown,
            // plus quantity and market value when a position is held.
            if ((secPnlDetail?.holdingQty ?: 0.0) == 0.0) {
                updateText(
                        listOf(
                                context.getString(R.string.common_total_pl),
                                if (zeroDividend) null else context.getString(R.string.common_dividends),
                                context.getString(R.string.common_position_days),
                                context.getString(R.string.mobile_comm_common_transactions)
                        ).filterNotNull().toTypedArray(),
                        listOf(
                                NumberUtil.formatNumber(secPnlDetail?.totalPnl ?: 0.0, 2),
                                if (zeroDividend) null else NumberUtil.formatNumber(secPnlDetail?.netDividend
                                        ?: 0.0, 2),
                                (secPnlDetail?.positionDays ?: 0).toString(),
                                (secPnlDetail?.transactions ?: 0).toString()
                        ).filterNotNull().toTypedArray(),
                        contract)
            } else {
                updateText(
                        listOf(
                                context.getString(R.string.common_total_pl),
                                if (zeroDividend) null else context.getString(R.string.common_dividends),
                                context.getString(R.string.mobile_comm_common_holding_qty),
                                context.getString(R.string.common_position_days),
                                context.getString(R.string.mobile_comm_common_transactions),
                                context.getString(R.string.mobile_comm_common_position_mkt_val)
                        ).filterNotNull().toTypedArray(),
                        listOf(
                                NumberUtil.formatNumber(secPnlDetail?.totalPnl ?: 0.0, 2),
                                if (zeroDividend) null else NumberUtil.formatNumber(secPnlDetail?.netDividend
                                        ?: 0.0, 2),
                                NumberUtil.formatNumber(secPnlDetail?.holdingQty ?: 0.0,
                                        if (NumberUtil.isInteger(secPnlDetail?.holdingQty
                                                        ?: 0.0)) 0
                                        else ITradeNavigations.getFractionalShareStep()),
                                (secPnlDetail?.positionDays ?: 0).toString(),
                                (secPnlDetail?.transactions ?: 0).toString(),
                                NumberUtil.formatNumber(secPnlDetail?.marketValue ?: 0.0, 2)
                        ).filterNotNull().toTypedArray(),
                        contract)
            }
        }
        // This runs after the cells are filled, so a saved folded state hides the freshly updated
        // content.
        initStatus()
    }

    /**
     * This can only fold. If the saved flag is true and the content is showing, it toggles it
     * closed. If the flag is false, a content view that is already hidden stays hidden.
     */
    private fun initStatus() {
        val state = when(type) {
            Type.STOCK -> TradePrefs.getPnlDetailSTKClickFold()
            Type.OPTION -> TradePrefs.getPnlDetailOptClickFold()
            Type.WI -> TradePrefs.getPnlDetailWIClickFold()
        }
        if (state && pnlContent.isVisible()) {
            switchStatus()
        }
    }

    /**
     * Options and warrants share their row layouts. Only the title and the type, which selects the
     * fold preference, differ.
     */
    fun updateOptionView(secPnlDetail: SecPnlDetail?) {
        type = Type.OPTION
        pnlItemTitle.text = context.getString(R.string.common_options_pl)
        updateOptionOrWarrantView(secPnlDetail)
        initStatus()
    }

    fun updateWarrantView(secPnlDetail: SecPnlDetail?) {
        type = Type.WI
        pnlItemTitle.text = context.getString(R.string.common_warrants_cbbcs_pl)
        updateOptionOrWarrantView(secPnlDetail)
        initStatus()
    }

    /**
     * The branch order is the reverse of updateStockView: the unsupported-unrealized case comes
     * first here. No contract is passed to updateText, so no cell in these sections gets the
     * dividend arrow or click target.
     */
    private fun updateOptionOrWarrantView(secPnlDetail: SecPnlDetail?) {
        if (PositionSettingsModel.getCostAlgo(SegType.SEC).unsupportedUnrealPnl()) {
            // This branch checks the holding quantity only. The supported branch below also
            // requires a zero market value before choosing the compact layout.
            if ((secPnlDetail?.holdingQty ?: 0.0) == 0.0) {
                updateText(
                        listOf(
                                context.getString(R.string.common_total_pl),
                                context.getString(R.string.mobile_comm_common_transactions)
                        ).filterNotNull().toTypedArray(),
                        listOf(
                                NumberUtil.formatNumber(secPnlDetail?.totalPnl ?: 0.0, 2),
                                (secPnlDetail?.transactions ?: 0).toString()
                        ).filterNotNull().toTypedArray())
            } else {
                // Market value and contract count come first, ahead of the total P&L, in this
                // unsupported-unrealized layout with a position.
                updateText(
                        listOf(
                                context.getString(R.string.mobile_comm_common_position_mkt_val),
                                context.getString(R.string.common_of_contracts),
                                context.getString(R.string.common_total_pl),
                                context.getString(R.string.mobile_comm_common_transactions)
                        ).filterNotNull().toTypedArray(),
                        listOf(
                                NumberUtil.formatNumber(secPnlDetail?.marketValue ?: 0.0, 2),
                                NumberUtil.formatNumber(secPnlDetail?.holdingQty ?: 0.0,
                                        if (NumberUtil.isInteger(secPnlDetail?.holdingQty
                                                        ?: 0.0)) 0
                                        else ITradeNavigations.getFractionalShareStep()),
                                NumberUtil.formatNumber(secPnlDetail?.totalPnl ?: 0.0, 2),
                                (secPnlDetail?.transactions ?: 0).toString()
                        ).filterNotNull().toTypedArray())
            }
        } else {
            // The closed layout is used only when both quantity and market value are zero. A
            // nonzero market value with zero quantity still gets the six-row layout.
            if ((secPnlDetail?.holdingQty ?: 0.0) == 0.0
                    && (secPnlDetail?.marketValue ?: 0.0) == 0.0) {
                updateText(
                        listOf(
                                context.getString(R.string.common_total_pl),
                                context.getString(R.string.mobile_comm_common_realized_pl),
                                context.getString(R.string.mobile_comm_common_unrealized_pl),
                                context.getString(R.string.mobile_comm_common_transactions)
                        ).filterNotNull().toTypedArray(),
                        listOf(
                                NumberUtil.formatNumber(secPnlDetail?.totalPnl ?: 0.0, 2),
                                NumberUtil.formatNumber(secPnlDetail?.realizedPnl ?: 0.0, 2),
                                NumberUtil.formatNumber(secPnlDetail?.unRealizedPnl ?: 0.0, 2),
                                (secPnlDetail?.transactions ?: 0).toString()
                        ).filterNotNull().toTypedArray())
            } else {
                updateText(
                        listOf(
                                context.getString(R.string.common_total_pl),
                                context.getString(R.string.mobile_comm_common_position_mkt_val),
                                context.getString(R.string.mobile_comm_common_unrealized_pl),
                                context.getString(R.string.common_of_contracts),
                                context.getString(R.string.mobile_comm_common_realized_pl),
                                context.getString(R.string.mobile_comm_common_transactions)
                        ).filterNotNull().toTypedArray(),
                        listOf(
                                NumberUtil.formatNumber(secPnlDetail?.totalPnl ?: 0.0, 2),
                                NumberUtil.formatNumber(secPnlDetail?.marketValue ?: 0.0, 2),
                                NumberUtil.formatNumber(secPnlDetail?.unRealizedPnl ?: 0.0, 2),
                                NumberUtil.formatNumber(secPnlDetail?.holdingQty ?: 0.0,
                                        if (NumberUtil.isInteger(secPnlDetail?.holdingQty
                                                        ?: 0.0)) 0
                                        else ITradeNavigations.getFractionalShareStep()),
                                NumberUtil.formatNumber(secPnlDetail?.realizedPnl ?: 0.0, 2),
                                (secPnlDetail?.transactions ?: 0).toString()
                        ).filterNotNull().toTypedArray())
            }
        }
    }

    /**
     * The labels and values must have the same length, or nothing is changed and the cells keep
     * their previous contents. Labels fill the cells in order, left then right on each line. All
     * eight cells are hidden first, so rows from a longer earlier update do not linger.
     */
    private fun updateText(title: Array<String>, value: Array<String>, contract: IBContract? = null) {

        if (title.size == value.size) {
            textList?.let {
                it.forEachIndexed { index, _ ->
                    it[index].gone()
                }

                title.forEachIndexed { index, t ->
                    it[index].visible()
                    // Every cell is rewritten in full, including its drawable and its click
                    // listener. The same views are reused across updates and would otherwise keep
                    // state from a different row.
                    it[index].textUp.text = t
                    it[index].textDown.text = value[index]
                    it[index].textDown.setTextMedium(true)
                    // A row is picked out by comparing its label with the localized strings. These
                    // four rows get a sign and a color. Any change to these labels must also
                    // change the arrays the update methods build.
                    if (t == context.getString(R.string.common_total_pl) ||
                            t == context.getString(R.string.mobile_comm_common_realized_pl) ||
                            t == context.getString(R.string.mobile_comm_common_unrealized_pl) ||
                            t == context.getString(R.string.common_dividends)) {
                        // The already formatted value is parsed back to a number and reformatted
                        // with a plus sign when positive. For example, 12.5 is formatted as
                        // "12.50" and becomes "+12.50". A value of zero or below gets no added
                        // sign. The color comes from ColorConfigs for that number.
                        val valueDouble = NumberUtil.parseDouble(value[index])
                        it[index].textDown.text = (if (valueDouble > 0) "+" else "") +
                                NumberUtil.formatNumber(valueDouble, 2)
                        it[index].textDown.setTextColor(ColorConfigs.getColor(valueDouble))
                    }
                    // Only the dividend row, and only when a contract is supplied, gets a right
                    // arrow 4dp after its label and opens the dividend page for that contract.
                    if (t == context.getString(R.string.common_dividends) && contract != null) {
                        it[index].textUp.compoundDrawablePadding = DensityUtil.dp2px(4F)
                        it[index].textUp.setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                ResourceUtil.getDrawableFromAttr(it[index].textUp, R.attr.arrowRightIcon),
                                null
                        )
                        // The inner `it` here is the clicked view, and its context is used for
                        // navigation. The contract comes from the updateText call that set the
                        // listener.
                        it[index].setOnClickListener {
                            IPNLNavigations.startPnlDividend(it.context, contract)
                        }
                    } else {
                        // Every other row has its drawable and listener cleared, in case this cell
                        // showed the dividend row before.
                        it[index].textUp.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        it[index].setOnClickListener(null)
                    }
                }
            }
        }
    }

    /**
     * Visibility is the only fold state kept in the view itself. Hiding the content shows the down
     * arrow, and showing it shows the up arrow. Both icons are resolved from theme attributes.
     */
    private fun switchStatus() {
        if (pnlContent.isVisible()) {
            pnlContent.gone()
            pnlItemTitleArrow.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon))
        } else {
            pnlContent.visible()
            pnlItemTitleArrow.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon))
        }
    }
}
