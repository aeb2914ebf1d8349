/*
 * Shows a per-industry heat map for one region, with two spinners choosing the change period and
 * how many top market-cap stocks to include. The region arrives as an intent string written by
 * addExtra and is parsed in onCreate, which also builds the spinners and the legend adapter. Each
 * resume and each spinner pick calls loadHeatMap, which fetches the data, sizes the rectangles
 * against the smallest non-zero market value and rebuilds the colour legend from the levels the
 * view computes. A one-time guide overlay stays visible until tapped.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.Volatiles
import base.stock.tools.view.ViewUtil
import base.stock.widget.AdapterLinearLayout

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.widget.HeatMapView
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent
import com.quaroza.stock.ui.widget.KeyValueSpinnerSingleLine

class HeatMapDetailActivity : BaseStockActivity() {
    data class ChangeRatioLegend(var color: Int, var changeRatio: Double)

    /**
     * Inflates a fresh row on every call rather than reusing convertView; the stored ratio is a
     * fraction, so 0.03 is shown as 3 with a sign, followed by "%".
     */
    class ChangeRatioAdapter(context: Context) : MyArrayAdapter<ChangeRatioLegend>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val convertView = ViewUtil.newInstance(context, parent, R.layout.list_item_heat_map_change_ratio)
            convertView.findViewById<TextView>(R.id.tv_change_ratio_value).text = "${NumberUtil.formatPriceWithSign(getItem(position).changeRatio * 100, 1, 1)}%"
            convertView.findViewById<View>(R.id.change_ratio_color).setBackgroundColor(getItem(position).color)
            return convertView
        }
    }

    companion object {

        /**
         * Indexed by spinnerRangeCount.selectIndex, so the order must match that spinner's three
         * entries: 30 and 50 for the two top-market-cap entries, -1 for the "all" entry.
         */
        val MARKET_RANK_PARAMS = listOf(30, 50, -1)
        /**
         * Indexed by spinnerRangeTime.selectIndex, so the order must match that spinner's three
         * entries.
         */
        val CHANGE_PERIODS_PARAMS = listOf("1day", "5day", "10day")

        /**
         * export function to others.
         */
        @JvmStatic
        fun addExtra(intent: Intent?, region: Region?) {
            // Kotlin's nullable toString turns a null region into the string "null"; onCreate
            // reads this extra back with Region.fromString.
            intent?.putExtra("package_region", region.toString())
        }
    }

    /**
     * Set in onCreate before any load, because loadHeatMap and the map view both read it.
     */
    private lateinit var region: Region

    private val spinnerRangeTime by lazyFind<KeyValueSpinnerSingleLine>(R.id.spinner_range_time)
    private val spinnerRangeCount by lazyFind<KeyValueSpinnerSingleLine>(R.id.spinner_range_count)
    private val changeRatioGroups by lazyFind<AdapterLinearLayout>(R.id.layout_change_ratio_group)
    private val guideFloatLayer by lazyFind<View>(R.id.guide_float_layer)
    private val hotRectView by lazyFind<HeatMapView>(R.id.heat_map)
    private val layoutSpinnerParent by lazyFind<View>(R.id.layout_spinner_parent)

    private lateinit var changeRatioAdapter: ChangeRatioAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heat_map_detail)
        setTitle(R.string.common_heat_map)
        // The right icon is added only for this condition, and onClickIconRight repeats the
        // isTradeUp check.
        if (!KernelService.getAndroidService().isTradeUp && FeaturesConfigModel.isFalse("ExplanationEntryHide")) {
            setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.iconTradeExplain))
        }
        setBackEnabled(true)
        region = Region.fromString(intent.getStringExtra("package_region"))

        hotRectView.showChangeRatio = true

        spinnerRangeTime.init(layoutSpinnerParent)
        spinnerRangeTime.value = ResourceUtil.getString(R.string.common_chgd)
        spinnerRangeTime.selection = listOf(
                ResourceUtil.getString(R.string.common_chgd),
                ResourceUtil.getString(R.string.common_chg_d),
                ResourceUtil.getString(R.string.common_d_chg)
        )

        spinnerRangeCount.init(layoutSpinnerParent)
        spinnerRangeCount.value = ResourceUtil.getString(R.string.common_top_mkt_cap)
        spinnerRangeCount.selection = listOf(
                ResourceUtil.getString(R.string.common_top_mkt_cap),
                ResourceUtil.getString(R.string.common_top_mkt_cap_1),
                ResourceUtil.getString(R.string.mobile_comm_common_all)
        )

        // One listener serves both spinners and ignores the selected text, because loadHeatMap
        // reads both selectIndex values itself.
        val clickListener = object : KeyValueSpinnerParent.OnItemSelectedListener {
            override fun onItemSelected(toString: String) {
                loadHeatMap()
            }
        }
        spinnerRangeCount.onItemSelectedListener = clickListener
        spinnerRangeTime.onItemSelectedListener = clickListener

        changeRatioAdapter = ChangeRatioAdapter(context)
        changeRatioGroups.adapter = changeRatioAdapter
    }

    override fun onClickIconRight() {
        if (!KernelService.getAndroidService().isTradeUp) {
            when {
                Volatiles.isCHNRegion() -> ICommunityNavigations.startTweetDetailPage(this@HeatMapDetailActivity, 975867468L)
                else -> ICommunityNavigations.startTweetDetailPage(this@HeatMapDetailActivity, 9081417924L)
            }
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadHeatMap()
        // The overlay shows until the scale guide is marked fired; the click handler hides it and
        // records the event, so it stays gone on later resumes.
        guideFloatLayer.visibleOrGone(!GuideHelper.hasFired(context, GuideHelper.GuideEvent.GUIDE_HEAT_MAP_SCALE))
        guideFloatLayer.setOnClickListener {
            guideFloatLayer.gone()
            GuideHelper.setFired(context, GuideHelper.GuideEvent.GUIDE_HEAT_MAP_SCALE)
        }
    }

    private fun loadHeatMap() {
        // Errors and a null payload are ignored, so the previous map and legend stay on screen.
        UniversalQuoteModel.loadHeatMapDetail(region, MARKET_RANK_PARAMS[spinnerRangeCount.selectIndex], CHANGE_PERIODS_PARAMS[spinnerRangeTime.selectIndex]).scheduleUIResumed(this).whenComplete { data, _ ->
            data?.items?.let { items ->
                hotRectView.data = ArrayList()
                // smallest non-zero market value, used to scale the rectangles
                var minValue = Double.MAX_VALUE
                // Zero values are skipped so the division below never uses zero; if every value is
                // zero, minValue stays Double.MAX_VALUE and all sizes come out as 0. Example: 200,
                // 50, 0 gives min 50 and sizes 400, 100, 0.
                for (item in items) {
                    if (item.marketValue == 0.0) {
                        continue
                    }
                    minValue = item.marketValue.coerceAtMost(minValue)
                }
                items.forEach {
                    // changeRate is divided by 100, so 2.5 becomes 0.025, the fraction the legend
                    // multiplies back by 100.
                    hotRectView.data += HeatMapView.HotRectItem((it.marketValue / (minValue) * 100.0), it.industry, it.changeRate / 100.0, it.industryId, it.bkCode)
                }
                hotRectView.region = region
                // Must run after data and region are set and before riseLevel and downLevel are
                // read for the legend below.
                hotRectView.calcColorLevel()
                hotRectView.requestLayout()
                hotRectView.invalidate()
                // Cleared first so a reload does not duplicate the legend entries.
                changeRatioAdapter.clear()
                // Builds seven legend entries: rises for i = 5, 3, 1 in descending order, then a
                // grey zero entry, then falls for i = 1, 3, 5. Alpha comes from ALPHA_LEVEL[i]
                // scaled to 0..255. With riseLevel 0.01 the rise entries read 5%, 3% and 1%.
                for (i in 5 downTo 1 step 2) {
                    changeRatioAdapter.add(ChangeRatioLegend(ColorUtil.getAlphaColor((HeatMapView.ALPHA_LEVEL[i] * 255).toInt(), ColorConfigs.getColor(1.0)), hotRectView.riseLevel * i))
                }
                changeRatioAdapter.add(ChangeRatioLegend(Color.parseColor("#7E829C"), 0.0))
                for (i in 1..5 step 2) {
                    changeRatioAdapter.add(ChangeRatioLegend(ColorUtil.getAlphaColor((HeatMapView.ALPHA_LEVEL[i] * 255).toInt(), ColorConfigs.getColor(-1.0)), hotRectView.downLevel * i))
                }
            }
        }
    }
}
