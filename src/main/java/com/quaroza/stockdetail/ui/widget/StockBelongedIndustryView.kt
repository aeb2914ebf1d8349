/*
 * Shows the first industry a stock belongs to as a clickable row with its name, a colored change
 * ratio and a small trend chart. The layout is inflated once in init, and the three child views
 * are looked up from it and reused. setData fills the text and the click action, setThumbChart
 * loads the chart separately, and setDefaultData puts placeholders back and hides the row.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrInvisible
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.IndustryAndConceptItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.ThumbTimeChart
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class StockBelongedIndustryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val nameView: TextView
    private val changeRatioView: TextView
    private val thumbChartView: ThumbTimeChart

    init {
        View.inflate(context, R.layout.layout_stock_belonged_industry, this)

        nameView = findViewById(R.id.text_industry_name)
        changeRatioView = findViewById(R.id.text_industry_change_ratio)
        thumbChartView = findViewById(R.id.text_industry_image)
    }

    /**
     * Only the first item is displayed. A null or empty list leaves the row's visibility, text and
     * listener as they were, so a caller that wants the row hidden calls setDefaultData.
     */
    fun setData(list: List<IndustryAndConceptItem>?, region: Region) {
        if (!CollectionUtil.isEmpty(list)) {
            visibility = View.VISIBLE
            list?.get(0)?.let {
                nameView.text = it.name
                // A missing changeRate is passed on as NaN rather than skipping the ratio update.
                UIUtils.setRatioWithColor(changeRatioView, it.changeRate
                        ?: Double.NaN)
                // The listener captures this item and region, and each call replaces the previous
                // one.
                setOnClickListener { _ ->
                    Navigations.startStockDetail(context, IBContract(it.bkCode, it.name, region))
                    TrackUtils.onAppBehavior("标的详情页", "${it.name}-所属行业-行情")
                }
            }
        }
    }

    fun setThumbChart(data: IndustryAndConceptItem?) {
        // Null data or an empty BKCode leaves the chart exactly as it was.
        if (data != null && !TextUtils.isEmpty(data.BKCode)) {
            // The chart gradient runs from the change color to the theme background. The Boolean
            // returned by setSymbol decides visibility, and INVISIBLE keeps the chart's space in
            // the row.
            val setSymbol = thumbChartView.setSymbol(data.BKCode, data.changeColor,
                    intArrayOf(data.changeColor, ResourceUtil.getColorFromTheme(context, android.R.attr.colorBackground)), 0.0, false)
            thumbChartView.visibleOrInvisible(setSymbol)
        }
    }

    /**
     * Resets both texts to the same placeholder string and hides the chart and the whole row.
     */
    fun setDefaultData() {
        nameView.text = ResourceUtil.getString(com.quaroza.stockdetail.R.string.common_22)
        changeRatioView.text = ResourceUtil.getString(com.quaroza.stockdetail.R.string.common_22)
        thumbChartView.visibleOrInvisible(false)
        visibility = View.GONE
    }
}
