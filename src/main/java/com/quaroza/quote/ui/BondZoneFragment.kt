/*
 * Builds a bond zone screen with a yield curve chart, a summary of the selected bond, a banner and
 * three lists, all fed by one view model. onViewCreated sets up the clickable headers, the list
 * layouts and adapters, the banner load and exposure tracking. It then observes the view model's
 * live data and starts its request. Each emission refills the three adapters and rebuilds the
 * chart, and the first yield point fills the name, yield and tenor labels. updateHighlight refills
 * those labels for another item and is reachable from the highlight listener, which is given this
 * fragment. onDestroy reports how long the page was open, measured from the time stamp taken after
 * the request.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.kernel.utils.TrackMetadata
import org.json.JSONObject
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightLineCircleRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.quote.R
import com.quaroza.quote.data.BondZoneData
import com.quaroza.quote.data.YieldChartItem
import com.quaroza.quote.model.BondZoneViewModel
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.FragmentContainerActivity
import com.quaroza.stock.ui.dialogs.CommonDialogs
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.CommonBannerView
import com.quaroza.stock.ui.widget.CommonEmptyView

class BondZoneFragment : BaseStockFragment() {

    /**
     * Set in onViewCreated and read in onDestroy to compute the time spent on the page. It stays 0
     * until onViewCreated runs.
     */
    private var onCreateTimeMillis:Long = 0
    /**
     * Resolved by id through the lazyFind delegate, so these views are read only after the
     * fragment's view exists.
     */
    private val layoutYieldCurve: LinearLayout by lazyFind(R.id.layout_yield_curve)
    private val tvName: TextView by lazyFind(R.id.tv_bond_zone_bond_name)
    private val tvYTM: TextView by lazyFind(R.id.tv_bond_zone_ytm_value)
    private val tvTenor: TextView by lazyFind(R.id.tv_bond_zone_tenor_value)
    private val chart: Chart by lazyFind(R.id.chart_bond_zone)

    private val bannerView: CommonBannerView by lazyFind(R.id.banner_bond_zone)

    private val listUsTreasury: FullHeightRecyclerView by lazyFind(R.id.list_us_treasury)
    private val viewEmpty: CommonEmptyView by lazyFind(R.id.view_empty)

    private val listPopularTreasury: FullHeightRecyclerView by lazyFind(R.id.list_popular_treasury)

    private val listUsTreasuryEtf: FullHeightRecyclerView by lazyFind(R.id.list_us_treasury_etf)

    /**
     * Built on first use in initViews with the fragment's nullable context. The same pattern
     * applies to the two adapters below.
     */
    private val usTreasuryAdapter: USTreasuryAdapter by lazy {
        USTreasuryAdapter(
            context
        )
    }
    private val popularTreasuryAdapter: PopularTreasuryAdapter by lazy {
        PopularTreasuryAdapter(
            context
        )
    }
    private val usTreasuryETFAdapter: USTreasuryETFAdapter by lazy {
        USTreasuryETFAdapter(
            context
        )
    }

    /**
     * Scoped to this fragment through viewModels, so it outlives configuration changes while the
     * fragment does.
     */
    private val bondZoneViewModel by viewModels<BondZoneViewModel>()

    /**
     * ETF topic id from the latest emission. It starts empty, so tapping the ETF title before any
     * data arrives passes an empty id.
     */
    private var topicId = ""

    /**
     * Inflates through ViewUtil with the fragment's context; the inflater and container passed in
     * are not used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewUtil.newInstance(context, R.layout.activity_bond_zone)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        // Tied to viewLifecycleOwner, so emissions stop reaching a destroyed view. Lists are
        // refreshed before the chart for each emission.
        bondZoneViewModel.liveData.observe(viewLifecycleOwner) {
            update(it)
            updateChart(it.yieldChartItems)
        }
        // The request comes after the observer is attached, so its result is delivered through the
        // observer above.
        bondZoneViewModel.request()
        onCreateTimeMillis = System.currentTimeMillis()
    }

    private fun initViews() {
        requireView().findViewById<LinearLayout>(R.id.layout_us_treasury_title).setOnClickListener {
            IQuoteNavigations.startBondsRankListActivity(context)
        }

        // The cast requires the host activity to be a BaseStockActivity. The dialog shows a fixed
        // maturity and high-yield text with a confirm button.
        requireView().findViewById<ImageView>(R.id.imv_bond_desc).setOnClickListener {
            CommonDialogs.showBottomDialog(
                activity as BaseStockActivity,
                base.stock.R.string.empty,
                base.stock.R.string.empty,
                base.stock.R.string.mobile_comm_common_for_maturity_highyield, base.stock.R.string.common_i_know
            )
        }

        // Reads topicId when the title is clicked, not when the listener is set, so the latest
        // emission's id is used.
        requireView().findViewById<TextView>(R.id.txt_us_treasury_etf_title).setOnClickListener { view ->
            IMarketUiNavigations.startUSTreasuryETFActivity(
                context,
                "us",
                topicId
            )
        }

        // All three lists get the same setup: a vertical linear layout, dividers in the theme's
        // colorA3 and their own adapter.
        listUsTreasury.layoutManager = LinearLayoutManager(context)
        listUsTreasury.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )
        listUsTreasury.adapter = usTreasuryAdapter

        listPopularTreasury.layoutManager = LinearLayoutManager(context)
        listPopularTreasury.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )
        listPopularTreasury.adapter = popularTreasuryAdapter

        listUsTreasuryEtf.layoutManager = LinearLayoutManager(context)
        listUsTreasuryEtf.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )
        listUsTreasuryEtf.adapter = usTreasuryETFAdapter
        // Banner materials load asynchronously. A null or empty result, whatever e holds, gives
        // the banner an empty list.
        StreamPopupMaterialModel.loadMaterialsByGroup(StreamPopupGroup.BondscenterAds)
            .scheduleUIResumed(this).whenComplete { data, e ->
                if (data != null && data.isNotEmpty()) {
                    bannerView.showMaterials(data)
                } else {
                    bannerView.showMaterials(emptyList())
                }
            }

        // The four sections are registered for exposure with an empty event.
        KernelService.getAndroidService().addExposureTarget(layoutYieldCurve) { TrackMetadata(null, null as JSONObject?) }
        KernelService.getAndroidService().addExposureTarget(listUsTreasury) { TrackMetadata(null, null as JSONObject?) }
        KernelService.getAndroidService().addExposureTarget(listPopularTreasury) { TrackMetadata(null, null as JSONObject?) }
        KernelService.getAndroidService().addExposureTarget(listUsTreasuryEtf) { TrackMetadata(null, null as JSONObject?) }

    }

    private fun update(bondZoneData: BondZoneData) {
        // bondEtfRank is dereferenced without a null check, so each emission must carry it.
        topicId = bondZoneData.bondEtfRank.topicId
        // Only the US treasury list swaps to the empty view when its items are null or empty; the
        // popular and ETF lists have no empty state.
        if (bondZoneData.bondItems.isNullOrEmpty()) {
            gone(listUsTreasury)
            visible(viewEmpty)
        } else {
            usTreasuryAdapter.addAll(bondZoneData.bondItems, true)
            visible(listUsTreasury)
            gone(viewEmpty)
        }
        popularTreasuryAdapter.addAll(bondZoneData.hotItems, true)
        usTreasuryETFAdapter.addAll(bondZoneData.bondEtfRank.items, true)
    }


    /**
     * A null or empty list returns without changes, leaving the earlier chart and labels in place.
     */
    private fun updateChart(quotes: List<YieldChartItem>?) {
        if (!CollectionUtil.isEmpty(quotes)) {
            // The emptiness check above rules out null here.
            val first = quotes!!.first()

            // The contract is built with Region.BOND and used both for navigation and for
            // formatting yield values.
            val ibContract = IBContract(first.symbol,first.name,Region.BOND.name,first.secType)
            tvName.text = first.name
            tvName.setOnClickListener {
                Navigations.startStockDetail(context, ibContract)
                TrackUtils.onActionClick(ActionPropes("app财富页-国债专区页","收益率曲线标的", mapOf("requirement_id" to 146, "track_sign" to "awealth.b15854.c15855.behavior.action")))
            }
            tvYTM.text = ibContract.getYtmString(first.ytm)
            tvTenor.text = first.tenor

            val entryList = ArrayList<Entry>()
            val contentList = ArrayList<String>()
            // x-axis labels: one year label every two years, skipping the first and last points
            var divider = 1
            for (i in quotes.indices) {
                val item = quotes[i]
                var label = ""
                // Worked example: with remaining years 0.5, 1.5, 3, 5, 10 and 30, point 1 gets "1"
                // (divider becomes 3), point 2 gets nothing (3 - 3 is 0), point 3 gets "3" and
                // point 4 gets "5". The ends are skipped, and each point takes at most one label.
                if (i != 0 && i != quotes.size - 1) {
                    if (item.remainYears - divider > 0) {
                        label = "${divider}${ResourceUtil.getString(R.string.mobile_comm_common_bond_year)}"
                        divider += 2
                    }
                }
                contentList.add(label)
                // x is the index, not the remaining years, so points are evenly spaced whatever
                // the gaps between maturities.
                entryList.add(Entry(i.toFloat(), item.ytm.toDouble()))
            }
            val yieldLineSet = DataSet(entryList, ResourceUtil.getColor(base.stock.R.color.blue_00b5)).apply {
                strokeWidth = DensityUtil.dp2px(1f).toFloat()
            }
            val yieldData = Data(yieldLineSet)
            val shadowLineEntryList = ArrayList<DataSet<Entry>>()

            val yieldChartRenderer = BondZoneYieldChartRenderer(yieldData)
            // X labels follow contentList by index, so blank strings leave those points
            // unlabelled.
            val xLabelRenderer = XLabelRenderer(contentList).apply {
                setTextSize(DensityUtil.dp2px(12f))
                setTextColor(
                    ResourceUtil.getColorFromTheme(
                        context,
                        base.stock.R.attr.colorB2
                    )
                )
            }
            yieldChartRenderer.addLabelRenderer(xLabelRenderer)
            // Each left-axis value is formatted with the contract's yield formatting, matching the
            // YTM text above the chart.
            val leftYLabelRenderer = LeftYLabelRenderer(5){
                ibContract.getYtmString(it)
            }.apply {
                setTextSize(DensityUtil.dp2px(12f))
                setTextColor(
                    ResourceUtil.getColorFromTheme(
                        context,
                        base.stock.R.attr.colorB2
                    )
                )
                drawGrid = true
                setLeftPadding(10)
            }
            yieldChartRenderer.addLabelRenderer(leftYLabelRenderer)

            val highlightRenderer = HighlightLineCircleRenderer().apply {
                circleStyle = 2
                setCircleCenterColor(
                    ResourceUtil.getColorFromTheme(
                        context,
                        R.attr.colorA1
                    )
                )
                setLineColor(
                    ResourceUtil.getColorFromTheme(
                        context,
                        base.stock.R.attr.colorB3
                    )
                )
            }

            // Highlight circles and lines use theme colors, so they follow the current theme.
            yieldChartRenderer.addHighlightRenderer(highlightRenderer)
            // The listener gets the renderer, the full quote list and this fragment, so it can map
            // a highlight back to a YieldChartItem.
            val highlightChangedListener = BondZoneYieldHighlightListener(yieldChartRenderer,quotes,this)
            chart.highlightChangedListener = highlightChangedListener
            chart.setChartRenderer(yieldChartRenderer)
            // The shadow renderer wraps the yield renderer and is added on top of the main chart
            // renderer.
            val shadowChartRenderer = ShadowLineChartRenderer(yieldChartRenderer)
            shadowChartRenderer.addExcludedDataSet(shadowLineEntryList)
            chart.addRenderer(shadowChartRenderer)
        }
    }

    /**
     * Repeats the label fill from updateChart for one item. A null item leaves the labels as they
     * are.
     */
    internal fun updateHighlight(data: YieldChartItem?){
        if(data != null){
            val ibContract = IBContract(data.symbol,data.name, Region.BOND.name,data.secType)
            tvName.text = data.name
            // Replaces the earlier click listener, so tapping the name opens the bond now shown
            // and logs the same click event.
            tvName.setOnClickListener {
                Navigations.startStockDetail(context, ibContract)
                TrackUtils.onActionClick(ActionPropes("app财富页-国债专区页","收益率曲线标的", mapOf("requirement_id" to 146, "track_sign" to "awealth.b15854.c15855.behavior.action")))
            }
            tvYTM.text = ibContract.getYtmString(data.ytm)
            tvTenor.text = data.tenor
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, not just its view. The duration spans from
        // the data request to this point.
        TrackUtils.onLeavePage("APP财富页","国债专区页", mapOf(
            "track_sign" to "awealth.b15854.behavior.action",
            "requirement_id" to 146,
            "event_duration" to (System.currentTimeMillis() - onCreateTimeMillis)))
    }

    companion object {
        /**
         * Opens this fragment inside FragmentContainerActivity with no arguments and the US
         * treasury string as the title.
         */
        fun startThisActivity(context: Context) {
            FragmentContainerActivity.start(
                context,
                BondZoneFragment::class.java,
                null,
                ResourceUtil.getString(R.string.mobile_comm_common_us_treasury)
            )
        }
    }
}
