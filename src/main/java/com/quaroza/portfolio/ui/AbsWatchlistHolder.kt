/*
 * Binds the shared first column of a watchlist row: the logo, the name and symbol, the region and
 * currency icons, and a strip of label icons. Subclasses add the other columns in onBindData.
 * bindData reads a PortfolioItem and moves the name block and the symbol-plus-labels group between
 * the top and bottom rows, depending on whether the market shows its name first. It then sets each
 * label's visibility from item flags, user preferences and the module config in
 * PortfolioModel.moduleRules. The whole label section is skipped for home rows.
 */
package com.quaroza.portfolio.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import base.stock.data.contract.Contract
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.setTextMedium
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.google.android.flexbox.FlexboxLayout
import com.quaroza.auth.model.StockAliasModel
import com.quaroza.kernel.data.config.getConfigData
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.portfolio.R
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.widget.LastFirstLayout
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.UIUtils

/**
 * isHome is fixed at construction. When it is true, bindData leaves every label icon as the layout
 * or an earlier bind left it.
 */
abstract class AbsWatchlistHolder(itemView: View, val isHome: Boolean = false) :
    SimpleViewHolder(
        itemView
    ) {

    /**
     * This is nullable because bindData reaches it through a safe call, so a layout without
     * R.id.stock_logo still binds.
     */
    private val stockLogo: ImageView?
    protected val layoutColumn1Top: LinearLayout
    private val layoutNameFuture: LastFirstLayout

    protected val txtName: TextView
    private val mainFuture: ImageView
    protected val layoutColumn1Bottom: LinearLayout
    private val imvRegion: ImageView
    private val imvCurrency: ImageView
    private val txtSymbol: TextView
    private val layoutLabels: FlexboxLayout

    private val imvLabelDelay: ImageView
    private val imvLabelPosition: ImageView

    private val imvLabelAuction: ImageView
    private val imvLabelFutExpire: ImageView
    private val imvLabelFutRemoved: ImageView
    private val imvLabelRemarks: ImageView
    private val imvLabelGrey: ImageView
    private val imvLabelDelist: ImageView
    private val imvLabelEarnings: ImageView
    private val imvLabelDividend: ImageView
    private val imvLabelSplit: ImageView
    private val imvLabelRevSplit: ImageView
    private val imvDividendGrowth: ImageView
    private val imvLabelMovementExplanation: ImageView
    private val imvLabelInsiderTrades: ImageView
    private val imvLabelAnalystRating: ImageView
    private val imvLabelDeepAnalysis: ImageView
    private val imvLabelMajorEvent: ImageView
    private val imvLabelEarningsViewpoints: ImageView
    private val imvLabelEarningsExpress: ImageView
    private val imvLabelEarningsPreview: ImageView
    private val imvLabelEarningsReport: ImageView
    private val imvLabelContra: ImageView
    /**
     * These are the quote-driven labels, each matched by its String view tag against the market's
     * label list. The delay, position, auction, futures, remarks and grey icons are not in this
     * list; they are driven by item fields instead.
     */
    private val signalLabel: List<ImageView>
    /**
     * This holds the last item passed to bindData. It is assigned before onBindData runs, so
     * subclasses can read it during their own binding.
     */
    protected var watchlistItem: PortfolioItem? = null

    sealed class WatchlistType {
        object PortraitType : WatchlistType()
        object LandscapeType : WatchlistType()
        object HomeType : WatchlistType()
    }

    init {
        stockLogo = itemView.findViewById(R.id.stock_logo)
        layoutColumn1Top = itemView.findViewById(R.id.layout_column1_top)
        layoutNameFuture = itemView.findViewById(R.id.layout_name_future)
        txtName = itemView.findViewById(R.id.txt_name)
        mainFuture = itemView.findViewById(R.id.image_main_future)
        layoutColumn1Bottom = itemView.findViewById(R.id.layout_column1_bottom)
        imvRegion = itemView.findViewById(R.id.imv_region)
        imvCurrency = itemView.findViewById(R.id.imv_currency)
        txtSymbol = itemView.findViewById(R.id.txt_symbol)
        layoutLabels = itemView.findViewById(R.id.layout_labels)

        imvLabelDelay = itemView.findViewById(R.id.imv_label_delay)
        imvLabelPosition = itemView.findViewById(R.id.imv_label_position)

        imvLabelAuction = itemView.findViewById(R.id.imv_label_auction)
        imvLabelFutExpire = itemView.findViewById(R.id.imv_label_fut_expire)
        imvLabelFutRemoved = itemView.findViewById(R.id.imv_label_fut_removed)
        imvLabelRemarks = itemView.findViewById(R.id.imv_label_remarks)
        imvLabelGrey = itemView.findViewById(R.id.imv_label_grey)
        //labels
        imvLabelDelist = itemView.findViewById(R.id.imv_label_delist)
        imvLabelEarnings = itemView.findViewById(R.id.imv_label_earnings)
        imvLabelDividend = itemView.findViewById(R.id.imv_label_dividend)
        imvLabelSplit = itemView.findViewById(R.id.imv_label_split)
        imvLabelRevSplit = itemView.findViewById(R.id.imv_label_rev_split)

        imvDividendGrowth = itemView.findViewById(R.id.imv_label_dividend_growth)
        imvLabelMovementExplanation =
            itemView.findViewById(R.id.imv_label_movement_explanation)
        imvLabelInsiderTrades = itemView.findViewById(R.id.imv_label_insider_trades)
        imvLabelAnalystRating = itemView.findViewById(R.id.imv_label_analyst_rating)
        imvLabelDeepAnalysis = itemView.findViewById(R.id.imv_label_deep_analysis)
        imvLabelMajorEvent = itemView.findViewById(R.id.imv_label_major_event)
        imvLabelEarningsViewpoints =
            itemView.findViewById(R.id.imv_label_earnings_viewpoints)
        imvLabelEarningsExpress = itemView.findViewById(R.id.imv_label_earnings_express)
        imvLabelEarningsPreview = itemView.findViewById(R.id.imv_label_earnings_preview)
        imvLabelEarningsReport = itemView.findViewById(R.id.imv_label_earnings_report)
        imvLabelContra = itemView.findViewById(R.id.imv_label_contra)
        signalLabel = listOf(
            imvLabelDelist,
            imvLabelEarnings,
            imvLabelDividend,
            imvLabelSplit,
            imvLabelRevSplit,
            imvDividendGrowth,
            imvLabelMovementExplanation,
            imvLabelInsiderTrades,
            imvLabelAnalystRating,
            imvLabelDeepAnalysis,
            imvLabelMajorEvent,
            imvLabelEarningsViewpoints,
            imvLabelEarningsExpress,
            imvLabelEarningsPreview,
            imvLabelEarningsReport,
            imvLabelContra
        )
    }

    /**
     * A null item returns before any view changes, so the row keeps whatever it showed before and
     * watchlistItem is not updated.
     */
    fun bindData(item: PortfolioItem?) {
        if (item == null) return
        watchlistItem = item
        stockLogo?.let {
            // The logo appears only when three things hold: the logo preference is on, the
            // watchlist item mode equals 2, and the market is not a fund. Otherwise it is hidden,
            // so a recycled row never keeps an old logo.
            if (BaseUIPrefs.isShowStockLogo() && QuotePrefs.getWatchlistItemMode() == 2 && !item.stockMarket.isFund) {
                it.visible()
                StockLogoHelper.displayLogo(item.stockMarket as Contract, it)
            } else {
                it.gone()
            }
        }

        txtName.text = item.nameString
        // The indexOfChild checks make the swap run only when the views sit in the opposite row.
        // Rebinding with the same orientation does nothing, and a view is never added while it
        // still has a parent.
        if (item.stockMarket.isFirstLineName) {
            // 交换字段名称、代码位置
            if (layoutColumn1Top.indexOfChild(layoutLabels) != -1) {
                // Both views are removed before either is added back. Because addView appends, the
                // symbol ends up before the labels in the new row.
                layoutColumn1Top.removeView(layoutLabels)
                layoutColumn1Top.removeView(txtSymbol)
                layoutColumn1Bottom.addView(txtSymbol)
                layoutColumn1Bottom.addView(layoutLabels)
                // The symbol moves to the bottom row and takes the code style at 13sp. The name
                // block moves to the top row and takes the name style at 16sp.
                setTextStyle(txtSymbol, false)
            }
            if (layoutColumn1Bottom.indexOfChild(layoutNameFuture) != -1) {
                layoutColumn1Bottom.removeView(layoutNameFuture)
                layoutColumn1Top.addView(layoutNameFuture)
                setTextStyle(txtName, true)
            }
        } else {

            // This is the mirror case: the symbol and labels go to the top row with the name
            // style, and the name block goes down with the code style.
            if (layoutColumn1Bottom.indexOfChild(layoutLabels) != -1) {
                layoutColumn1Bottom.removeView(layoutLabels)
                layoutColumn1Bottom.removeView(txtSymbol)
                layoutColumn1Top.addView(txtSymbol)
                layoutColumn1Top.addView(layoutLabels)
                setTextStyle(txtSymbol, true)
            }
            if (layoutColumn1Top.indexOfChild(layoutNameFuture) != -1) {
                layoutColumn1Top.removeView(layoutNameFuture)
                layoutColumn1Bottom.addView(layoutNameFuture)
                setTextStyle(txtName, false)
            }
        }

        /********** 公司名称与主连标签显示 *********/

        ViewUtil.setVisibleOrGone(mainFuture, item.stockMarket.isReferMainFuture)

        /********* 地区显示 **********/
        val regionIcon = item.regionRes
        imvRegion.setImageResource(regionIcon)
        // Only funds and bonds show a currency icon. An empty currency falls back to fundCurrency,
        // and every other market hides the icon.
        if (item.stockMarket.isFund || item.stockMarket.isBond) {
            val iconCurr = item.stockMarket.currency
            val currency =
                if (TextUtils.isEmpty(iconCurr)) item.stockMarket.fundCurrency else iconCurr
            UIUtils.setCurrencyIcon(imvCurrency, currency)
            imvCurrency.visible()
        } else {
            imvCurrency.gone()
        }

        /*********** 名称/代码显示 ***********/
        txtSymbol.text = item.codeString

        if (!isHome) {
            /******** 延迟行情显示 *********/
            imvLabelDelay.visibleOrGone(item.isDelayed)

            /********** 持仓显示 *********/
            imvLabelPosition.visibleOrGone(
                item.isInHolding && PortfolioModel.moduleRules?.let {
                    it.getConfigData("portfolio",
                        "watchlistIconSelected"
                    )
                } == "onlyPortfolio"
            )

            /********** 竞价 **********/
            imvLabelAuction.visibleOrGone(item.isAuction)

            /************** 期货到期 *************/
            imvLabelFutExpire.visibleOrGone(item.futIcon == 0)

            /************** 期货移除 *************/
            imvLabelFutRemoved.visibleOrGone(item.futIcon == 1)

            /************** 备注 *************/
            // 自选股增加股票别名
            imvLabelRemarks.visibleOrGone(
                QuotePrefs.isShowStockAlias() && StockAliasModel.getStockAlias(item.stockMarket.key) != null
            )

            /************** 暗盘 *************/
            imvLabelGrey.visibleOrGone(item.stockMarket.greyMarket != null)

            /************** 行情标签 *************/
            val labels: List<String>? = (item.stockMarket as StockMarket).labels
            // A null or empty label list hides every signal label, so no label stays visible from
            // a previous row.
            if (labels?.isNotEmpty() == true) {
                for (it in signalLabel) {
                    it.visibleOrGone2(labels, item)
                    // This runs after visibleOrGone2, so for non-contra accounts it overrides
                    // whatever the config decided for the contraTradeable tag.
                    if (it.tag == "contraTradeable") {
                        if (!AccountKernelModel.isContraAccount()) {
                            it.gone()
                        }
                    }
                }
            } else {
                for (it in signalLabel) {
                    it.gone()
                }

            }
        }


        // This is called last, after the column layout and labels are settled, so subclass code
        // sees the final arrangement.
        onBindData(item)
    }

    abstract fun onBindData(item: PortfolioItem)

    /**
     * Here single means the primary line. The text size set afterwards overrides any size from the
     * appearance: 16sp with medium weight for the name style, and 13sp with normal weight for the
     * code style.
     */
    private fun setTextStyle(textView: TextView, single: Boolean) {
        if (single) {
            TextViewCompat.setTextAppearance(
                textView,
                R.style.TextAppearance_StockDark_StockName
            )
            textView.setTextSize(16f)
            textView.setTextMedium(true)
        } else {
            TextViewCompat.setTextAppearance(
                textView,
                R.style.TextAppearance_StockDark_StockCode
            )
            textView.setTextSize(13f)
            textView.setTextMedium(false)
        }
    }

    /**
     * A view whose tag is not a String is left untouched. For example, a view tagged "dividend" (a
     * hypothetical tag) is hidden if the labels lack "dividend". If the labels include it and the
     * switch is off, it is shown.
     */
    private fun View.visibleOrGone2(
        labels: List<String>,
        item: PortfolioItem
    ) {
        val tag = this.tag
        if (tag is String) {
            if (tag in labels) {
                // Boolean.parseBoolean returns true only for "true", ignoring case, and returns
                // false for null. So a missing switch value makes the label always visible
                // whenever its tag is present.
                if (java.lang.Boolean.parseBoolean(
                        PortfolioModel.moduleRules.getConfigData(tag,
                            "watchlistIconSupportSwitch"
                        )
                    )
                ) {
                    val model = PortfolioModel.moduleRules.getConfigData(tag,
                        "watchlistIconSelected"
                    )
                    // 显示策略：all, onlyPortfolio
                    val isShow = model == "all"
                            || model == "onlyPortfolio" && item.isInHolding
                    this.visibleOrGone(isShow)
                } else {
                    this.visible()
                }
            } else {
                this.gone()
            }
        }
    }
}
