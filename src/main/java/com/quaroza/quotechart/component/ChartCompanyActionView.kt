/*
 * Renders the popup shown when a company-action marker on the chart is touched, filling a fixed
 * set of rows from that marker. The constructor inflates the popup layout into this frame and dims
 * its background. bindData then picks one of two layouts: full earnings figures from the first
 * indicator, or a plain event title and description with the figure rows hidden.
 */
package com.quaroza.quotechart.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.chart.data.CompanyActionMarker
import base.stock.data.Currency
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.quote.FinanceTextUtils
import com.quaroza.quotechart.R
import com.quaroza.stock.ui.widget.LeftRightTextView

class ChartCompanyActionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val rootViewContainer by lazyFind<View>(R.id.company_action_root_view)
    private val textActionTitle by lazyFind<TextView>(R.id.text_action_title)
    private val textActionSeason by lazyFind<LeftRightTextView>(R.id.text_action_season)
    private val textRevenue by lazyFind<LeftRightTextView>(R.id.text_revenue)
    private val textNetIncome by lazyFind<LeftRightTextView>(R.id.text_net_income)
    private val textEps by lazyFind<LeftRightTextView>(R.id.text_eps)

    init {
        LayoutInflater.from(context).inflate(R.layout.chart_company_action_popup, this)
        // Drawable alpha runs from 0 to 255, so 214 leaves the popup background partly see-through
        // over the chart.
        rootViewContainer.background.alpha = 214
    }

    /**
     * Falls back to the plain branch whenever the action is not EARNING or has no first indicator,
     * so an earnings action with a null or empty indicators list shows only its content text.
     */
    fun bindData(touchedCompanyAction: CompanyActionMarker) {
        val item = touchedCompanyAction.action.indicators?.getOrNull(0)
        if (touchedCompanyAction.action.type == BannerType.EARNING && item != null) {
            textActionTitle.text = touchedCompanyAction.action.actionEvent + " " + item.date
            // Joins the year's last two characters, a separator chosen by language ("/" for
            // non-Chinese, a space otherwise) and the quarter label.
            textActionSeason.setTextLeft(item.year.takeLast(2) +
                    (if (LanguageUtil.isNonChinese()) "/" else " ") + FinanceTextUtils.getQuarterText(item.quarter))
            textActionSeason.setTextRight("(" +
                    Currency.getCurrencyNameByRegion(touchedCompanyAction.action.contract?.region) + ")")
            textRevenue.setTextRight(NumberUtil.doubleBigToStringWithUnit(item.revenue, false))
            textNetIncome.setTextRight(NumberUtil.doubleBigToStringWithUnit(item.netIncome, false))
            textEps.setTextRight(NumberUtil.formatNumber(item.eps, 3))
        } else {
            textActionTitle.text = touchedCompanyAction.action.actionEvent + " " +
                    touchedCompanyAction.action.date
            textActionSeason.setTextLeft(touchedCompanyAction.action.actionContent)
            textActionSeason.getTextLeft().textSize = 11F
            ViewUtil.hideViews(textRevenue, textNetIncome, textEps)
        }
    }

}
