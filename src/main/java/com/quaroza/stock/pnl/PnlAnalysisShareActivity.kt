/*
 * Builds a full-screen, swipeable preview of profit-and-loss share cards and turns the visible
 * card into an image to save or send. Callers put scalars into the Intent and the larger data into
 * the static IntentExtra.instance through addExtras. onCreate reads both in extractExtras, then
 * builds every PageItem up front: five cards or only asset trend and return rate, depending on the
 * account type. SharePageAdapter hands those prebuilt views to the ViewPager, and the page-change
 * listener keeps shareUuid, the tab strip and the dot indicator in step. Tapping share locks
 * paging and shows the platform panel; a platform click renders the current card to a Bitmap and
 * saves or shares it.
 */
package com.quaroza.stock.pnl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import base.stock.consts.AppStatsShare
import base.stock.data.Currency
import base.stock.data.PnlPeriod
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tiger.trade.model.PnlModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatFloor
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.io.FileUtil
import base.stock.tools.nio.MediaScanner
import base.stock.tools.nio.SaveImageStoreTask
import base.stock.tools.nio.StorageImageTask
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.chart.renderer.additionRenderer.MaxMinValueRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.PnlRatio
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.util.ShareMaterialUtil
import com.quaroza.stock.ui.AbsTradeShareActivity
import com.quaroza.stock.ui.dialogs.ShareDialogView2
import com.quaroza.stock.ui.editshare.NoScrollViewPager
import com.quaroza.stock.ui.editshare.PnlEditShareView
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.ui.widget.ShareGenerateBottomView
import com.quaroza.stock.utils.WaterMask
import java.io.File

class PnlAnalysisShareActivity : AbsTradeShareActivity() {

    /**
     * True while the platform panel is shown. onShareClick sets it, and onBackPressed checks it to
     * leave share mode instead of closing the screen.
     */
    private var isShareState = false
    private val indicatorContainer: LinearLayout by lazyFind(R.id.indicatorContainer)
    private val pnlEditShareView: PnlEditShareView by lazyFind(R.id.edit)
    private var shareDialogView2: ShareDialogView2? = null
    private var viewPager: NoScrollViewPager? = null
    private var pagerAdapter: SharePageAdapter? = null

    private var netLiquidation = Double.NaN
    private var todayPnlText: String? = null
    /**
     * NaN when the extra is absent; updateAssetHistory then hides both the daily P&L label and its
     * value.
     */
    private var todayPnl = Double.NaN
    /**
     * These three come from the static IntentExtra.instance, not the Intent, so they only hold
     * what the most recent addExtras call stored.
     */
    private var pnlAnalysisData: PnlAnalysisData? = null
    private var myRatios: List<PnlRatio>? = null
    private var otherRatios: List<PnlRatio>? = null
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var periodText: String? = null
    private var diffOtherName: String? = null
    /**
     * Together with segType, this decides isRealtime, which changes what the return-rate card
     * shows.
     */
    private var pnlPeriod: PnlPeriod? = null
    private var segType = SegType.SEC
    private var currency: Currency? = null
    /**
     * Key of the card to open first; onCreate looks it up in indexs.
     */
    private var index: String? = null
    /**
     * pageItems, indexs and pnlEditTabList are parallel lists: position i in each refers to the
     * same card. The ViewPager, the tab strip and the indicator all share those positions.
     */
    private var pageItems: MutableList<PageItem>? = null
    private var indexs: MutableList<String>? = null
    private var pnlEditTabList: MutableList<String>? = null//pnl share 页面滑动标题展示

    /**
     * Campaign key of the visible card, used for the QR footer, share links and tracking. It
     * starts at the first card's value and is updated in onPageSelected.
     */
    private var shareUuid: String = "account_asset_trend"

    /**
     * Copies launch parameters into fields. It must run before any update* builder, because the
     * builders read these fields while building the cards. With no Intent it returns early and
     * every field keeps its default.
     */
    private fun extractExtras() {
        val intent = intent ?: return
        object : TypeToken<List<PnlRatio?>?>() {}.type
        netLiquidation = intent.getDoubleExtra(IntentExtra.EXTRA_NET_LIQUIDATION, Double.NaN)
        todayPnlText = intent.getStringExtra(IntentExtra.EXTRA_TODAY_PNL_TEXT)
        todayPnl = intent.getDoubleExtra(IntentExtra.EXTRA_TODAY_PNL, Double.NaN)
        // instance is static and can be null when addExtras was not called first; the three data
        // fields then stay null and the cards fall back to their empty states.
        val extra = IntentExtra.instance
        pnlAnalysisData = extra?.pnlAnalysisData
        myRatios = extra?.myRatios
        otherRatios = extra?.otherRatios
        startTime = intent.getLongExtra(IntentExtra.EXTRA_START_TIME, 0)
        endTime = intent.getLongExtra(IntentExtra.EXTRA_END_TIME, 0)
        periodText = intent.getStringExtra(IntentExtra.EXTRA_PERIOD_TEXT)
        diffOtherName = intent.getStringExtra(IntentExtra.EXTRA_PNL_OHER_NAME)
        pnlPeriod = intent.getSerializableExtra(IntentExtra.EXTRA_PNL_PERIOD) as PnlPeriod?
        segType = SegType.fromString(intent.getStringExtra("seg_type"))
        index = intent.getStringExtra(IntentExtra.EXTRA_PNL_INDEX)
        val currencyName = intent.getStringExtra(IntentExtra.EXTRA_CURRENCY)
        // currency stays null when the extra is missing.
        if (currencyName != null) {
            currency = Currency.getCurrencyByName(currencyName)
        }
    }

    /**
     * Order matters here. The layout must be set before any findViewById, extractExtras must run
     * before the cards are built, and pageItems must exist before addIndicator and the adapter are
     * created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window with no action bar lets the cards float over the previous screen; a
        // tap on activity_background around them closes the activity.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        enableTranslucentStatusAndNotPadding()
        supportActionBar!!.hide()
        actionBarView.visibility = View.GONE
        setContentView(R.layout.activity_pnl_analysis_share)
        extractExtras()
        viewPager = findViewById(R.id.vp)
        shareDialogView2 = findViewById(R.id.share_panel)

        // Five cards, five index keys and five tab titles, listed in the same order that
        // onPageSelected maps to share keys; other accounts get only the first two of each.
        if (ElmeRioModel.isUsingFdOrNd() || ElmeRioModel.isUsingOmnibus()) {// Fd/Nd 或 Omnibus 账户显示全部分享页面
            pageItems = mutableListOf(
                updateAssetHistory(), updatePnlDiffRatio(),
                updateWinRatio(), updateTop5(true), updateTop5(false)
            )
            indexs = mutableListOf(
                IntentExtra.INDEX_ASSET_TREND, IntentExtra.INDEX_RETURN_RATE, IntentExtra.INDEX_WIN_RATE,
                IntentExtra.INDEX_WIN_TOP, IntentExtra.INDEX_LOSS_TOP
            )
            pnlEditTabList = mutableListOf(
                PnlEditShareView.tabPnlAnalysisTrendsInAssets,
                PnlEditShareView.tabPnlAnalysisRateOfReturn,
                PnlEditShareView.tabPnlAnalysisWinningRates,
                PnlEditShareView.tabPnlAnalysisWinTop5,
                PnlEditShareView.tabPnlAnalysisLossTop5
            )
        } else {
            pageItems = mutableListOf(updateAssetHistory(), updatePnlDiffRatio())
            indexs = mutableListOf(IntentExtra.INDEX_ASSET_TREND, IntentExtra.INDEX_RETURN_RATE)
            pnlEditTabList = mutableListOf(
                PnlEditShareView.tabPnlAnalysisTrendsInAssets,
                PnlEditShareView.tabPnlAnalysisRateOfReturn)

        }
        findViewById<View>(R.id.activity_background)
            .setOnClickListener { finish() }
        addIndicator()
        // The tab titles come from the same list whose positions the pager uses, so a tab position
        // equals a page position.
        pnlEditShareView.updateData(pnlEditTabList!!)
        pagerAdapter = SharePageAdapter(pageItems!!)
        viewPager?.let {
            // Keeps every card attached. With five cards the limit is 4; with two it is max(1, 1)
            // = 1. Either way no page falls outside the limit, so the prebuilt views and charts
            // keep their state.
            it.offscreenPageLimit = 1.coerceAtLeast(pageItems!!.size - 1)
        }

        // Cards get a fixed size of 290dp wide and twice that tall, i.e. 290 x 580dp.
        val lp = viewPager!!.layoutParams
        val width = ResourceUtil.getDimensionPixelSize(R.dimen.dp_290)
        lp.width = width
        lp.height = width * 2
        viewPager?.isScrollable = true
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Positions map to the same keys that the builders store as utmCampaign, in
                // five-card order; with two cards only 0 and 1 occur.
                when (position) {
                    0 -> shareUuid = "account_asset_trend"
                    1 -> shareUuid = "account_rate_of_return"
                    2 -> shareUuid = "trading_win_rate"
                    3 -> shareUuid = "profit_top5"
                    4 -> shareUuid = "loss_top5"
                }
                pnlEditShareView.selectTabPosition(pnlEditTabList!!, position)
                updateIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        viewPager?.adapter = pagerAdapter
        // indexOf returns -1 when index is null or unknown. Both -1 and 0 leave the pager on the
        // first card, so only positions 1 and up need an explicit jump. Example: INDEX_WIN_RATE on
        // a five-card account gives 2.
        val viewIndex = indexs!!.indexOf(index)
        if (viewIndex > 0) {
            viewPager?.currentItem = viewIndex
            pnlEditShareView.selectTabPosition(pnlEditTabList!!, viewIndex)
        }
        pnlEditShareView.onShareClickListener = object : PnlEditShareView.OnShareClickListener {
            override fun onShareTabClick(position: Int) {
                // Changing currentItem fires onPageSelected, which then updates shareUuid, the tab
                // selection and the indicator.
                viewPager!!.currentItem = position
            }

            // Enters share mode and locks paging so the card being captured cannot change. It also
            // hides the current card's watermark checkbox. That checkbox lives inside contentView,
            // which getShareBitmap draws, so hiding it keeps it out of the image.
            override fun onShareClick() {
                isShareState = true
                shareDialogView2.visible()
                pnlEditShareView.invisible()
                viewPager?.isScrollable = false
                indicatorContainer.invisible()
                // Pager positions index pageItems directly.
                val pageItem = pageItems!![viewPager!!.currentItem]
                pageItem.itemView.findViewById<View>(R.id.share_water_mask).invisible()
                TrackUtils.onActionClick(
                    "盈亏分析分享页", "盈亏分析最终分享按钮",
                    mapOf("sub_type" to pageItem.subType)
                )
            }

            override fun onCancelClick() {
                onBackPressed()
            }
        }

        SocialPlatform.Copy.isCopyLink = true
        // The panel offers the common platforms plus Save and MoreShare; shareBitmap treats these
        // two as special cases.
        shareDialogView2!!.setCommonPlatforms(
            SocialPlatform.getCommonPlatforms(
                SocialPlatform.Save,
                SocialPlatform.MoreShare
            )
        )
        shareDialogView2!!.listener = object : ShareDialogView2.OnSharePlatformClickListener {
            override fun onClickShare(v: View, shareMethod: SocialPlatform): Boolean {
                shareBitmap(v, shareMethod)
                return true
            }
        }
    }

    /**
     * Leaves share mode by undoing each step of onShareClick, including showing the current card's
     * checkbox again. Back closes the screen only when share mode is off.
     */
    override fun onBackPressed() {
        if (isShareState) {
            shareDialogView2.gone()
            pnlEditShareView.visible()
            viewPager?.isScrollable = true
            indicatorContainer.visible()
            isShareState = false
            val pageItem = pageItems!![viewPager!!.currentItem]
            pageItem.itemView.findViewById<View>(R.id.share_water_mask).visible()
        } else {
            super.onBackPressed()
        }
    }

    override fun isInstallExitSlider() = false

    /**
     * Builds the asset-trend card: net liquidation, an optional daily P&L, and a line of net
     * liquidation over the history points.
     */
    private fun updateAssetHistory(): PageItem {
        val pageItem = PageItem(R.layout.layout_pnl_analysis_share_asset)
        val view = pageItem.contentView
        pageItem.utmCampaign = "account_asset_trend"
        pageItem.subType = "trends_in_assets"
        val vAssetTotal = view.findViewById<TextView>(R.id.asset_total)
        val vTodayPnlText = view.findViewById<TextView>(R.id.asset_today_pnl_text)
        val vTodayPnl = view.findViewById<TextView>(R.id.asset_today_pnl)
        val chart = view.findViewById<Chart>(R.id.asset_chart)
        val ivMask = view.findViewById<ImageView>(R.id.mask)
        val cbWatermarkSwitch: CheckBox = view.findViewById(R.id.share_water_mask)
        chart.setEmptyLayoutId(R.layout.layout_pnl_analysis_share_empty)
        vAssetTotal.text = netLiquidation.formatFloor()
        vTodayPnlText.text = todayPnlText ?: ResourceUtil.getString(R.string.common_daily_pl)
        vTodayPnl.text = todayPnl.formatFloor()
        // The colour follows the sign of todayPnl through ColorConfigs.
        vTodayPnl.setTextColor(ColorConfigs.getColor(todayPnl))

        // The daily P&L row shows only for omnibus accounts that have a real value.
        vTodayPnlText.visibleOrGone(TigerAccountModel.isUsingOmnibus() && !todayPnl.isNaN())
        vTodayPnl.visibleOrGone(TigerAccountModel.isUsingOmnibus() && !todayPnl.isNaN())

        // Toggling either draws a userName watermark into the mask ImageView or hides it. The name
        // is read when the box is toggled, not when the card is built. Every card sets up the same
        // listener.
        cbWatermarkSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ivMask.visible()
                WaterMask.getInstance()
                    .setText(userName)
                    .setTextColor(ResourceUtil.getColor(context, R.color.color_1a0a0a66))
                    .setTextSize(40f)
                    .show(userName, ivMask)
            } else {
                ivMask.gone()
            }
        }

        val assetHistory = pnlAnalysisData?.assetHistory
        // Null or empty history resets the chart, so it shows the empty layout set above.
        if (assetHistory == null || assetHistory.isEmpty()) {
            chart.reset()
        } else {
            // x is the point's index and y its net liquidation; the dates only feed the two end
            // labels. Example: three history points give x = 0, 1, 2, with labels at x 0 and 2.
            val xs: MutableList<String> = ArrayList()
            val s_chart_null: MutableList<Entry> = ArrayList()
            assetHistory.forEachIndexed { index, element ->
                xs.add(TimeUtil.toString(element.date, "yy/MM/dd"))
                s_chart_null.add(Entry(index.toFloat(), element.netLiq))
            }
            val dataSet = DataSet(
                s_chart_null, ResourceUtil.getColor(R.color.blue_44)
            )
            val lineChartRenderer = LineChartRenderer(dataSet)
            // A dashed grid, first and last date labels, and highlighting by nearest x, the same
            // setup the return-rate charts use. Only this chart also adds a MaxMinValueRenderer.
            val bgGrid = BgGridRenderer(0, 5)
            bgGrid.setColorLine(ResourceUtil.getColor(R.color.divider_list_white))
            bgGrid.setDashEffect(true)
            lineChartRenderer.addBackGroundRenderer(bgGrid)
            lineChartRenderer.addLabelRenderer(
                CustomXLabelRenderer(
                    floatArrayOf(0f, xs.size - 1.toFloat()),
                    arrayOf(xs[0], xs[xs.size - 1])
                )
            )
            val mmr = MaxMinValueRenderer(true, true)
            mmr.setWithLable(2)
            lineChartRenderer.addAdditionRenderer(mmr)
            lineChartRenderer.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
            chart.setChartRenderer(lineChartRenderer)
            chart.addRenderer(ShadowLineChartRenderer(lineChartRenderer))
        }
        // Binds the QR footer with this card's own campaign key; getShareBitmap rebinds it with
        // shareUuid just before capture.
        pageItem.qrcodeView.bindDataToView(
            ShareMaterialUtil.getShareImageString(),
            ShareMaterialUtil.getShareTextString(),
            ShareMaterialUtil.getShareLinkString(),
            pageItem.utmCampaign, "pnl"
        )
        return pageItem
    }

    /**
     * Adds one view per card. The first is the wide 12dp selected bar and the rest are 5dp; all
     * are 3dp high with a 5dp end margin. updateIndicator relies on there being exactly
     * pageItems.size children.
     */
    private fun addIndicator() {
        val N = pageItems!!.size
        for (i in 0 until N) {
            val view = View(context)
            val param: LinearLayout.LayoutParams
            if (i == 0) {
                view.background = ResourceUtil.getDrawable(R.drawable.bg_v_index_two)
                param = LinearLayout.LayoutParams(
                    ResourceUtil.getDimensionPixelSize(R.dimen.dp_12),
                    ResourceUtil.getDimensionPixelSize(R.dimen.dp_3)
                )
            } else {
                view.background = ResourceUtil.getDrawable(R.drawable.bg_v_index_one)
                param = LinearLayout.LayoutParams(
                    ResourceUtil.getDimensionPixelSize(R.dimen.dp_5),
                    ResourceUtil.getDimensionPixelSize(R.dimen.dp_3)
                )
            }
            param.marginEnd = ResourceUtil.getDimensionPixelSize(R.dimen.dp_5)
            indicatorContainer.addView(view, param)
        }
    }

    /**
     * Restyles every dot on each page change: the selected position gets the wide bar and all
     * others the narrow one. Assigning new layoutParams makes the container lay them out again.
     */
    private fun updateIndicator(pos: Int) {
        val N = pageItems!!.size
        for (i in 0 until N) {
            val view = indicatorContainer.getChildAt(i)
            val param: LinearLayout.LayoutParams
            if (i == pos) {
                view.background = ResourceUtil.getDrawable(R.drawable.bg_v_index_two)
                param = LinearLayout.LayoutParams(
                    ResourceUtil.getDimensionPixelSize(R.dimen.dp_12),
                    ResourceUtil.getDimensionPixelSize(R.dimen.dp_3)
                )
            } else {
                view.background = ResourceUtil.getDrawable(R.drawable.bg_v_index_one)
                param = LinearLayout.LayoutParams(
                    ResourceUtil.getDimensionPixelSize(R.dimen.dp_5),
                    ResourceUtil.getDimensionPixelSize(R.dimen.dp_3)
                )
            }
            param.marginEnd = ResourceUtil.getDimensionPixelSize(R.dimen.dp_5)
            view.layoutParams = param
        }
    }

    /**
     * Builds the return-rate card, which compares the last ratio in myRatios with the last ratio
     * in otherRatios, the series named diffOtherName.
     */
    private fun updatePnlDiffRatio(): PageItem {
        val pageItem = PageItem(R.layout.layout_pnl_analysis_share_pnl)
        val view = pageItem.contentView
        pageItem.utmCampaign = "account_rate_of_return"
        pageItem.subType = "rate_of_return"
        val vMyRate = view.findViewById<TextView>(R.id.pnl_my_rate)
        val vWinText = view.findViewById<TextView>(R.id.pnl_win_x_text)
        val vWinValue = view.findViewById<TextView>(R.id.pnl_win_x)
        val vOtherPnl = view.findViewById<LeftRightTextView>(R.id.pnl_other)
        vOtherPnl.textLeft.ellipsize = TextUtils.TruncateAt.END
        vOtherPnl.textLeft.maxLines = 2
        val vPnlChart = view.findViewById<Chart>(R.id.pnl_chart)
        vPnlChart.setEmptyLayoutId(R.layout.layout_pnl_analysis_share_empty)
        val ivMask = view.findViewById<ImageView>(R.id.mask)
        val cbWatermarkSwitch: CheckBox = view.findViewById(R.id.share_water_mask)
        val myLastPnl = myRatios?.lastOrNull()
        val otherLastPnl = otherRatios?.lastOrNull()
        // NaN when either list is null or empty, which makes every comparison with zero below
        // false.
        val diffet =
            if (myLastPnl != null && otherLastPnl != null) {
                myLastPnl.pnlRatio - otherLastPnl.pnlRatio
            } else {
                Double.NaN
            }
        vMyRate.text = NumberUtil.doubleToPercentageString(myLastPnl?.pnlRatio ?: Double.NaN)
        // A missing ratio is coloured as 0.0, while its text is formatted from NaN.
        vMyRate.setTextColor(ColorConfigs.getColor((myLastPnl?.pnlRatio ?: 0.0)))

        // In realtime mode the comparison rows are hidden; their texts are still set below but are
        // never shown.
        if (isRealtime()) {
            vWinText.gone()
            vWinValue.gone()
            vOtherPnl.gone()
        }

        cbWatermarkSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ivMask.visible()
                WaterMask.getInstance()
                    .setText(userName)
                    .setTextColor(ResourceUtil.getColor(context, R.color.color_1a0a0a66))
                    .setTextSize(40f)
                    .show(userName, ivMask)
            } else {
                ivMask.gone()
            }
        }

        // Example: my 0.12 against other 0.05 gives 0.07, the outperform text and a value of 0.07.
        // My 0.02 against 0.05 gives -0.03, the running-out text, and the value negated to 0.03.
        // Zero or NaN falls through to the tie text.
        if (diffet > 0) {
            vWinText.text = ResourceUtil.getString(R.string.common_outperform_s, diffOtherName ?: "")
        } else if (diffet < 0) {
            vWinText.text = ResourceUtil.getString(R.string.common_running_out_s, diffOtherName ?: "")
        } else {
            vWinText.text = ResourceUtil.getString(R.string.common_tie_s, diffOtherName ?: "")
        }
        if (diffet < 0) {
            vWinValue.text = NumberUtil.doubleToPercentageString(-diffet)
        } else {
            vWinValue.text = NumberUtil.doubleToPercentageString(diffet)
        }
        vOtherPnl.setTextLeft(diffOtherName ?: "")
        vOtherPnl.setTextRight(NumberUtil.doubleToPercentageString(otherLastPnl?.pnlRatio ?: Double.NaN))

        // Realtime periods draw only my line. Otherwise both series are needed, and a null or
        // empty list on either side resets the chart to its empty layout.
        if (isRealtime()) {
            renderRealtimePnlChart(vPnlChart)
        } else if (myRatios == null || myRatios!!.isEmpty() || otherRatios == null || otherRatios!!.isEmpty()) {
            vPnlChart.reset()
        } else {
            val xs: MutableList<String> = ArrayList()
            val myEntries = ArrayList<Entry>()
            val otherEntries = ArrayList<Entry>()
            // Walks both lists by index, stops at the shorter one, and takes dates from myRatios.
            // Example: 10 own and 8 other points give 8 points per line at x 0..7. Both lists are
            // non-empty here, so xs always has an entry for the labels.
            for (i in myRatios!!.indices) {
                if (i >= otherRatios!!.size) {
                    break
                }
                val myRatio = myRatios!![i]
                val otherRatio = otherRatios!![i]
                val s = TimeUtil.toString(myRatio.date, "yy/MM/dd")
                xs.add(s)
                myEntries.add(Entry(i.toFloat(), myRatio.pnlRatio))
                otherEntries.add(Entry(i.toFloat(), otherRatio.pnlRatio))
            }
            // Yellow is the comparison series and blue is the account's own series, the same blue
            // used on the asset chart.
            val s = arrayOf(
                DataSet(otherEntries, ResourceUtil.getColor(R.color.yellow_f8)),
                DataSet(myEntries, ResourceUtil.getColor(R.color.blue_44))
            )
            val data = Data(*s)
            val lineChartRenderer = LineChartRenderer(data)
            val bgGrid = BgGridRenderer(0, 5)
            bgGrid.setColorLine(ResourceUtil.getColor(R.color.divider_list_white))
            bgGrid.setDashEffect(true)
            lineChartRenderer.addBackGroundRenderer(bgGrid)
            lineChartRenderer.addLabelRenderer(
                CustomXLabelRenderer(
                    floatArrayOf(0f, (xs.size - 1).toFloat()),
                    arrayOf(xs[0], xs[xs.size - 1])
                )
            )
            lineChartRenderer.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
            vPnlChart.setChartRenderer(lineChartRenderer)
            vPnlChart.addRenderer(ShadowLineChartRenderer(lineChartRenderer))
        }
        pageItem.qrcodeView.bindDataToView(
            ShareMaterialUtil.getShareImageString(),
            ShareMaterialUtil.getShareTextString(),
            ShareMaterialUtil.getShareLinkString(),
            pageItem.utmCampaign, "pnl"
        )
        return pageItem
    }

    /**
     * Single-series chart for realtime periods: own ratio per index, with the same grid, labels
     * and highlighting as the two-line chart. It resets when myRatios is null or empty, which also
     * guarantees xs is non-empty for the labels.
     */
    private fun renderRealtimePnlChart(vPnlChart: Chart) {
        if (myRatios == null || myRatios!!.isEmpty()) {
            vPnlChart.reset()
            return
        }
        val xs: MutableList<String> = ArrayList()
        val myEntries = ArrayList<Entry>()
        for (i in myRatios!!.indices) {
            val myRatio = myRatios!![i]
            xs.add(TimeUtil.toString(myRatio.date, "yy/MM/dd"))
            myEntries.add(Entry(i.toFloat(), myRatio.pnlRatio))
        }
        val dataSet = DataSet(myEntries, ResourceUtil.getColor(R.color.blue_44))
        val lineChartRenderer = LineChartRenderer(Data(dataSet))
        val bgGrid = BgGridRenderer(0, 5)
        bgGrid.setColorLine(ResourceUtil.getColor(R.color.divider_list_white))
        bgGrid.setDashEffect(true)
        lineChartRenderer.addBackGroundRenderer(bgGrid)
        lineChartRenderer.addLabelRenderer(
            CustomXLabelRenderer(
                floatArrayOf(0f, (xs.size - 1).toFloat()),
                arrayOf(xs[0], xs[xs.size - 1])
            )
        )
        lineChartRenderer.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
        vPnlChart.setChartRenderer(lineChartRenderer)
        vPnlChart.addRenderer(ShadowLineChartRenderer(lineChartRenderer))
    }

    /**
     * True only for TODAY or FIVE_DAYS, and only when PnlModel reports realtime assets for this
     * segment. Any other period, including null, gives false.
     */
    private fun isRealtime(): Boolean {
        return (pnlPeriod == PnlPeriod.TODAY || pnlPeriod == PnlPeriod.FIVE_DAYS)
                && PnlModel.useRealtimeAsset(segType)
    }

    /**
     * Builds the win-rate card from pnlAnalysisData.winRatio. Each field falls back to "--" or a
     * neutral value when that data is null.
     */
    private fun updateWinRatio(): PageItem {
        val pageItem = PageItem(R.layout.layout_pnl_analysis_share_trade_count)
        val view = pageItem.contentView
        pageItem.utmCampaign = "trading_win_rate"
        pageItem.subType = "winning_rate"
        val vTradeCount = view.findViewById<TextView>(R.id.trade_count)
        val vTradeRate = view.findViewById<TextView>(R.id.trade_count_rate)
        val vProfit = view.findViewById<LeftRightTextView>(R.id.trade_count_profit)
        val vLoss = view.findViewById<LeftRightTextView>(R.id.trade_count_loss)
        val winChart = view.findViewById<Chart>(R.id.chart_win_ratio)
        val vLegend = view.findViewById<ListView>(R.id.chart_win_ratio_legend_list)
        val ivMask = view.findViewById<ImageView>(R.id.mask)
        val cbWatermarkSwitch: CheckBox = view.findViewById(R.id.share_water_mask)
        val winRatioDate = pnlAnalysisData?.winRatio
        // The span starts after count.length characters, so the count keeps its normal size and
        // the rest of the formatted title is shrunk. Example: count "12" in a five-character title
        // makes characters 2 to 4 small. This relies on the string resource beginning with the
        // count.
        val count = winRatioDate?.totalNum?.toString() ?: "--"
        val itemTitle = ResourceUtil.getString(R.string.common_s_8, count)
        val ss = SpannableString(itemTitle)
        ss.setSpan(
            AbsoluteSizeSpan(ResourceUtil.getDimenPixelSize(R.dimen.text_size_micro)),
            count.length,
            itemTitle.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        vTradeCount.text = ss

        cbWatermarkSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ivMask.visible()
                WaterMask.getInstance()
                    .setText(userName)
                    .setTextColor(ResourceUtil.getColor(context, R.color.color_1a0a0a66))
                    .setTextSize(40f)
                    .show(userName, ivMask)
            } else {
                ivMask.gone()
            }
        }

        // rate is reused below as the pie's centre text.
        val rate = NumberUtil.doubleToPercentageString(winRatioDate?.winRatio ?: Double.NaN)
        vTradeRate.text = rate
        vTradeRate.setTextColor(ColorConfigs.getColor((winRatioDate?.winRatio ?: 0.0)))
        if (winRatioDate != null) {
            vProfit.setTextRight(ResourceUtil.getString(R.string.common_s_8, winRatioDate.winNum.toString()))
            vLoss.setTextRight(ResourceUtil.getString(R.string.common_s_8, winRatioDate.loseNum.toString()))
        } else {
            vProfit.setTextRight("--")
            vLoss.setTextRight("--")
        }

        val adapter = PnlTradeCountAdapter(true)
        vLegend.adapter = adapter
        adapter.setDatas(winRatioDate?.winRatioList)
        val pieEntrys: MutableList<PieEntry> = ArrayList()
        // With data and a non-zero total, the slices are weighted by the win, loss and break-even
        // counts. When the data is missing or totalNum is 0, one no-data slice of weight 10 fills
        // the ring and no centre text is set.
        if (winRatioDate != null && winRatioDate.totalNum != 0) {
            pieEntrys.add(PieEntry(ResourceUtil.getColor(R.color.chart_win), winRatioDate.winNum.toDouble()))
            pieEntrys.add(PieEntry(ResourceUtil.getColor(R.color.chart_lose), winRatioDate.loseNum.toDouble()))
            pieEntrys.add(
                PieEntry(
                    ResourceUtil.getColor(R.color.chart_even),
                    winRatioDate.breakEvenNum.toDouble()
                )
            )
            val pieChartRenderer = PieChartRenderer(pieEntrys)
            pieChartRenderer.drawValue = false
            pieChartRenderer.setCenterTextColor(
                ResourceUtil.getColor(
                    R.color.text_primary_white
                )
            )
            pieChartRenderer.setCenterText(ResourceUtil.getString(R.string.common_winning_rate) + "\n" + rate)
            winChart.setChartRenderer(pieChartRenderer)
        } else {
            pieEntrys.add(PieEntry(ResourceUtil.getColor(R.color.chart_no_data), 10.0))
            val pieChartRenderer = PieChartRenderer(pieEntrys)
            winChart.setChartRenderer(pieChartRenderer)
        }
        pageItem.qrcodeView.bindDataToView(
            ShareMaterialUtil.getShareImageString(),
            ShareMaterialUtil.getShareTextString(),
            ShareMaterialUtil.getShareLinkString(),
            pageItem.utmCampaign, "pnl"
        )
        return pageItem
    }

    /**
     * The watermark name is the community user's name when that user exists, has a status above 1
     * and has a non-empty name; otherwise it is a fixed fallback string. It is read fresh on every
     * access.
     */
    val userName: String
        get() {
            val user = KernelService.getCommunityService().getUser()
            return if (user != null && user.status > 1 && !TextUtils.isEmpty(user.name)) {
                user.name.orEmpty()
            } else {
                "Tiger Buddy"
            }
        }

    /**
     * Builds the top-five profit or loss card. isWin picks the rank list, the title and both keys.
     * Whether the list or the empty view shows depends on whether the adapter ends up with rows.
     */
    private fun updateTop5(isWin: Boolean = true): PageItem {
        val pageItem = PageItem(R.layout.layout_pnl_analysis_share_top_5)
        val view = pageItem.contentView
        pageItem.utmCampaign =
            if (isWin) "profit_top5" else "loss_top5"
        pageItem.subType = if (isWin) "profit_top5" else "loss_top5"
        val adapter = PnlTopAdapter(segType, true)
        val vTitle = view.findViewById<TextView>(R.id.top5_title)
        val vList = view.findViewById<ListView>(R.id.top5_list)
        val vEmpty = view.findViewById<View>(R.id.top5_empty)
        val ivMask = view.findViewById<ImageView>(R.id.mask)
        val cbWatermarkSwitch: CheckBox = view.findViewById(R.id.share_water_mask)
        vList.adapter = adapter
        val list = if (isWin) pnlAnalysisData?.profitRank?.items else pnlAnalysisData?.lossRank?.items
        adapter.setDatas(list)
        vTitle.text = ResourceUtil.getString(if (isWin) R.string.common_top_of_my_profit else R.string.common_top_of_my_loss)
        cbWatermarkSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ivMask.visible()
                WaterMask.getInstance()
                    .setText(userName)
                    .setTextColor(ResourceUtil.getColor(context, R.color.color_1a0a0a66))
                    .setTextSize(40f)
                    .show(userName, ivMask)
            } else {
                ivMask.gone()
            }
        }
        vList.visibleOrGone(!adapter.isEmpty)
        vEmpty.visibleOrGone(adapter.isEmpty)
        pageItem.qrcodeView.bindDataToView(
            ShareMaterialUtil.getShareImageString(),
            ShareMaterialUtil.getShareTextString(),
            ShareMaterialUtil.getShareLinkString(),
            pageItem.utmCampaign, "pnl"
        )
        return pageItem
    }

    /**
     * One card. itemView is a full-size, vertically centred wrapper with 20dp side padding, and
     * the pager adds it. contentView is the card layout built from layoutRes inside that wrapper.
     * Every layout used must contain share_generate_bottom_view, share_water_mask and mask,
     * because the builders look them up by id as non-null views.
     */
    inner class PageItem(val layoutRes: Int) {
        val itemView: LinearLayout = LinearLayout(this@PnlAnalysisShareActivity)
        var utmCampaign: String = ""
        var subType: String = ""
        val contentView: View
        val qrcodeView: ShareGenerateBottomView

        init {
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            itemView.gravity = Gravity.CENTER_VERTICAL
            itemView.setPadding(
                ResourceUtil.getDimensionPixelSize(R.dimen.dp_20),
                0,
                ResourceUtil.getDimensionPixelSize(R.dimen.dp_20),
                0
            )
            contentView = ViewUtil.newInstance(itemView, layoutRes)
            qrcodeView = contentView.findViewById(R.id.share_generate_bottom_view)
            itemView.addView(contentView)
            qrcodeView.setBackgroundColor(Color.TRANSPARENT)
            // The QR footer is hidden when the ShareLogoEntryHide feature flag is on, so captured
            // images leave it out as well.
            if (FeaturesConfigModel.isTrue("ShareLogoEntryHide")) {
                qrcodeView.gone()
            }
        }
    }

    /**
     * Serves the prebuilt itemViews rather than inflating new ones, so each card's state lives in
     * its PageItem.
     */
    inner class SharePageAdapter(private val items: List<PageItem>) : PagerAdapter() {
        /**
         * Renders the card at pos into a bitmap. It rebinds the QR footer with shareUuid, then
         * draws contentView, so the wrapper's 20dp padding is left out. It returns null for an
         * unknown position or a view not yet measured. Example: a contentView measured at 800 x
         * 1500 px gives an ARGB_8888 bitmap of that size, 4.8 MB at 4 bytes per pixel.
         */
        fun getShareBitmap(pos: Int, shareMethod: SocialPlatform?): Bitmap? {
            items.getOrNull(pos)?.let { pageItem ->
                pageItem.qrcodeView.bindDataToView(
                    ShareMaterialUtil.getShareImageString(),
                    ShareMaterialUtil.getShareTextString(),
                    ShareMaterialUtil.getShareLinkString(), shareUuid, "pnl"
                )
                val view = pageItem.contentView
                if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                    val bitmap = Bitmap.createBitmap(
                        view.measuredWidth, view.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    view.draw(Canvas(bitmap))
                    return bitmap
                }
            }
            return null
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = items[position].itemView
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView((obj as View))
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        /**
         * A page is identified by its itemView itself, the same object instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    /**
     * Captures the current card and routes it: Save writes and media-scans the image, while every
     * other platform stores it to a file and shares it. If capture returns null, nothing is saved
     * or shared, but both tracking calls below still run.
     */
    private fun shareBitmap(v: View, shareMethod: SocialPlatform) {
        val bitmap = pagerAdapter!!.getShareBitmap(viewPager!!.currentItem, shareMethod)
        if (bitmap != null) {
            if (shareMethod == SocialPlatform.Save) { // save
                // The button stays disabled until the save task reports back, so repeated taps
                // cannot start parallel saves.
                v.isEnabled = false
                object : SaveImageStoreTask() {
                    override fun onPostExecute(file: File) {
                        super.onPostExecute(file)
                        v.isEnabled = true
                        // The scan makes the saved file visible to media apps, and the toast shows
                        // its absolute path.
                        if (file.exists()) {
                            val mediaScanner =
                                MediaScanner(this@PnlAnalysisShareActivity, file.absolutePath, "image/*")
                            mediaScanner.scan()
                            Toasts.show(
                                this@PnlAnalysisShareActivity,
                                getString(R.string.mobile_comm_common_save_successfully) + " " + file.absolutePath
                            )
                        } else {
                            Toasts.show(R.string.common_save_error)
                        }
                    }
                }.execute(bitmap)
            } else {
                object : StorageImageTask() {
                    override fun onPostExecute(file: File) {
                        super.onPostExecute(file)
                        if (file.exists()) {
                            // A direct platform gets a share link built from shareUuid and then
                            // shortened; MoreShare instead hands the file to the system share
                            // through a content Uri.
                            if (shareMethod != SocialPlatform.MoreShare) {
                                //外链
                                val url: String = KernelService.getShareService().createShareLink(
                                    ShareMaterialUtil.getShareLinkString(),
                                    null,
                                    shareMethod,
                                    shareUuid, "pnl"
                                ).orEmpty()
                                // Both callbacks share the same stored image. On success the text
                                // carries the short link; on failure it carries the full link,
                                // which is empty when createShareLink returned null.
                                val shortLinkRequest = ShareMaterialUtil.getShareShortRequest(url, shareMethod)
                                ShareMaterialUtil.getShortLink(
                                    lifecycle,
                                    shortLinkRequest,
                                    object : ShareMaterialUtil.OnShortLinkResponseListener {
                                        override fun onShortLinkResponse(shortLink: String) {
                                            shareMethod.descriptionAndShortLink =
                                                ResourceUtil.getString(R.string.mobile_comm_common_others_share_content) + shortLink
                                            KernelService.getShareService()
                                                .shareLocalImage(activity, shareMethod, file.absolutePath, false)
                                        }

                                        override fun onFailure() {
                                            shareMethod.descriptionAndShortLink =
                                                ResourceUtil.getString(R.string.mobile_comm_common_others_share_content) + url
                                            KernelService.getShareService()
                                                .shareLocalImage(activity, shareMethod, file.absolutePath, false)
                                        }
                                    })
                            } else {
                                KernelService.getShareService().shareImage(
                                    this@PnlAnalysisShareActivity, FileUtil.getUriForFile(this@PnlAnalysisShareActivity, file)
                                )
                            }
                        } else {
                            Toasts.show(R.string.common_fail_to_create_screenshot)
                        }
                    }
                }.execute(bitmap)
            }
        }
        // Both events use shareUuid, so they describe the card that was visible when share was
        // tapped.
        TrackUtils.onAppShare(
            shareUuid, "pnl", shareMethod.platformLogText,
            KernelService.getAndroidService().shareId, "image"
        )
        TrackUtils.onActionClick(
            ActionPropes(
                "个股盈亏总览页",
                "个股盈亏分享按钮",
                "click",
                AppStatsShare.getShareParams(
                    "appShare", shareUuid, "pnl", shareMethod.toString(),
                    KernelService.getAndroidService().shareId, "image"
                )
            )
        )
    }

    /**
     * Carries the analysis data and both ratio lists beside the Intent rather than inside it.
     * addExtras stores them in the static instance, which stays referenced until the next call
     * overwrites it. Scalars travel as ordinary extras under the keys below.
     */
    data class IntentExtra(
        var pnlAnalysisData: PnlAnalysisData? = null,
        var myRatios: List<PnlRatio>? = null,
        var otherRatios: List<PnlRatio>? = null
    ) {
        companion object {
            const val ANIMATION_DURATION = 500

            const val EXTRA_PNL_ANALYSIS_DATA = "pnl_data"
            const val EXTRA_PNL_MY_RATIOS_DATA = "pnl_my_data"
            const val EXTRA_PNL_OHER_RATIOS_DATA = "pnl_other_data"

            @JvmStatic
            var instance: IntentExtra? = null
            const val EXTRA_NET_LIQUIDATION = "net_liquidation"
            const val EXTRA_TODAY_PNL_TEXT = "today_pnl_text"
            const val EXTRA_TODAY_PNL = "today_pnl"

            const val EXTRA_START_TIME = "start_time"
            const val EXTRA_END_TIME = "end_time"
            const val EXTRA_PERIOD_TEXT = "period_text"
            const val EXTRA_PNL_OHER_NAME = "diff_other_name"
            const val EXTRA_PNL_PERIOD = "pnl_period"
            const val EXTRA_PNL_INDEX = "index"
            const val INDEX_ASSET_TREND = "asset_trend"
            const val INDEX_RETURN_RATE = "return_rate"
            const val INDEX_WIN_RATE = "win_rate"
            const val INDEX_WIN_TOP = "win_top"
            const val INDEX_LOSS_TOP = "loss_top"
            const val EXTRA_CURRENCY = "currency"

            /**
             * Call this on the Intent before launching the activity. It also replaces
             * IntentExtra.instance, so two screens prepared back to back both read the later data.
             * pnlPeriod goes in as a Serializable to match getSerializableExtra; currency is
             * stored by name and segType by enum name, under the literal key that extractExtras
             * reads.
             */
            @JvmStatic
            fun addExtras(
                intent: Intent,
                currency: Currency,
                netLiquidation: Double,
                todayPnlText: String?,
                todayPnl: Double,
                pnlAnalysisData: PnlAnalysisData?,
                myRatios: List<PnlRatio>?,
                otherRatios: List<PnlRatio>?,
                startTime: Long,
                endTime: Long,
                periodText: String?,
                pnlPeriod: PnlPeriod?,
                diffOtherName: String?,
                segType: SegType,
                index: String?
            ) {
                intent.run {
                    putExtra(EXTRA_NET_LIQUIDATION, netLiquidation)
                    putExtra(EXTRA_TODAY_PNL_TEXT, todayPnlText)
                    putExtra(EXTRA_TODAY_PNL, todayPnl)
                    instance = IntentExtra(pnlAnalysisData, myRatios, otherRatios)
                    putExtra(EXTRA_START_TIME, startTime)
                    putExtra(EXTRA_END_TIME, endTime)
                    putExtra(EXTRA_PERIOD_TEXT, periodText)
                    putExtra(EXTRA_PNL_PERIOD, pnlPeriod)
                    putExtra(EXTRA_PNL_OHER_NAME, diffOtherName)
                    putExtra("seg_type", segType.name)
                    putExtra(EXTRA_PNL_INDEX, index)
                    putExtra(EXTRA_CURRENCY, currency.getName())
                }
            }
        }
    }

}
