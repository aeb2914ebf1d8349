/*
 * Shows a contra credit-limit screen: the buy-side limit, with a gradient bar showing how much of
 * the limit is still available, and the CDP sell-side limit with its linkage status. onCreate must
 * run first, because it inflates the layout that every lazily found view depends on, then resolves
 * the segment and currency, sets labels, draws the static track bar, and registers observers and
 * click handlers. loadDataOnCreate asks the view model for limit data, both apply statuses and the
 * CDP status, and loads the banner. Each LiveData update calls updateView and/or updateCDPView,
 * which read the latest tradeLimitData value and the shared visibility preference to show amounts
 * or mask them. Picking a currency saves it and runs loadDataOnCreate again.
 */
package base.stock.trade.ui.contra

import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.TradeConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.getSegType
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.ContraTradeLimitViewModel

import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.renderer.HorizontalBarChartRenderer
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.data.isSuccess
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow
import com.quaroza.stock.ui.widget.CommonBannerView
import com.quaroza.stock.ui.widget.LeftRightTextView

/**
 * 信用交易限额
 */
class ContraTradeLimitActivity : BaseStockActivity() {
    /**
     * All views are found lazily by id, so none of them may be touched before setContentView runs
     * in onCreate.
     */
    private val buyLimitTitleTv by lazyFind<TextView>(R.id.buy_limit_title)
    private val currencyTv by lazyFind<TextView>(R.id.currency_switch)
    private val capitalVisibleImg by lazyFind<ImageView>(R.id.capital_visible_img)
    private val availableLimitValueTv by lazyFind<TextView>(R.id.available_limit_value_tv)
    private val usedTv by lazyFind<TextView>(R.id.used_tv)
    private val usedValueTv by lazyFind<TextView>(R.id.used_value_tv)
    private val tradeLimitChartBg by lazyFind<Chart>(R.id.trade_limit_chart_bg)
    private val tradeLimitChart by lazyFind<Chart>(R.id.trade_limit_chart)
    private val availableBuyLimitTv by lazyFind<TextView>(R.id.available_buy_limit_key)
    private val creditLimitLrtv by lazyFind<LeftRightTextView>(R.id.credit_limit_lrtv)
    private val permanentLimitLrtv by lazyFind<LeftRightTextView>(R.id.permanent_limit_lrtv)
    private val applyToIncreaseBtn by lazyFind<TextView>(R.id.apply_to_increase_btn)
    private val temporaryLimitLrtv by lazyFind<LeftRightTextView>(R.id.temporary_limit_lrtv)
    private val temporaryLimitValidDate by lazyFind<TextView>(R.id.temporary_limit_valid_date)
    private val bannerView by lazyFind<CommonBannerView>(R.id.banner)
    private val frozenTagView by lazyFind<View>(R.id.frozen_tag)
    private val sellLimitLayout by lazyFind<View>(R.id.trade_sell_limit_layout)

    /***** CDP 相关 *****/
    private val linkCdpBtn by lazyFind<TextView>(R.id.link_cdp_btn)
    private val viewCdpBtn by lazyFind<TextView>(R.id.view_cdp_btn)
    private val cdpLinked by lazyFind<TextView>(R.id.cdp_linked)
    private val cdpLinkedTips by lazyFind<TextView>(R.id.cdp_linked_tips)
    private val cdpPermanentLimit by lazyFind<LeftRightTextView>(R.id.cdp_permanent_limit)
    private val cdpApplyToIncreaseBtn by lazyFind<TextView>(R.id.cdp_apply_to_increase_btn)
    private val cdpLimitLayout by lazyFind<View>(R.id.cdp_limit_layout)
    private val cdpTemporaryLimitLrtv by lazyFind<LeftRightTextView>(R.id.cdp_temporary_limit_lrtv)
    private val cdpTemporaryLimitValidDate by lazyFind<TextView>(R.id.cdp_temporary_limit_valid_date)
    private val cdpAvailableLimitTv by lazyFind<TextView>(R.id.available_sell_limit_value)
    private val cdpFrozeView by lazyFind<View>(R.id.cdp_froze_view)
    private val cdpUsedLimitLrtv by lazyFind<LeftRightTextView>(R.id.cdp_used_limit_lrtv)
    private val pendingUnsettledCdpOrderLinkView by lazyFind<TextView>(R.id.view_pending_unsettled_cdp_order)

    /**
     * Activity-scoped view model; updateView and updateCDPView read its current LiveData values
     * directly rather than the values passed to the observers.
     */
    private val viewModel: ContraTradeLimitViewModel by viewModels()

    /**
     * Mask text put in place of every amount when the limit-visibility preference is off.
     */
    private val capitalPlaceHolder = "******"

    /**
     * Read from preferences once when the activity is built; onCreate replaces Currency.NULL with
     * SGD, and the currency dropdown overwrites it.
     */
    private var currentCurrency = TradePrefs.getAssetCurrency()
    /**
     * Defaults to SEC until onCreate reads the intent extra.
     */
    private var segType = SegType.SEC

    /***** BFF 融券入口 *****/
    private var bffSellEntryShow = TradeConfigs.canCDPTrading()

    /**
     * The order matters: the layout must exist before any view access, and the segment and
     * currency must be set before loadDataOnCreate uses their names.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contra_trade_limit)
        hideActionBar()
        setStatusBarColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))

        // A missing or unreadable segment extra falls back to SEC.
        segType = intent.getSegType() ?: SegType.SEC
        // A NULL currency is replaced so that loadTradeLimitData always receives a concrete
        // currency name.
        if (currentCurrency == Currency.NULL) currentCurrency = Currency.SGD

        processBffSellEntry()
        renderBgChart()
        observeData()
        setClickListener()
        TrackUtils.onPageView(PAGE_NAME, TrackPageUtils.getSourcePagePosition(this))
    }

    /**
     * When the sell entry is hidden, only the visibility changes and the layout's default labels
     * stay in place.
     */
    private fun processBffSellEntry() {
        sellLimitLayout.visibleOrGone(bffSellEntryShow)
        buyLimitTitleTv.visibleOrGone(bffSellEntryShow)
        if (bffSellEntryShow) {
            availableBuyLimitTv.text = getString(R.string.mobile_comm_common_available_buy_limit)
            creditLimitLrtv.setTextLeft(R.string.mobile_comm_common_total_buy_limit)
            permanentLimitLrtv.setTextLeft(R.string.mobile_comm_common_permanent_buy_limit)
            temporaryLimitLrtv.setTextLeft(R.string.mobile_comm_common_temporary_buy_limit)
        }
    }

    /**
     * Both tradeLimitData and cdpStatus refresh the CDP section, because that section needs both
     * the amounts and the link result.
     */
    private fun observeData() {
        viewModel.tradeLimitData.observe(this) {
            updateView()
            updateCDPView()
        }

        // The buy-side button text switches to "approval in progress" while an increase request is
        // pending, and back otherwise.
        viewModel.isContraApplying.observe(this) {
            applyToIncreaseBtn.run {
                text = if (it)
                    getString(R.string.mobile_comm_common_credit_increase_approval_in_progress)
                else getString(R.string.mobile_comm_common_apply_to_increase)
            }
        }

        viewModel.isCDPContraApplying.observe(this) {
            cdpApplyToIncreaseBtn.run {
                text = if (it)
                    getString(R.string.mobile_comm_common_credit_increase_approval_in_progress)
                else getString(R.string.mobile_comm_common_apply_to_increase)
            }
        }

        // All four status views are hidden first, so each update shows only the views for the
        // matched state, whatever the previous state was.
        viewModel.cdpStatus.observe(this) {
            linkCdpBtn.gone()
            viewCdpBtn.gone()
            cdpLinked.gone()
            cdpLinkedTips.gone()
            // The branches are checked in order: pending wins over failed, and failed wins over
            // success. A null or unmatched status shows only the link button.
            when {
                it?.isPending == true -> {
                    viewCdpBtn.visible()
                    cdpLinkedTips.visible()
                    cdpLinkedTips.text = getString(R.string.mobile_comm_common_linkage_processing)
                    cdpLinkedTips.setTextColor(ResourceUtil.getColorFromTheme(this, R.attr.colorB3))
                    cdpLinkedTips.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtil.getDrawableFromTheme(this, R.attr.icProgressPending), null, null, null)
                }
                it?.isFailed == true -> {
                    viewCdpBtn.visible()
                    cdpLinkedTips.visible()
                    cdpLinkedTips.text = getString(R.string.mobile_comm_common_linkage_failed)
                    cdpLinkedTips.setTextColor(ResourceUtil.getColorFromTheme(this, R.attr.colorB7))
                    cdpLinkedTips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_progress_fail, 0, 0, 0)
                }
                it?.isSuccess == true -> {
                    cdpLinked.visible()
                }
                else -> {
                    linkCdpBtn.visible()
                }
            }
            // updateCDPView, called next, sets this layout's visibility again from
            // viewModel.isCDPLinkSuccess, so that value decides the final state.
            cdpLimitLayout.visibleOrGone(it?.isSuccess == true)

            updateCDPView()
        }
    }

    private fun setClickListener() {
        findViewById<View>(R.id.ic_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<View>(R.id.ic_service).setOnClickListener {
            Navigations.startChat(this, null, "Credit_Limit_Page", null)
            TrackUtils.onActionClick(PAGE_NAME, "额度客服按钮")
        }

        // The visibility preference is persisted and then both sections are redrawn, since each
        // reads it to choose between amounts and the mask.
        capitalVisibleImg.setOnClickListener {
            TradePrefs.toggleContraTradeLimitVisible()
            updateView()
            updateCDPView()
        }

        currencyTv.setOnClickListener {
            onCurrencyClick(it)
        }

        // The used-limit label opens the outstanding positions page.
        usedTv.setOnClickListener {
            ITradeNavigations.startContraOutstandingPositionsActivity(this)
            TrackUtils.onActionClick(PAGE_NAME, "已使用额度按钮")
        }

        applyToIncreaseBtn.setOnClickListener {
            ITradeNavigations.startIncreaseContraBuyLimitPage(context)
            TrackUtils.onActionClick(PAGE_NAME, "提额按钮")
        }

        // Each tracked click sends the page name, an action label, and for CDP actions a map
        // holding track_sign and requirement_id.
        linkCdpBtn.setOnClickListener {
            ITradeNavigations.startContraCDPPage(context)
            TrackUtils.onActionClick(
                PAGE_NAME, "绑定CDP按钮",
                mapOf("track_sign" to "aholdings.b16068.c16069.d16070.behavior.action",
                    "requirement_id" to 213)
            )
        }

        viewCdpBtn.setOnClickListener {
            ITradeNavigations.startContraCDPPage(context)
        }

        // The sell-limit increase button opens the same CDP page as the link and view buttons.
        cdpApplyToIncreaseBtn.setOnClickListener {
            ITradeNavigations.startContraCDPPage(context)
            TrackUtils.onActionClick(
                PAGE_NAME, "卖出额度提额按钮",
                mapOf("track_sign" to "aholdings.b16068.c16069.d16071.behavior.action",
                    "requirement_id" to 213)
            )
        }

        pendingUnsettledCdpOrderLinkView.setOnClickListener {
            IOrderNavigations.startCDPOrderListPage(this)
            TrackUtils.onActionClick(PAGE_NAME, "查看CDP订单按钮",
                mapOf("track_sign" to "aholdings.b16068.c16069.d16072.behavior.action",
                    "requirement_id" to 213)
            )
        }
    }

    /**
     * This also runs after every currency change, which repeats all four view-model requests and
     * the banner load.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        viewModel.loadTradeLimitData(segType.name, currentCurrency.name)
        viewModel.loadContraApplyStatus()
        viewModel.getCDPStatus()
        // The apply status is requested twice: once without an argument and once with
        // "SELL_LIMIT".
        viewModel.loadContraApplyStatus("SELL_LIMIT")
        loadBannerInfo()
    }

    /**
     * The dropdown lists the items from AssetItemBuilder with the current currency preselected. A
     * selection persists the currency, updates the label and reloads everything.
     */
    private fun onCurrencyClick(v: View) {
        AssetExchangeWindow(v.context).run {
            val builder = AssetExchangeWindow.AssetItemBuilder()
            val data = builder.getAssetItem(currentCurrency, true)
            setData(data, builder.getCurrentIndex(data, currentCurrency))
            setOnDropdownItemClickListener { (_, currency) ->
                TradePrefs.setAssetCurrency(currency)
                currentCurrency = currency
                currencyTv.text = currentCurrency.name
                loadDataOnCreate()
            }
            showAsDropDown(v)
        }
    }

    /**
     * Fills the buy-side section from the last posted limit data; a missing object or missing
     * fields show as 0.0.
     */
    private fun updateView() {
        val assetVisible = TradePrefs.getContraTradeLimitVisible()
        capitalVisibleImg.isSelected = assetVisible

        val limitData = viewModel.tradeLimitData.value
        val tempCredit = limitData?.tempCredit ?: 0.0

        currencyTv.text = currentCurrency.name

        val tempExpiredDate = limitData?.tempExpireAt

        // An expiry date gives "valid till <date>". With no date, a zero temporary credit gives
        // the "no temporary limit" text, and a non-zero credit leaves the text empty.
        temporaryLimitValidDate.text = if (tempExpiredDate == null) {
            if (tempCredit == 0.0) {
                getString(R.string.mobile_comm_common_currently_not_have_temporary_limit)
            } else {
                ""
            }
        } else {
            getString(R.string.mobile_comm_common_valid_till) + " " + tempExpiredDate
        }


        // All five buy-side amounts follow the same visibility preference.
        if (assetVisible) {
            availableLimitValueTv.text = NumberUtil.doubleToString(limitData?.availableCredit ?: 0.0)
            usedValueTv.text = NumberUtil.doubleToString(limitData?.usedCredit ?: 0.0)
            creditLimitLrtv.setTextRight(NumberUtil.doubleToString(limitData?.creditLimit ?: 0.0))
            permanentLimitLrtv.setTextRight(NumberUtil.doubleToString(limitData?.permCredit ?: 0.0))
            temporaryLimitLrtv.setTextRight(NumberUtil.doubleToString(tempCredit))
        } else {
            availableLimitValueTv.text = capitalPlaceHolder
            usedValueTv.text = capitalPlaceHolder
            creditLimitLrtv.setTextRight(capitalPlaceHolder)
            permanentLimitLrtv.setTextRight(capitalPlaceHolder)
            temporaryLimitLrtv.setTextRight(capitalPlaceHolder)
        }

        val rectF = getChartRectF()
        var availableLength = 0.0

        // The bar length is the available share of the full chart width. For example, a width of
        // 1000 px, a limit of 50000 and 20000 available give 400 px. A null or zero limit leaves
        // the length at 0, which avoids dividing by zero.
        limitData?.creditLimit?.let {
            if (it != 0.0) {
                availableLength = (limitData.availableCredit ?: 0.0) / it * rectF.right
            }
        }
        // The foreground chart view is sized in pixels to the computed length, so it covers only
        // the available part of the background track.
        tradeLimitChart.layoutParams.width = availableLength.toInt()

        renderAvailableChart(availableLength)
        // A suspended limit hides the gradient bar and shows the frozen tag instead.
        tradeLimitChart.visibleOrGone(limitData?.isSuspend != true)
        frozenTagView.visibleOrGone(limitData?.isSuspend == true)
    }

    /**
     * Fills the CDP sell-limit section from the same tradeLimitData value, using the CDP-specific
     * fields and the view model's link result.
     */
    private fun updateCDPView() {
        cdpLimitLayout.visibleOrGone(viewModel.isCDPLinkSuccess)

        val assetVisible = TradePrefs.getContraTradeLimitVisible()
        capitalVisibleImg.isSelected = assetVisible

        val limitData = viewModel.tradeLimitData.value
        val tempCredit = limitData?.cdpTemporarySellLimit ?: 0.0

        val tempExpiredDate = limitData?.CDPTempExpireAt
        // Follows the same three-way expiry text rule as the buy-side temporary limit.
        cdpTemporaryLimitValidDate.text = if (tempExpiredDate == null) {
            if (tempCredit == 0.0) {
                getString(R.string.mobile_comm_common_currently_not_have_temporary_limit)
            } else {
                ""
            }
        } else {
            getString(R.string.mobile_comm_common_valid_till) + " " + tempExpiredDate
        }


        cdpApplyToIncreaseBtn.visibleOrGone(viewModel.isCDPLinkSuccess)

        if (assetVisible) {
            // Only the permanent sell limit shows "--" when CDP is not linked; temporary,
            // available and used still show numbers, defaulting to 0.0.
            if (viewModel.isCDPLinkSuccess) {
                cdpPermanentLimit.run { setTextRight(NumberUtil.doubleToString(limitData?.cdpPermanentSellLimit ?: 0.0)) }
            } else {
                cdpPermanentLimit.run { setTextRight("--") }
            }
            cdpTemporaryLimitLrtv.setTextRight(NumberUtil.doubleToString(tempCredit))
            cdpAvailableLimitTv.text = NumberUtil.doubleToString(limitData?.cdpAvailableSellLimit ?: 0.0)

            cdpUsedLimitLrtv.setTextRight(NumberUtil.doubleToString(limitData?.cdpUsedSellLimit ?: 0.0))
        } else {
            cdpPermanentLimit.setTextRight(capitalPlaceHolder)
            cdpTemporaryLimitLrtv.setTextRight(capitalPlaceHolder)
            cdpAvailableLimitTv.text = capitalPlaceHolder
            cdpUsedLimitLrtv.setTextRight(capitalPlaceHolder)
        }

        // The frozen marker for the CDP section depends only on isCDPSuspend, whatever the link
        // state.
        cdpFrozeView.visibleOrGone(limitData?.isCDPSuspend == true)
    }

    /**
     * Draws the grey full-width track: one entry whose value equals the chart width, drawn with a
     * 2 dp corner radius and with the bar height set to the rect's bottom.
     */
    private fun renderBgChart() {
        val rectF = getChartRectF()
        val barEntryList = mutableListOf<BarEntry>()
        barEntryList.add(BarEntry(0, rectF.right.toDouble()))
        val barChartRenderer = HorizontalBarChartRenderer(
            DataSet(barEntryList, ResourceUtil.getColorFromTheme(this, R.attr.colorA3))
        )
        barChartRenderer.radius = DensityUtil.dp2px(this, 2f).toFloat()
        barChartRenderer.drawValue = false
        barChartRenderer.keepSpaceWhenDrawNoValue = false
        barChartRenderer.enableFixMatrix = false
        barChartRenderer.barWidth = rectF.bottom
        tradeLimitChartBg.setChartRenderer(barChartRenderer)
    }

    /**
     * Draws the coloured available-limit bar over the track, using a horizontal gradient whose
     * colour stops are tied to the full track width.
     */
    private fun renderAvailableChart(availableLength: Double) {
        val rectF = getChartRectF()

        val barEntryList = mutableListOf<BarEntry>()
        barEntryList.add(BarEntry(0, availableLength))

        val colors = intArrayOf(
            ColorUtil.parseColor("#F25855"),
            ColorUtil.parseColor("#FFE100"),
            ColorUtil.parseColor("#27C77E")
        )

        // The bar's share of the full width, used to place the colour stops.
        var ratio = (availableLength / rectF.right).toFloat()

        // Stops are divided by the ratio so they fall at fixed fractions of the full track (0.1
        // and 0.3), whatever the bar's length. With ratio 0.5 the stops fall at 0.2, 0.6 and 1 of
        // the bar. With ratio 0.2 they become 0.5, 1 (capped) and 1. A ratio of 0 or less gives
        // all-zero stops.
        val positions: FloatArray = if (ratio > 0) {
            floatArrayOf(
                (0.1f / ratio).coerceAtMost(1f),
                (0.3f / ratio).coerceAtMost(1f),
                1f
            )
        } else floatArrayOf(0f, 0f, 0f)

        // The gradient runs from x 0 to the bar's length; CLAMP repeats the end colours beyond
        // that range.
        val shader =
            LinearGradient(
                0f,
                0f,
                availableLength.toFloat(),
                0f,
                colors,
                positions,
                Shader.TileMode.CLAMP
            )

        // The data set gets the first gradient colour, and the shader set next is applied to the
        // bar's paint.
        val barChartRenderer = HorizontalBarChartRenderer(
            DataSet(barEntryList, colors[0])
        )
        barChartRenderer.setPaintShader(shader)
        barChartRenderer.radius = DensityUtil.dp2px(this, 2f).toFloat()

        barChartRenderer.drawValue = false
        barChartRenderer.keepSpaceWhenDrawNoValue = false
        barChartRenderer.enableFixMatrix = false
        barChartRenderer.barWidth = rectF.bottom

        tradeLimitChart.setChartRenderer(barChartRenderer)
    }

    /**
     * The chart area is the screen width minus 30 dp wide and 2 dp high. Callers use right as the
     * full bar length and bottom as the bar height.
     */
    private fun getChartRectF(): RectF {
        return RectF(
            0f,
            0f,
            DensityUtil.getScreenWidth().toFloat() - DensityUtil.dp2px(30f),
            DensityUtil.dp2px(2f).toFloat()
        )
    }

    /**
     * The banner is resumed and paused along with the activity lifecycle.
     */
    override fun onResume() {
        super.onResume()
        bannerView.resume()
    }

    override fun onPause() {
        super.onPause()
        bannerView.pause()
    }

    /**
     * Requests materials for the contra credit ad group only. An empty group list hides the
     * banner. A non-empty list shows the first entry of that group. A failed result, a null list
     * or a list with no matching entry leaves the banner as it is.
     */
    private fun loadBannerInfo() {
        val streamPopupRequest =
            StreamPopupRequest(listOf(StreamPopupGroup.ContraCreditAds.group))
        StreamPopupMaterialModel.getPopupMaterials(streamPopupRequest)
            .scheduleUIResumed(this).whenComplete { result, _ ->
            if (result?.isSuccess() == true) {
                result.data?.groupTypeList?.let {
                    if (it.isEmpty()) {
                        bannerView.gone()
                    } else {
                        it.firstOrNull {
                            it?.groupType == StreamPopupGroup.ContraCreditAds.group
                        }?.let { item ->
                            val data = StreamPopupMaterialModel.getMaterials(item)
                            bannerView.visible()
                            bannerView.showMaterials(data)
                        }
                    }

                }
            }
        }
    }

    companion object {
        /**
         * The page name sent with the page view and every click-tracking call on this screen.
         */
        const val PAGE_NAME = "额度管理页"

        /**
         * Builds the launch intent, passing the segment as its enum name in the "seg_type" string
         * extra.
         */
        fun getIntent(context: Context, segType: SegType): Intent {
            return Intent(context, ContraTradeLimitActivity::class.java).apply {
                putExtra("seg_type", segType.name)
            }
        }
    }
}
