/*
 * Binds one watchlist row of a RecyclerView to a PortfolioItem. Each bindData call stores the
 * item, then picks a layout strategy (home, classic, chart A or chart B) from isHomePage and the
 * watchlist item mode preference. It then fills the name and symbol column and the label icons,
 * and lets that strategy lay out the thumbnail chart and the price columns. The inner status
 * classes read the stored item and the holder's views directly, so bindData must set both before
 * calling them. Clicks and long clicks on the row are passed to the supplied callbacks with the
 * adapter position.
 */
package com.quaroza.portfolio.ui

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.view.ViewUtil
import com.google.android.flexbox.FlexboxLayout
import com.quaroza.auth.model.StockAliasModel
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.widget.SimpleAutoSizeTextView
import com.quaroza.stock.ui.widget.ThumbTimeChart
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.UIUtils
import com.quaroza.kernel.data.config.getConfigData
import com.quaroza.quote.model.PortfolioModel

/**
 * Row holder whose item-mode behaviour lives in the inner WatchlistItemStatus subclasses;
 * wiAutoSize only affects name sizing for items flagged isWI, and isHomePage forces the home
 * layout whatever the mode preference says.
 */
@Deprecated("打上过时的注解，如果稳定下版本就删掉")
class WatchListHolder(view: View, val onItemClick: (Int, View) -> Unit,
                      val onItemLongClick: (Int, View) -> Unit,
                      val onSwitchColumn: (() -> Unit)?,
                      private val wiAutoSize: Boolean = false,
                      val isHomePage:Boolean = false) : RecyclerView.ViewHolder(view), View.OnLongClickListener, View.OnClickListener {

    /**
     * Item from the latest non-null bindData call; the inner status classes read it instead of
     * taking a parameter.
     */
    private var watchlistItem: PortfolioItem? = null
    private var stockLogo:ImageView? = view.findViewById(R.id.stock_logo)
    private var layoutColumn1Top: LinearLayout = view.findViewById(R.id.layout_column1_top)
    private var txtColumn1Top: TextView = view.findViewById(R.id.txt_name)
    private var mainFuture: ImageView = view.findViewById(R.id.image_main_future)
    private var layoutColumn1Bottom = view.findViewById<LinearLayout>(R.id.layout_column1_bottom)
    private var region: ImageView = view.findViewById(R.id.image_stock_region)
    private var currency: ImageView = view.findViewById(R.id.image_stock_currency)
    private var txtColumn1Bottom: TextView = view.findViewById(R.id.txt_symbol)
    private val layoutLabels = view.findViewById<FlexboxLayout>(R.id.layout_labels)
    private val imvLabelDelay = view.findViewById<ImageView>(R.id.imv_label_delay)
    private val imvLabelPosition = view.findViewById<ImageView>(R.id.imv_label_position)
    private val imvLabelAuction = view.findViewById<ImageView>(R.id.imv_label_auction)
    private val imvLabelFutExpire = view.findViewById<ImageView>(R.id.imv_label_fut_expire)
    private val imvLabelFutRemoved = view.findViewById<ImageView>(R.id.imv_label_fut_removed)
    private val imvLabelRemarks = view.findViewById<ImageView>(R.id.imv_label_remarks)
    private val imvLabelGrey = view.findViewById<ImageView>(R.id.imv_label_grey)
    private val imvLabelDelist = view.findViewById<ImageView>(R.id.imv_label_delist)
    private val imvLabelEarnings = view.findViewById<ImageView>(R.id.imv_label_earnings)
    private val imvLabelDividend = view.findViewById<ImageView>(R.id.imv_label_dividend)
    private val imvLabelSplit = view.findViewById<ImageView>(R.id.imv_label_split)
    private val imvLabelRevSplit = view.findViewById<ImageView>(R.id.imv_label_rev_split)
    private val imvDividendGrowth = view.findViewById<ImageView>(R.id.imv_label_dividend_growth)
    private val imvLabelMovementExplanation = view.findViewById<ImageView>(R.id.imv_label_movement_explanation)
    private val imvLabelInsiderTrades = view.findViewById<ImageView>(R.id.imv_label_insider_trades)
    private val imvLabelAnalystRating = view.findViewById<ImageView>(R.id.imv_label_analyst_rating)
    private val imvLabelDeepAnalysis = view.findViewById<ImageView>(R.id.imv_label_deep_analysis)
    private val imvLabelMajorEvent = view.findViewById<ImageView>(R.id.imv_label_major_event)
    private val imvLabelEarningsViewpoints = view.findViewById<ImageView>(R.id.imv_label_earnings_viewpoints)
    private val imvLabelEarningsExpress = view.findViewById<ImageView>(R.id.imv_label_earnings_express)
    private val imvLabelEarningsPreview = view.findViewById<ImageView>(R.id.imv_label_earnings_preview)
    private val imvLabelEarningsReport = view.findViewById<ImageView>(R.id.imv_label_earnings_report)
    private val imvLabelContra = view.findViewById<ImageView>(R.id.imv_label_contra)
    /**
     * Signal icons checked against the item's labels; each view's tag is the module id that
     * visibleOrGone2 matches.
     */
    private val signalLabel:List<ImageView> = listOf(imvLabelDelist,imvLabelEarnings,imvLabelDividend,imvLabelSplit,imvLabelRevSplit,
        imvDividendGrowth,imvLabelMovementExplanation,imvLabelInsiderTrades,imvLabelAnalystRating,imvLabelDeepAnalysis,
        imvLabelMajorEvent,imvLabelEarningsViewpoints,imvLabelEarningsExpress,imvLabelEarningsPreview,imvLabelEarningsReport,imvLabelContra)
    var thumbChart: ThumbTimeChart = view.findViewById(R.id.mini_quote_chart)
    private var txtColumn3Top: SimpleAutoSizeTextView = view.findViewById(R.id.text_latest_price)
    private var txtColumn3Bottom: TextView = view.findViewById(R.id.text_outside_rth_price)
    private var layoutColumn4 = view.findViewById<View>(R.id.layout_column4)
    var txtColumn4Top: TextView = view.findViewById(R.id.text_price_change_ratio)
    var txtColumn4Bottom: TextView = view.findViewById(R.id.text_outside_rth_change_ratio)
    /**
     * Replaced on every bindData, so a change of item mode preference takes effect on the next
     * bind.
     */
    private lateinit var status: WatchlistItemStatus

    init {
        itemView.setOnLongClickListener(this)
        itemView.setOnClickListener(this)
    }

    /**
     * A null item returns at once and leaves the row showing whatever it last bound.
     */
    fun bindData(item: PortfolioItem?) {
        if (item == null) {
            return
        }
        // The logo appears only when the logo preference is on, the item mode is 2 (the chart B
        // mode) and the item is not a fund; otherwise it is hidden so a recycled row does not keep
        // an old logo.
        if (BaseUIPrefs.isShowStockLogo() && QuotePrefs.getWatchlistItemMode() ==2 && !item.stockMarket.isFund){
            stockLogo?.let {
                it.visible()
                StockLogoHelper.displayLogo(item.stockMarket as Contract,stockLogo!!)
            }
        }else{
            stockLogo?.let {
                it.gone()
            }
        }
        // Must be set before the status methods at the end run, since they read this field.
        watchlistItem = item
        // Home page wins over the preference; mode 0 gives classic, 1 gives chart A, and any other
        // value falls through to chart B.
        status = if (isHomePage){
            HomeStatus()
        }else if (QuotePrefs.getWatchlistItemMode() == 0) {
            ClassicStatus()
        } else if (QuotePrefs.getWatchlistItemMode() == 1) {
            ChartAStatus()
        } else {
            ChartBStatus()
        }
        if (item.stockMarket.isReferMainFuture) {
            txtColumn1Top.text = StringUtil.getSubStringUtf16(item.column1Info.textTop, 12)
        } else {
            txtColumn1Top.text = item.column1Info.textTop
        }
        // Sizing is reset in both branches because recycled rows may have had auto-size turned on
        // by an earlier item: isWI names shrink uniformly from 16 sp down to 14 sp in 1 sp steps,
        // others get a fixed 16 sp.
        if (wiAutoSize) {
            if (item.stockMarket.isWI) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(txtColumn1Top, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtColumn1Top, 14, 16, 1, TypedValue.COMPLEX_UNIT_SP)
            } else {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(txtColumn1Top, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                txtColumn1Top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }
        ViewUtil.setVisibleOrGone(mainFuture, item.stockMarket.isReferMainFuture)
        region.setImageResource(item.regionRes)
        // Funds and bonds use the item's currency, falling back to fundCurrency when that is
        // empty; every other type hides the icon.
        if (item.stockMarket.isFund||item.stockMarket.isBond) {
            val currencyRes = item.stockMarket.currency
            val fundCurrency = if (TextUtils.isEmpty(currencyRes)) item.stockMarket.fundCurrency  else currencyRes
            UIUtils.setCurrencyIcon(currency, fundCurrency)
            currency.visible()
        } else {
            currency.gone()
        }
        txtColumn1Bottom.text = item.column1Info.textBottom
        // The labels box is moved to the bottom row when the name is on the first line, else to
        // the top row; the indexOfChild check skips the move if it already sits there, because
        // adding a view that still has a parent throws.
        if (item.stockMarket.isFirstLineName) {
            if (layoutColumn1Top.indexOfChild(layoutLabels) != -1) {
                layoutColumn1Top.removeView(layoutLabels)
                layoutColumn1Bottom.addView(layoutLabels)
            }
        } else {
            if (layoutColumn1Bottom.indexOfChild(layoutLabels) != -1) {
                layoutColumn1Bottom.removeView(layoutLabels)
                layoutColumn1Top.addView(layoutLabels)
            }
        }
        imvLabelDelay.visibleOrGone(item.isDelayed)
        imvLabelPosition.visibleOrGone(item.isInHolding)
        imvLabelAuction.visibleOrGone(item.isAuction)
        // futIcon 0 shows the expire icon and 1 the removed icon; null or any other value hides
        // both.
        imvLabelFutExpire.visibleOrGone(item.futIcon != null && item.futIcon == 0)
        imvLabelFutRemoved.visibleOrGone(item.futIcon != null && item.futIcon == 1)
        // The remarks icon shows only when alias display is on and an alias exists for this key.
        if (QuotePrefs.isShowStockAlias()) {
            val userAliasArray = StockAliasModel.getStockAlias(item.stockMarket.key)
            imvLabelRemarks.visibleOrGone(userAliasArray != null)
        } else {
            imvLabelRemarks.visibleOrGone(false)
        }
        if (item.stockMarket.greyMarket != null) {
            imvLabelGrey.visibleOrGone(true)
        } else {
            imvLabelGrey.visibleOrGone(false)
        }
        val labels = item.stockMarket.labels
        // Each signal icon decides its own visibility from the labels, then the contraTradeable
        // icon is forced off again for non-contra accounts; with no labels all of them are hidden.
        if (!labels.isNullOrEmpty()) {
            signalLabel.forEach {
                it.visibleOrGone2(labels,item)
                if (it.tag == "contraTradeable" && !AccountKernelModel.isContraAccount()) {
                    it.gone()
                }
            }
        } else {
            signalLabel.forEach {
                it.gone()
            }
        }
        // Chart first, then price columns, then the column 4 click setup.
        status.updateChart()
        status.update3rd4thColumn()
        status.lastColumnFunction()
    }

    /**
     * Returns true only when the chart accepted the symbol: then it is visible, and a rejected
     * symbol leaves it invisible but still taking space. Funds or a null item hide it fully and
     * return false. Callers use the result to choose constraints.
     */
    fun showThumbQuoteChart(item: PortfolioItem?): Boolean {
        return if (item != null && !item.stockMarket.isFund) {
            val symbol = item.thumbDataSymbol
            val colorResult = thumbChart.setSymbol(symbol, item.changeColor, intArrayOf(item.changeColor, ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.colorBackground)), item.stockMarket.preClose)
            thumbChart.visibleOrInvisible(colorResult)
            colorResult
        } else {
            thumbChart.gone()
            false
        }
    }

    /**
     * Only the row itself fires the callback, and only with a real adapter position; returning
     * true consumes the event even when nothing fired, so no click follows the long press.
     */
    override fun onLongClick(v: View?): Boolean {
        if (itemView == v) {
            val position = layoutPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemLongClick.invoke(position, v!!)
            }
        }
        return true
    }

    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped before any routing.
        if (ViewUtil.isFastClick()) return
        if (itemView == v) {
            val position = layoutPosition
            // On the home page the callback fires even when the position is NO_POSITION, so it may
            // receive -1.
            if (position != RecyclerView.NO_POSITION|| isHomePage) {
                onItemClick.invoke(position, v!!)
            }
        } else if (v!!.id == R.id.layout_column4) {
            onSwitchColumn?.invoke()
        }
    }

    /**
     * Per-mode strategy: updateChart places the thumbnail chart and name columns, and
     * update3rd4thColumn fills the price columns.
     */
    abstract inner class WatchlistItemStatus {
        /**
         * Default filling: column 3 bottom becomes invisible rather than gone when empty, so the
         * row height stays the same, while column 4 bottom is removed entirely and otherwise gets
         * the session prefix from setBottom.
         */
        open fun update3rd4thColumn() {
            if (watchlistItem == null) {
                return
            }
            val item = watchlistItem!!
            txtColumn3Top.text = item.column3Info.textTop
            txtColumn3Top.setTextColor(item.column3Info.textColorTop)
            txtColumn3Top.setBackgroundResource((item.column3Info.colorBlockRes))
            txtColumn3Top.visible()
            txtColumn3Bottom.visibleOrInvisible(!item.column3Info.textBottom.isNullOrEmpty())
            txtColumn3Bottom.text = item.column3Info.textBottom
            txtColumn4Top.text = item.column4Info.textTop
            txtColumn4Top.setTextColor(item.column4Info.textColorTop)
            txtColumn4Top.setBackgroundResource((item.column4Info.colorBlockRes))
            if (item.column4Info.textBottom.isNullOrEmpty()) {
                txtColumn4Bottom.gone()
            } else {
                txtColumn4Bottom.visible()
                setBottom(txtColumn4Bottom, item.stockMarket, item.column4Info.textBottom.orEmpty())
            }
        }

        /**
         * Clearing the listener does not reset clickable, so the else branch turns clickable and
         * focusable off explicitly to stop the column taking taps.
         */
        fun lastColumnFunction() {
            if (PortfolioPrefs.isSwitchColumnEnable() && onSwitchColumn != null) {
                layoutColumn4.isFocusable = true
                layoutColumn4.setOnClickListener(this@WatchListHolder)
            } else {
                layoutColumn4.setOnClickListener(null)
                layoutColumn4.isClickable = false
                layoutColumn4.isFocusable = false
            }
        }

        abstract fun updateChart()
    }

    /**
     * Checks sessions in order overnight, pre-market, post-market: overnight puts a themed icon
     * before the text, pre and post add a string prefix, and anything else shows the text
     * unchanged.
     */
    private fun setBottom(textView: TextView, item: StockMarket, content: String) {
        if (item.isOvernightTrading) {
            UIUtils.setTextBeginWithImageSpan(textView, ResourceUtil.getDrawableFromTheme(textView.context, R.attr.icOvernight), content )
        } else if (item.isPreMarket) {
            textView.text = ResourceUtil.getString(R.string.common_pre) + content
        } else if (item.isPostMarket) {
            textView.text = ResourceUtil.getString(R.string.common_post_1) + content
        } else {
            textView.text = content
        }
    }

    /**
     * No chart in classic mode; the name rows stretch to guide_51.
     */
    open inner class ClassicStatus : WatchlistItemStatus() {
        override fun updateChart() {
            thumbChart.gone()
            layoutColumn1Top.updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = R.id.guide_51 }
            layoutColumn1Bottom.updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = R.id.guide_51 }
        }
    }

    /**
     *  a：摘要变短，需要1/3
     */
    inner class ChartAStatus : ClassicStatus() {
        /**
         * If the chart shows, it occupies guide_33 to guide_51 and the name rows end at guide_33;
         * otherwise the names extend to guide_51.
         */
        override fun updateChart() {
            val endId = if (showThumbQuoteChart(watchlistItem)) {
                thumbChart.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToStart = R.id.guide_33
                    endToEnd = R.id.guide_51
                }
                R.id.guide_33
            } else {
                R.id.guide_51
            }
            layoutColumn1Top.updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = endId }
            layoutColumn1Bottom.updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = endId }
        }
    }

    /**
     * b：图形缩短，需要1/4
     */
    inner class ChartBStatus : WatchlistItemStatus() {
        /**
         * Constraints change only when the chart is shown: chart from guide_51 to guide_74, names
         * ending at guide_51.
         */
        override fun updateChart() {
            if (showThumbQuoteChart(watchlistItem)) {
                thumbChart.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToStart = R.id.guide_51
                    endToEnd = R.id.guide_74
                }
                layoutColumn1Top.updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = R.id.guide_51 }
                layoutColumn1Bottom.updateLayoutParams<ConstraintLayout.LayoutParams> { endToEnd = R.id.guide_51 }
            }
        }

        /**
         * Column 3 is hidden entirely, and column 4 bottom is always shown with its own bottom
         * colour, even when its text is empty.
         */
        override fun update3rd4thColumn() {
            if (watchlistItem == null) {
                return
            }
            txtColumn3Top.gone()
            txtColumn3Bottom.gone()
            val item = watchlistItem!!
            txtColumn4Top.text = item.column4Info.textTop
            txtColumn4Top.setTextColor(item.column4Info.textColorTop)
            txtColumn4Top.setBackgroundResource((item.column4Info.colorBlockRes))
            setBottom(txtColumn4Bottom, item.stockMarket, item.column4Info.textBottom.orEmpty())
            txtColumn4Bottom.setTextColor(item.column4Info.textColorBottom)
            txtColumn4Bottom.visible()
        }
    }

    /**
     * Home rows always try the thumbnail chart and keep their default constraints.
     */
    inner class HomeStatus:WatchlistItemStatus(){
        override fun updateChart() {
            showThumbQuoteChart(watchlistItem)
        }

        /**
         * Starts from the default filling, then removes the colour blocks and recolours: column 3
         * gets the theme's primary text colour, and column 4 gets the item's change colour at 12
         * sp.
         */
        override fun update3rd4thColumn() {
            super.update3rd4thColumn()
            val item:PortfolioItem = watchlistItem!!
            txtColumn3Top.background = null
            txtColumn4Top.background = null
            txtColumn3Top.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
            txtColumn4Top.setTextColor(item.changeColor)
            ViewUtil.setTextSize(txtColumn4Top,R.dimen.sp_12)
            // Overnight data takes precedence and returns early so hour-trading values cannot
            // overwrite it; for example, an item that is both overnight and hour trading shows the
            // overnight price and ratio.
            if (item.stockMarket.isOvernightTrading){
                txtColumn3Top.text = item.stockMarket.overnightTradingPriceString
                txtColumn4Top.setTextColor(item.stockMarket.overnightTradingChangeColor)
                setBottom(txtColumn4Top,item.stockMarket,item.stockMarket.overnightTradingChangeRatio)
                return
            }
            if (item.stockMarket.isHourTrading){
                txtColumn3Top.text = item.stockMarket.hourTradingPriceString
                txtColumn4Top.setTextColor(item.stockMarket.hourTradingChangeColor)
                setBottom(txtColumn4Top,item.stockMarket,item.stockMarket.hourTradingChangeRatioString)
            }
        }
    }
}

/**
 * Shows a signal icon only if its string tag is in labels; a view without a String tag is left
 * untouched.
 */
fun View.visibleOrGone2(labels: List<String>, item: PortfolioItem) {
    val moduleId = tag as? String ?: return
    if (!labels.contains(moduleId)) {
        gone()
        return
    }
    // Unless the module's watchlistIconSupportSwitch reads as true, a labelled icon is always
    // shown.
    val isSwitchOn =
        PortfolioModel.moduleRules.getConfigData(moduleId, "watchlistIconSupportSwitch")
            .toBoolean()
    if (!isSwitchOn) {
        visible()
        return
    }
    // With the switch on, "all" shows the icon and "onlyPortfolio" shows it only for held items;
    // for example, a label with "onlyPortfolio" on an item not in holding is hidden, and any other
    // value hides it.
    val watchlistIconSelected =
        PortfolioModel.moduleRules.getConfigData(moduleId, "watchlistIconSelected")
    visibleOrGone(watchlistIconSelected == "all" || (watchlistIconSelected == "onlyPortfolio" && item.isInHolding))
}
