/*
 * Binds the option detail header views and fills them from option data. initView must run first,
 * because it assigns every lateinit field and, according to BaseUIPrefs.isProVersion, picks either
 * the pro or the standard ids for the price, change and arrow views. It also shows exactly one of
 * the two fundamental widgets. updateFundamentalView later reads the same flag to send the
 * presenter to the widget that is visible. initPrice writes the price, change text and direction
 * arrow, and initOptionClickListener connects chart taps to the float button toggle.
 */
package com.quaroza.option.ui

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import base.stock.chart.BaseCombinedChart
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.option.ui.widget.RelativeStockDetailQuoteView
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockDetailQuoteChart
import com.quaroza.stockdetail.ui.widget.StockFundamentalLiteView
import com.quaroza.stockdetail.ui.widget.StockFundamentalView
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter

class OptionDetailQuoteViewHolder {
    /**
     * Every field is assigned only in initView, so reading one before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stockDetailQuoteChart: StockDetailQuoteChart
    lateinit var textLatestPrice: TextView
    lateinit var textChange: TextView
    lateinit var ivChange: ImageView
    lateinit var relativeStockDetailQuoteView: RelativeStockDetailQuoteView
    lateinit var fundamentalView: StockFundamentalView
    lateinit var fundamentalLiteView: StockFundamentalLiteView

    fun initView(view: ViewGroup) {
        stockDetailQuoteChart = view.findViewById(R.id.layout_stock_detail_quote_chart)
        // The pro and standard layouts use separate ids for the price, change and arrow views, so
        // this branch decides which TextViews initPrice writes to.
        if (BaseUIPrefs.isProVersion()) {
            textLatestPrice = view.findViewById(R.id.text_option_detail_latest_price_pro)
            textChange = view.findViewById(R.id.text_option_detail_change_ratio_pro)
            ivChange = view.findViewById(R.id.iv_option_detail_change_ratio_pro)
        } else {
            textLatestPrice = view.findViewById(R.id.text_option_detail_latest_price)
            textChange = view.findViewById(R.id.text_option_detail_change_ratio)
            ivChange = view.findViewById(R.id.iv_option_detail_change_ratio)
        }
        relativeStockDetailQuoteView = view.findViewById(R.id.layout_option_detail_stock_quote)
        fundamentalView = view.findViewById(R.id.widget_stock_detail_fundamental)
        fundamentalLiteView = view.findViewById(R.id.widget_stock_detail_lite_fundamental)
        ViewUtil.setVisibleOrGone(fundamentalView, BaseUIPrefs.isProVersion())
        ViewUtil.setVisibleOrGone(fundamentalLiteView, !BaseUIPrefs.isProVersion())
        // Runs once here, before the recordDetailTrace calls that initPrice and
        // initOptionClickListener make.
        KernelService.getThirdPartService().setRecordDetailTrace()
    }

    fun setStockQuoteInfo(contract: IBContract) {
        relativeStockDetailQuoteView.setStockQuoteInfo(contract)
    }

    /**
     * Returns without changing anything if either argument is null. The pro widget needs only the
     * presenter, but the lite widget must receive the contract before updateView is called.
     */
    fun updateFundamentalView(optionDetail: IBContract?, fundamentalPresenter: AbStockFundamentalPresenter<*>?) {
        if (optionDetail == null || fundamentalPresenter == null) {
            return
        }
        if (BaseUIPrefs.isProVersion()) {
            fundamentalView.updateView(fundamentalPresenter)
        } else {
            fundamentalLiteView.setContract(optionDetail)
            fundamentalLiteView.updateView(fundamentalPresenter)
        }
    }

    fun initPrice(optionDetail: OptionDetail) {
        val latestPrice = optionDetail.latestPrice
        textLatestPrice.text = optionDetail.latestPriceString
        textLatestPrice.setTextColor(optionDetail.changeColor)
        KernelService.getThirdPartService().recordDetailTrace(textLatestPrice, "basicHeader")
        // The absolute change is latestPrice minus preClose, formatted with 3 decimal places for
        // HK options and 2 for all others.
        val changePrice = NumberUtil.changeToString((latestPrice - optionDetail.preClose), latestPrice, if (optionDetail.isHKOption) 3 else 2)
        // The ratio is read ready-made from OptionDetail rather than worked out from the
        // difference above, so the two parts of the "change (ratio)" text come from separate
        // fields.
        val changeRatio = NumberUtil.doubleToSignedPercentageString(optionDetail.changeRatio)
        textChange.text = "$changePrice ($changeRatio)"
        textChange.setTextColor(optionDetail.changeColor)

        // The arrow is shown first and hidden only in the else branch below. The branch is chosen
        // by exact double comparison: with latest 2.10 and preClose 2.00 the up arrow shows, and
        // with both at 2.00 the arrow is hidden.
        ViewUtil.setVisibleOrGone(ivChange, true)
        when {
            latestPrice - optionDetail.preClose > 0 -> {
                // The !! throws if the drawable resource cannot be loaded.
                val drawable = ResourceUtil.getDrawable(R.drawable.ic_arrow_red_up)!!
                // Tinting uses the configured rise color instead of the drawable's built-in color,
                // so the arrow follows the same color setting as the text.
                drawable.setTint(ColorConfigs.getRiseColor())
                ivChange.setImageDrawable(drawable)
            }
            latestPrice - optionDetail.preClose < 0 -> {
                val drawable = ResourceUtil.getDrawable(R.drawable.ic_arrow_green_down)!!
                drawable.setTint(ColorConfigs.getDownColor())
                ivChange.setImageDrawable(drawable)
            }
            else -> {
                ViewUtil.setVisibleOrGone(ivChange, false)
            }
        }
    }

    /**
     * A single tap on either the main chart or the index chart toggles the float buttons, and
     * double taps are ignored.
     */
    fun initOptionClickListener() {
        KernelService.getThirdPartService().recordDetailTrace(stockDetailQuoteChart, "quoteChart")
        stockDetailQuoteChart.timeCandleChartCombo.setTimeIndexChartClickListener(object : BaseCombinedChart.BaseCombinedChartOnClickListener {
            override fun onMainChartClick() {
                stockDetailQuoteChart.timeCandleChartCombo.switchFloatButtonVisibleState()
            }

            override fun onIndexChartClick() {
                stockDetailQuoteChart.timeCandleChartCombo.switchFloatButtonVisibleState()
            }

            override fun onMainChartDoubleClick() {
            }

            override fun onIndexChartDoubleClick() {
            }
        })
    }
}
