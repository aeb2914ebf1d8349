/*
 * Binds one watchlist row: each onBindData call picks a WatchlistItemStatus strategy, which is
 * HomeStatus on the home page and otherwise one of three modes read from QuotePrefs, then runs its
 * updateChart, update3rd4thColumn and lastColumnFunction in that order. The strategies are inner
 * classes that share the holder's views and the current watchlistItem. They show or hide the
 * thumbnail chart and move it and the first column's end constraint between layout guidelines.
 * setBottom prefixes extended-hours text, and the holder itself handles row clicks, long clicks
 * and fourth-column clicks.
 */
package com.quaroza.portfolio.ui

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrInvisible
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.ui.widget.SimpleAutoSizeTextView
import com.quaroza.stock.ui.widget.ThumbTimeChart
import com.quaroza.stock.utils.UIUtils

/**
 * When onSwitchColumn is null the fourth column is never made clickable; wiAutoSize only affects
 * how txtName is sized.
 */
class WatchListHolder2(
        view: View,
        val onItemClick: (position: Int, view: View) -> Unit,
        val onItemLongClick: (position: Int, view: View) -> Unit,
        val onSwitchColumn: (() -> Unit)?,
        private val wiAutoSize: Boolean = false,
        val isHomePage: Boolean = false, // 首页观察列表特殊处理
) : AbsWatchlistHolder(view, isHomePage), View.OnLongClickListener, View.OnClickListener {

    var thumbChart: ThumbTimeChart = view.findViewById(R.id.mini_quote_chart) // 缩略时分图
    private var txtColumn3Top: SimpleAutoSizeTextView = view.findViewById(R.id.text_latest_price) // 第三列-第一行：最新价
    private var txtColumn3Bottom: TextView = view.findViewById(R.id.text_outside_rth_price) // 第三列-第二行：盘前/盘后最新价
    /**
     * Click target for switching the last column; lastColumnFunction turns its listener on or off
     * on every bind.
     */
    private var layoutColumn4 = view.findViewById<View>(R.id.layout_column4)
    var txtColumn4Top: TextView = view.findViewById(R.id.text_price_change_ratio) // 第四列-第一行：涨跌幅
    var txtColumn4Bottom: TextView = view.findViewById(R.id.text_outside_rth_change_ratio) // 第四列-第二行：盘前/盘后涨跌幅

    /**
     * The holder is the listener for the whole row, and onClick tells the row apart from
     * layoutColumn4 by the view passed in.
     */
    init {
        itemView.setOnLongClickListener(this)
        itemView.setOnClickListener(this)
    }

    /**
     * Reassigned with a new instance at the start of every onBindData, so it always matches the
     * current preference; reading it before the first bind throws.
     */
    private lateinit var status: WatchlistItemStatus

    override fun onBindData(item: PortfolioItem) {
        // isHomePage is checked first and overrides the preference; mode 0 is classic, 1 is
        // ChartA, and any other value falls to ChartB.
        status = when {
            isHomePage -> HomeStatus()
            QuotePrefs.getWatchlistItemMode() == 0 -> ClassicStatus()
            QuotePrefs.getWatchlistItemMode() == 1 -> ChartAStatus()
            else -> ChartBStatus()
        }

        // 名字支持自适应大小
        if (wiAutoSize) {
            // The non-WI branch turns auto-size off and restores a fixed 16sp, because a recycled
            // view may still carry the 14 to 16sp uniform auto-size from an earlier WI item.
            if (item.stockMarket.isWI) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(txtName, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtName, 14, 16, 1, TypedValue.COMPLEX_UNIT_SP)
            } else {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(txtName, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }

        // The chart step runs first because it sets where the first column ends before the columns
        // are filled.
        status.updateChart()

        status.update3rd4thColumn()

        status.lastColumnFunction()
    }

    /**
     * Returns whether the chart is shown: a null item or a fund hides it (gone) and returns false;
     * otherwise setSymbol's result picks visible or invisible, and invisible keeps its space. The
     * ChartA and ChartB strategies use the return value to choose constraints.
     */
    fun showThumbQuoteChart(item: PortfolioItem?): Boolean {
        if (item == null || item.stockMarket.isFund) {
            gone(thumbChart)
            return false
        }
        // The color array runs from the item's change color to the theme background.
        val visible = thumbChart.setSymbol(item.thumbDataSymbol, item.changeColor, intArrayOf(item.changeColor, ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.colorBackground)), item.stockMarket.preClose)
        visibleOrInvisible(thumbChart, visible)
        return visible
    }

    /**
     * Shows the chart without touching any constraints, then fills the columns with the base logic
     * and overrides column 3 and 4 tops for overnight or hour trading.
     */
    inner class HomeStatus : WatchlistItemStatus() {

        override fun updateChart() {
            showThumbQuoteChart(watchlistItem)
        }

        override fun update3rd4thColumn() {
            super.update3rd4thColumn()
            val item = watchlistItem!!

            // Clears the color block that the base update set through setBackgroundResource.
            txtColumn3Top.background = null
            txtColumn4Top.background = null

            txtColumn3Top.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
            txtColumn4Top.setTextColor(item.changeColor)
            ViewUtil.setTextSize(txtColumn4Top, R.dimen.sp_12)
            // Overnight trading is checked before hour trading, so only one override applies; when
            // neither is active the base texts stay.
            if (item.stockMarket.isOvernightTrading) {
                txtColumn3Top.text = item.stockMarket.overnightTradingPriceString
                txtColumn4Top.setTextColor(item.stockMarket.overnightTradingChangeColor)
                // The ratio goes into the top of column 4 here, and because the market is
                // overnight, setBottom puts the overnight icon in front of it.
                setBottom(txtColumn4Top, item.stockMarket, item.stockMarket.overnightTradingChangeRatio)
            } else if (item.stockMarket.isHourTrading) {
                txtColumn3Top.text = item.stockMarket.hourTradingPriceString
                txtColumn4Top.setTextColor(item.stockMarket.hourTradingChangeColor)
                setBottom(txtColumn4Top, item.stockMarket, item.stockMarket.hourTradingChangeRatioString)
            }
        }

    }

    /**
     * 经典样式：不显示缩略时分图
     */
    open inner class ClassicStatus : WatchlistItemStatus() {

        /**
         * With no chart, both first-column rows stretch to guide_51.
         */
        override fun updateChart() {
            gone(thumbChart)
            layoutColumn1Top.updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = R.id.guide_51 }
            layoutColumn1Bottom.updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = R.id.guide_51 }
        }
    }

    /**
     * 缩略时分图显示在第一列右侧
     */
    inner class ChartAStatus : ClassicStatus() {
        override fun updateChart() {
            // If the chart shows, it sits between guide_33 and guide_51 and the first column ends
            // at guide_33; otherwise the first column runs to guide_51. Inside the lambdas,
            // this.endToEnd is the LayoutParams field and the bare endToEnd is this local value.
            val endToEnd = if (!showThumbQuoteChart(watchlistItem)) {
                R.id.guide_51
            } else {
                thumbChart.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToStart = R.id.guide_33
                    this.endToEnd = R.id.guide_51
                }
                R.id.guide_33
            }
            layoutColumn1Top.updateLayoutParams<ConstraintLayout.LayoutParams> { this.endToEnd = endToEnd }
            layoutColumn1Bottom.updateLayoutParams<ConstraintLayout.LayoutParams> { this.endToEnd = endToEnd }
        }
    }

    /**
     * 缩略时分图替代第三列
     */
    inner class ChartBStatus : WatchlistItemStatus() {

        /**
         * The chart takes the column 3 slot, from guide_51 to guide_74. When it is not shown, the
         * constraints are left as the recycled view already has them.
         */
        override fun updateChart() {
            if (showThumbQuoteChart(watchlistItem)) {
                thumbChart.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToStart = R.id.guide_51
                    endToEnd = R.id.guide_74
                }
                layoutColumn1Top.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToEnd = R.id.guide_51
                }
                layoutColumn1Bottom.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToEnd = R.id.guide_51
                }
            }
        }

        /**
         * Column 3 is hidden entirely, and the bottom of column 4 is always made visible, even
         * when textBottom is empty.
         */
        override fun update3rd4thColumn() {
            val item = watchlistItem ?: return

            gone(txtColumn3Top)
            gone(txtColumn3Bottom)

            txtColumn4Top.apply {
                text = item.column4Info.textTop
                setTextColor(item.column4Info.textColorTop)
                setBackgroundResource(item.column4Info.colorBlockRes)
            }

            setBottom(txtColumn4Bottom, item.stockMarket, item.column4Info.textBottom)
            txtColumn4Bottom.setTextColor(item.column4Info.textColorBottom)
            visible(txtColumn4Bottom)
        }

    }

    /**
     * The default update3rd4thColumn fills column 3 from column3Info and column 4 from
     * column4Info, and it does nothing while no item is bound.
     */
    abstract inner class WatchlistItemStatus {
        abstract fun updateChart()

        open fun update3rd4thColumn() {
            val item = watchlistItem ?: return

            txtColumn3Top.apply {
                text = item.column3Info.textTop
                setTextColor(item.column3Info.textColorTop)
                setBackgroundResource(item.column3Info.colorBlockRes)
                visible(this)
            }
            // An empty bottom in column 3 becomes invisible and keeps its height, while an empty
            // bottom in column 4 is removed with gone.
            visibleOrInvisible(txtColumn3Bottom, !TextUtils.isEmpty(item.column3Info.textBottom))
            txtColumn3Bottom.text = item.column3Info.textBottom

            txtColumn4Top.apply {
                text = item.column4Info.textTop
                setTextColor(item.column4Info.textColorTop)
                setBackgroundResource(item.column4Info.colorBlockRes)
            }
            if (TextUtils.isEmpty(item.column4Info.textBottom)) {
                gone(txtColumn4Bottom)
            } else {
                visible(txtColumn4Bottom)
                setBottom(txtColumn4Bottom, item.stockMarket, item.column4Info.textBottom)
                txtColumn4Bottom.setTextColor(item.column4Info.textColorBottom)
            }
        }

        /**
         * Switching is enabled only when the preference is on and a callback exists. The disable
         * branch clears clickable explicitly because setting a listener marks the view clickable
         * and removing it does not undo that.
         */
        fun lastColumnFunction() {
            if (PortfolioPrefs.isSwitchColumnEnable() && onSwitchColumn != null) {
                layoutColumn4.apply {
                    isFocusable = true
                    setOnClickListener(this@WatchListHolder2)
                }
            } else {
                layoutColumn4.apply {
                    setOnClickListener(null)
                    isClickable = false
                    isFocusable = false
                }
            }
        }
    }

    /**
     * An overnight market gets a leading icon span; otherwise pre-market or post-market text gets
     * its string prefix, and regular hours show the content as is.
     */
    private fun setBottom(textView: TextView, item: StockMarket, content: String?) {
        if (item.isOvernightTrading) {
            UIUtils.setTextBeginWithImageSpan(textView, ResourceUtil.getDrawableFromTheme(textView.context, R.attr.icOvernight), content)
        } else {
            if (item.isPreMarket) {
                textView.text = ResourceUtil.getString(R.string.common_pre) + content
            } else if (item.isPostMarket) {
                textView.text = ResourceUtil.getString(R.string.common_post_1) + content
            } else {
                textView.text = content
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed even when no position is available and
     * the callback is not called.
     */
    override fun onLongClick(v: View?): Boolean {
        if (itemView == v) {
            val layoutPosition = layoutPosition
            if (layoutPosition != RecyclerView.NO_POSITION) {
                onItemLongClick(layoutPosition, v)
                return true
            }
        }
        return true
    }

    override fun onClick(v: View?) {
        // The fast-click check runs before both branches, so the row and the column switch are
        // throttled together.
        if (ViewUtil.isFastClick()) {
            return
        }
        if (itemView == v) {
            val layoutPosition = layoutPosition
            // On the home page the click is forwarded even when the position is
            // RecyclerView.NO_POSITION (-1), so onItemClick must accept -1.
            if (layoutPosition != RecyclerView.NO_POSITION || isHomePage) {
                onItemClick(layoutPosition, v)
            }
        } else if (v!!.id == R.id.layout_column4) {
            onSwitchColumn?.invoke()
        }
    }
}
