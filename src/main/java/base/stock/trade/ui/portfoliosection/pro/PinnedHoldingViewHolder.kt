/*
 * Binds one pinned group-header row of the holdings list: a region summary with market value and
 * unrealized P&L, plus a horizontally scrollable row of column headers that sort the group's
 * holdings. render hands the section to bind. bind labels each header column it finds in valueMap,
 * marks each column as sortable or not through a view tag, wires the touch listeners, and shows or
 * hides parts per region. Tapping a sortable header calls sortBy, which updates the group's
 * HoldingComparator, re-sorts the group and refreshes the adapter. Tapping the summary toggles
 * expansion, and in the UK region a long press on it opens a group-by-currency dialog.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.portfoliosection.pro.data.PinnedHolding
import base.stock.trade.ui.portfoliosection.pro.data.PinnedHoldingSecUK
import base.stock.trade.ui.position.CompareType
import base.stock.trade.ui.position.HoldingComparator
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.UiCallbackWithData
import com.quaroza.stock.ui.hscroll.ContentWidthFrameLayout
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

import kotlin.math.sqrt

/**
 * The adapter is used for its activity, its assetVisible flag and its recyclerView, so every sort
 * or expand change redraws the whole list and then updates the pinned section.
 */
open class PinnedHoldingViewHolder(view: View, val adapter: TradeHoldingAdapter, segType: SegType? = null) :
    BaseHoldingViewHolder(view, segType), ContentWidthFrameLayout.OnContentWidthFrameLayoutMeasureListener {

    private val layoutRegions: View = view.findViewById(R.id.layout_region_icons)
    val icRegion: ImageView = view.findViewById(R.id.image_group_item_position_region)
    private val region: TextView = view.findViewById(R.id.text_group_item_position_region)

    /**
     * Left public; bind always hides it again near its end.
     */
    val icUkGroupMark: View = view.findViewById(R.id.ic_uk_group_mark)

    private val uPnl: TextView = view.findViewById(R.id.text_group_item_position_upnl)
    private val indicator: ImageView = view.findViewById(R.id.image_group_item_expand_indicator)
    private val marketValue: TextView = view.findViewById(R.id.text_group_item_position_market_value)
    private val layoutMarketValue: RelativeLayout = view.findViewById(R.id.layout_market_value)
    private val sectionHeader: ContentWidthFrameLayout =
        view.findViewById(R.id.layout_child_position_scrollable)
    private val rightArrow: View = view.findViewById(R.id.header_right_arrow)
    private val currency: TextView = view.findViewById(R.id.text_hold_currency)
    private val questionIc: ImageView = view.findViewById(R.id.ic_question)
    private val sectionSubjectMatter: View = view.findViewById(R.id.layout_header_0)
    private val subjectMatter: TextView = view.findViewById(R.id.header_0)

    /**
     * Stores the column TextViews by key, such as "Positions" or "Delta". bind only reads it after
     * passing it to refreshPosition, so a key that is absent gives null and every ?. call on that
     * column is skipped.
     */
    val draggableLayout: ItemDraggableLayout = view.findViewById(R.id.item_draggable_layout)
    private val valueMap = HashMap<String, TextView>()
    /**
     * Filled once in init, in layout order. onResetMeasure and onMatchParent index slot 0, so the
     * layout must yield at least one entry.
     */
    private val holdingValues = ArrayList<TextView>()
    private val sequenceSetting: TextView = view.findViewById(R.id.btn_position_visible_setting)
    /**
     * A single map reused for every exposure call in bind; "param1" is overwritten just before
     * each call.
     */
    private val exposureParams = HashMap<String, Any?>()

    /**
     * The section most recently bound. showGroupDialogs reads it when the dialog is confirmed, not
     * when the dialog is posted.
     */
    var holdingData: PinnedHolding? = null

    init {
        val layoutValues = view.findViewById<ViewGroup>(R.id.layout_custom_values)
        // Stops at childCount - 1, so the last child of layout_custom_values is never collected or
        // cast. With five children, indices 0 to 3 become columns. Each child before the last must
        // be a TextView, or the cast throws.
        for (i in 0 until layoutValues.childCount - 1) {
            val textView = layoutValues.getChildAt(i) as TextView
            // The tag is the column's index. bind later sends it as "param1" with each exposure
            // target.
            textView.tag = i
            holdingValues.add(textView)
        }
        sectionHeader.setOnContentWidthFrameLayoutMeasureListener(this)
    }

    /**
     * bind's CC and default branches set these same three views from the expand state, so this
     * only lasts until the next bind.
     */
    fun hidePinnedHeader() {
        sectionSubjectMatter.gone()
        sectionHeader.gone()
        rightArrow.gone()
    }

    fun showQuestionIcon(stringId: Int) {
        questionIc.visible()
        questionIc.setOnClickListener {
            // The activity is taken from the adapter when the icon is tapped, and the given string
            // resource is shown as the message.
            MessageDialogs.showMessage(adapter.activity, 0, stringId, 0, null)
        }
    }

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        // A section that is not a PinnedHolding becomes null, and bind then returns without
        // changing the row, so it keeps its previous content.
        bind(section as? PinnedHolding, position)
    }

    protected open fun bind(holdingData: PinnedHolding?, position: Int) {
        if (holdingData == null) return
        this.holdingData = holdingData
        val pinnedData = holdingData.pinnedData
        refreshPosition(valueMap, holdingValues, holdingData.secGroupType, pinnedData)
        val positions = valueMap["Positions"]
        val positionsAndMarketValue = valueMap["PositionsAndMarketValue"]
        val nav = valueMap["NAV"]
        val latestPriceAndCost = valueMap["LatestPriceAndCost"]
        val latestPriceAndAveragePrice =
            valueMap["LatestPriceAndAveragePrice"]
        val pnl = valueMap["ProfitAndLoss"]
        val dailyPnl = valueMap["TodayProfitAndLoss"]
        val yesterdayPnl = valueMap["YesterdayProfitAndLoss"]
        val floatingPnl = valueMap["FloatingProfitAndLoss"]
        val realizedPnl = valueMap["RealizedPnL"]
        val positionsAndRatio = valueMap["ProportionOfPositions"]
        val optionDepositAmount = valueMap["MarginAmount"]
        val optionDepositRatio = valueMap["ProportionOfMargin"]
        val accruedInterest = valueMap["AccruedInterest"]
        val impliedVolatility = valueMap["ImpliedVolatility"]
        val delta = valueMap["Delta"]
        val gamma = valueMap["Gamma"]
        val vega = valueMap["Vega"]
        val theta = valueMap["Theta"]
        val rho = valueMap["Rho"]

        positions?.text = PositionSettingsModel.getReadableText("Positions")
        // CN holdings get the post-T position label unless the account uses omnibus trading and
        // the app is not TradeUp. All other cases use the configured readable text.
        if (pinnedData.region.isCn() &&
            (!KernelService.tradeService.isUsingOmnibus || KernelService.androidService.isTradeUp())
        ) {
            positionsAndMarketValue?.setText(R.string.common_position_post_t)
        } else {
            positionsAndMarketValue?.text = PositionSettingsModel
                .getReadableText("PositionsAndMarketValue")
        }
        nav?.text = PositionSettingsModel.getReadableText("NAV")
        latestPriceAndCost?.text = PositionSettingsModel
            .getReadableText("LatestPriceAndCost")
        latestPriceAndAveragePrice?.text = PositionSettingsModel
            .getReadableText("LatestPriceAndAveragePrice")
        pnl?.text = PositionSettingsModel.getReadableText("ProfitAndLoss")
        // When the yesterday column exists, the two headers read "(T)" and "(T-1)". Otherwise the
        // region's server date is compared with the device's date as MM/dd, and the server date is
        // appended only when the two differ, for example across a time-zone day boundary.
        var dailyPnlHeader = ResourceUtil.getString(R.string.common_daily_pl)
        var yesterdayPnlHeader = "$dailyPnlHeader\n(T-1)"
        if (yesterdayPnl != null) {
            dailyPnlHeader = "$dailyPnlHeader\n(T)"
        } else {
            val info = TimeUtil.toString(
                QuoteTime.serverTime, "MM/dd",
                TimeUtil.getTimeZoneByRegion(pinnedData.region)
            )
            val phoneTime = TimeUtil.toString(System.currentTimeMillis(), "MM/dd", null)
            if (info != phoneTime) {
                dailyPnlHeader = "$dailyPnlHeader\n$info"
            }
        }
        dailyPnl?.text = dailyPnlHeader
        yesterdayPnl?.text = yesterdayPnlHeader
        floatingPnl?.text = PositionSettingsModel
            .getReadableText("FloatingProfitAndLoss")
        realizedPnl?.text = PositionSettingsModel.getReadableText("RealizedPnL")
        positionsAndRatio?.text = PositionSettingsModel
            .getReadableText("ProportionOfPositions")
        optionDepositAmount?.text =
            PositionSettingsModel.getReadableText("MarginAmount")
        optionDepositRatio?.text =
            PositionSettingsModel.getReadableText("ProportionOfMargin")
        accruedInterest?.text =
            PositionSettingsModel.getReadableText("AccruedInterest")
        impliedVolatility?.text =
            PositionSettingsModel.getReadableText("ImpliedVolatility")
        delta?.text = PositionSettingsModel.getReadableText("Delta")
        gamma?.text = PositionSettingsModel.getReadableText("Gamma")
        vega?.text = PositionSettingsModel.getReadableText("Vega")
        theta?.text = PositionSettingsModel.getReadableText("Theta")
        rho?.text = PositionSettingsModel.getReadableText("Rho")

        // One listener handles both long press and tap, and it returns true, so it consumes every
        // event on the summary area.
        layoutMarketValue.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Only UK rows record the press point and post the dialog, delayed by the system
                // long-press timeout. For other regions actionDown keeps an older point, but
                // nothing is posted, so the cancel below removes nothing.
                if (pinnedData.region.isUk()) {
                    actionDown.x = event.rawX.toInt()
                    actionDown.y = event.rawY.toInt()
                    layoutMarketValue.postDelayed(
                        showGroupDialogs,
                        ViewConfiguration.getLongPressTimeout().toLong()
                    )
                }
            }
            // && binds tighter than ||. The pending dialog is cancelled on a MOVE beyond the touch
            // slop, or on any action other than DOWN and MOVE, such as UP or CANCEL. A press held
            // without moving past the timeout therefore still shows it.
            if (event.action == MotionEvent.ACTION_MOVE &&
                isMoved(event.rawX, actionDown.x.toFloat(), event.rawY, actionDown.y.toFloat()) ||
                event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_MOVE
            ) {
                // handler is null while the view is detached. In that case there is nothing queued
                // on it to remove.
                if (layoutMarketValue.handler != null) {
                    layoutMarketValue.handler
                        .removeCallbacks(showGroupDialogs)
                }
            }

            // Futures rows never expand or collapse. Every other region toggles on each UP,
            // including an UP that follows a long-press dialog.
            if (event.action == MotionEvent.ACTION_UP && pinnedData.region != Region.FUT) {
                switchGroupExpandStatus(holdingData, position)
            }

            true
        }
        setSortArrow(subjectMatter, holdingData, CompareType.Symbol)
        // The symbol header sorts on every UP and does not check the comparator tag, so it is
        // always sortable.
        subjectMatter.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                sortBy(holdingData, CompareType.Symbol)
                TrackUtils.onAppBehavior(
                    "综合账户", "持仓-名称代码排序"
                )
            }
            true
        }

        // State 2 removes the arrow drawable and tags the column as unsortable; the listeners set
        // below then ignore taps on it.
        setTextViewState(positions, 2)
        // CN and futures groups cannot sort by market value. Other regions show the current
        // direction for that column.
        if (pinnedData.region != Region.CN && pinnedData.region != Region.FUT) {
            setSortArrow(
                positionsAndMarketValue, holdingData,
                CompareType.MarketValue
            )
        } else {
            setTextViewState(positionsAndMarketValue, 2)
        }
        setTextViewState(nav, 2)
        setTextViewState(latestPriceAndCost, 2)
        setTextViewState(latestPriceAndAveragePrice, 2)
        setSortArrow(pnl, holdingData, CompareType.PositionPnl)
        setSortArrow(dailyPnl, holdingData, CompareType.PnlToday)
        setSortArrow(yesterdayPnl, holdingData, CompareType.PnlYesterday)
        if (pinnedData.region != Region.FUT) {
            setSortArrow(floatingPnl, holdingData, CompareType.UnRealizedPnl)
        } else {
            setTextViewState(floatingPnl, 2)
        }
        setSortArrow(realizedPnl, holdingData, CompareType.RealizedPnl)
        setSortArrow(positionsAndRatio, holdingData, CompareType.HoldingRatio)
        if (pinnedData.region != Region.FUT && pinnedData.region != Region.CC) {
            setSortArrow(optionDepositAmount, holdingData, CompareType.MarginAmount)
            setSortArrow(optionDepositRatio, holdingData, CompareType.MarginRatio)
        } else {
            setTextViewState(optionDepositAmount, 2)
            setTextViewState(optionDepositRatio, 2)
        }
        setSortArrow(accruedInterest, holdingData, CompareType.AccruedInterest)
        setTextViewState(impliedVolatility, 2)
        setTextViewState(delta, 2)
        setTextViewState(gamma, 2)
        setTextViewState(vega, 2)
        setTextViewState(theta, 2)
        setTextViewState(rho, 2)

        // The listeners are attached whether or not the column is sortable. The tag check inside
        // each one decides, so setTextViewState and setSortArrow must run first.
        setOnTouchListener(positionsAndMarketValue, holdingData, CompareType.MarketValue)
        setOnTouchListener(pnl, holdingData, CompareType.PositionPnl)
        setOnTouchListener(dailyPnl, holdingData, CompareType.PnlToday)
        setOnTouchListener(yesterdayPnl, holdingData, CompareType.PnlYesterday)
        setOnTouchListener(floatingPnl, holdingData, CompareType.UnRealizedPnl)
        setOnTouchListener(realizedPnl, holdingData, CompareType.RealizedPnl)
        setOnTouchListener(positionsAndRatio, holdingData, CompareType.HoldingRatio)
        setOnTouchListener(optionDepositAmount, holdingData, CompareType.MarginAmount)
        setOnTouchListener(optionDepositRatio, holdingData, CompareType.MarginRatio)
        setOnTouchListener(accruedInterest, holdingData, CompareType.AccruedInterest)

        // Hide the useless items.
        if (optionDepositAmount != null) {
            // Each margin column is hidden or shown by isShowMarginRatio for the group's region.
            optionDepositAmount.visibleOrGone(isShowMarginRatio(pinnedData.region))
        }
        if (optionDepositRatio != null) {
            optionDepositRatio.visibleOrGone(isShowMarginRatio(pinnedData.region))
        }

        impliedVolatility.visibleOrGone(isShowOptionData(pinnedData.region))
        delta.visibleOrGone(isShowOptionData(pinnedData.region))
        gamma.visibleOrGone(isShowOptionData(pinnedData.region))
        vega.visibleOrGone(isShowOptionData(pinnedData.region))
        theta.visibleOrGone(isShowOptionData(pinnedData.region))
        rho.visibleOrGone(isShowOptionData(pinnedData.region))
        // Futures rows show no totals and no expand indicator, and this branch never changes the
        // header's visibility. CC and all other regions show or hide the scrollable header, its
        // arrow and the symbol column from expand.
        when (pinnedData.region) {
            Region.FUT -> {
                icRegion.setImageDrawable(ResourceUtil.getDrawable(pinnedData.drawableRes))
                region.setText(R.string.common_future_positions)
                ViewUtil.setVisibleOrGone(layoutRegions, false)
                marketValue.text = ""
                currency.text = ""
                uPnl.text = ""
                subjectMatter.setText(R.string.common_contract_code)
                indicator.gone()
            }
            Region.CC -> {
                icRegion.setImageDrawable(ResourceUtil.getDrawable(pinnedData.drawableRes))
                region.setText(R.string.mobile_comm_common_virtual_asset)
                currency.text = pinnedData.currencyWithBracket
                // When assetVisible is false, the real figures are replaced by a fixed mask in the
                // default color.
                if (adapter.assetVisible) {
                    marketValue.text =
                        NumberUtil.formatNumber(pinnedData.marketValue, true)
                    marketValue.setTextColor(
                        ResourceUtil.getColorFromTheme(
                            adapter.activity,
                            android.R.attr.textColorPrimary
                        )
                    )
                } else {
                    marketValue.text = "******"
                    marketValue.setTextColor(ColorConfigs.getDefaultColor())
                }
                val cryptoUnrealizedPnL = NumberUtil.formatNumber(pinnedData.pnl, true)
                if (adapter.assetVisible) {
                    uPnl.text = cryptoUnrealizedPnL
                    uPnl.setTextColor(ColorConfigs.getColor(pinnedData.pnl))
                } else {
                    uPnl.text = "******"
                    uPnl.setTextColor(ColorConfigs.getDefaultColor())
                }
                subjectMatter.setText(TradeUiUtils.getNameSymbolStringRes())
                setIndicatorState(indicator, holdingData.expand)
                ViewUtil.setVisibleOrGone(sectionHeader, holdingData.expand)
                ViewUtil.setVisibleOrGone(rightArrow, holdingData.expand)
                ViewUtil.setVisibleOrGone(sectionSubjectMatter, holdingData.expand)
            }
            else -> {
                icRegion.setImageDrawable(ResourceUtil.getDrawable(pinnedData.drawableRes))
                // The region name is joined to the value label with a space only for non-Chinese
                // UI languages. BOND groups label the value as nominal value instead of market
                // cap.
                region.setText(
                    ResourceUtil.getString(pinnedData.regionTextRes) +
                            (if (LanguageUtil.isNonChinese()) " " else "") +
                            if (holdingData.secGroupType == "BOND") {
                                ResourceUtil.getString(R.string.mobile_comm_common_nominal_value)
                            } else ResourceUtil.getString(R.string.common_mkt_cap_1)
                )
                currency.text = pinnedData.currencyWithBracket

                // For BOND groups the figure shown is pinnedData.position rather than marketValue,
                // which matches the nominal-value label above.
                val marketValueText = if (holdingData.secGroupType == "BOND") {
                    NumberUtil.formatNumber(pinnedData.position, true)
                } else NumberUtil.formatNumber(pinnedData.marketValue, true)

                if (adapter.assetVisible) {
                    marketValue.text = marketValueText
                    marketValue.setTextColor(
                        ResourceUtil.getColorFromTheme(
                            adapter.activity,
                            android.R.attr.textColorPrimary
                        )
                    )
                } else {
                    marketValue.text = "******"
                    marketValue.setTextColor(ColorConfigs.getDefaultColor())
                }
                TextViewUtil.adjustWidth(marketValue)
                // An invalid pnl clears the field rather than showing a formatted placeholder.
                if (!NumberUtil.invalid(pinnedData.pnl)) {
                    val unrealizedPnL = NumberUtil.formatNumber(pinnedData.pnl, true)
                    if (adapter.assetVisible) {
                        uPnl.text = unrealizedPnL
                        uPnl.setTextColor(ColorConfigs.getColor(pinnedData.pnl))
                    } else {
                        uPnl.text = "******"
                        uPnl.setTextColor(ColorConfigs.getDefaultColor())
                    }
                } else {
                    uPnl.text = null
                }
                // Regions of the isOther kind show no totals at all, and this overrides the text
                // set just above.
                if (pinnedData.region.isOther()) {
                    marketValue.text = null
                    uPnl.text = null
                }
                subjectMatter.setText(TradeUiUtils.getNameSymbolStringRes())
                setIndicatorState(indicator, holdingData.expand)
                // A UK group that is grouped by currency keeps its column header hidden even when
                // expanded. Example: expand true, region UK, grouping on gives isShow false.
                val isShow = holdingData.expand && (!pinnedData.region.isUk() || !TradePrefs.isHoldingGroupByCurrency())
                ViewUtil.setVisibleOrGone(sectionHeader, isShow)
                ViewUtil.setVisibleOrGone(rightArrow, isShow)
                ViewUtil.setVisibleOrGone(sectionSubjectMatter, isShow)
            }
        }
        // Runs after every region branch, so each bind resets the UK mark to hidden and the region
        // icon to visible.
        icUkGroupMark.gone()
        icRegion.visible()

        when {
            // Digital segments remove the settings button entirely. Otherwise the button becomes
            // invisible but keeps its space when field settings are unsupported, and a null
            // segType is checked as SEC.
            segType != null && segType.isDigi() -> sequenceSetting.gone()
            else -> sequenceSetting.visibleOrInvisible(PositionSettingsModel.isDataFieldSettingsSupported(segType ?: SegType.SEC))
        }

        // Each column registers as an exposure target with its init index as "param1". The
        // settings button is registered without params.
        exposureParams["param1"] = impliedVolatility?.tag
        KernelService.androidService.addExposureTarget(impliedVolatility, "交易", "综合账户", "持仓-隐含波动率", exposureParams)
        exposureParams["param1"] = delta?.tag
        KernelService.androidService.addExposureTarget(delta, "交易", "综合账户", "持仓-Delta", exposureParams)
        exposureParams["param1"] = gamma?.tag
        KernelService.androidService.addExposureTarget(gamma, "交易", "综合账户", "持仓-Gamma", exposureParams)
        exposureParams["param1"] = vega?.tag
        KernelService.androidService.addExposureTarget(vega, "交易", "综合账户", "持仓-Vega", exposureParams)
        exposureParams["param1"] = theta?.tag
        KernelService.androidService.addExposureTarget(theta, "交易", "综合账户", "持仓-Theta", exposureParams)
        exposureParams["param1"] = rho?.tag
        KernelService.androidService.addExposureTarget(rho, "交易", "综合账户", "持仓-Rho", exposureParams)
        exposureParams["param1"] = positionsAndRatio?.tag
        KernelService.androidService.addExposureTarget(positionsAndRatio, "交易", "综合账户", "持仓-持仓占比", exposureParams)
        exposureParams["param1"] = optionDepositRatio?.tag
        KernelService.androidService.addExposureTarget(optionDepositRatio, "交易", "综合账户", "持仓-保证金占比", exposureParams)
        exposureParams["param1"] = optionDepositAmount?.tag
        KernelService.androidService.addExposureTarget(optionDepositAmount, "交易", "综合账户", "持仓-保证金金额", exposureParams)
        exposureParams["param1"] = dailyPnl?.tag
        KernelService.androidService.addExposureTarget(dailyPnl, "交易", "综合账户", "持仓-当日盈亏", exposureParams)
        KernelService.androidService.addExposureTarget(sequenceSetting, "交易", "综合账户", "持仓-个股盈亏/隐藏/排序")
    }


    /**
     * The return value is always true. collapsePinnedSection receives the adapter position given
     * to bind when the touch listener was created.
     */
    private fun switchGroupExpandStatus(pinnedHolding: PinnedHolding, position: Int): Boolean {
        pinnedHolding.expand = !pinnedHolding.expand
        adapter.notifyDataSetChanged()
        adapter.recyclerView.collapsePinnedSection(position)
        return true
    }

    /**
     * The listener returns true for every event, so the header consumes the whole touch. It sorts
     * only on UP, and only when the tag was set to something other than 2; a column never passed
     * to setTextViewState has a null tag and stays inert.
     */
    private fun setOnTouchListener(
        textView: TextView?,
        holdingData: PinnedHolding,
        target: CompareType
    ) {
        if (textView != null) {
            textView.setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    val tag = v.getTag(R.id.tag_trade_holding_comparator)
                    // State 2 means the column is not sortable
                    if (tag != null && tag != 2) {
                        sortBy(holdingData, target)
                    }
                }
                true
            }
        }
    }

    /**
     * The state is stored in the tag read by setOnTouchListener. 1 shows the up icon, -1 the down
     * icon, 0 the up-down icon, and 2 clears the drawables. Any other value stores the tag but
     * leaves the current drawable unchanged.
     */
    private fun setTextViewState(textView: TextView?, mState: Int) {
        textView?.setTag(R.id.tag_trade_holding_comparator, mState)
        when (mState) {
            2 -> textView?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
            1 -> ViewUtil.setTextViewDrawableByAttr(
                textView, R.attr.sortUpIcon,
                2
            )
            -1 -> ViewUtil.setTextViewDrawableByAttr(
                textView, R.attr.sortDownIcon,
                2
            )
            0 -> ViewUtil.setTextViewDrawableByAttr(
                textView, R.attr.sortUpDownIcon,
                2
            )
        }
    }

    /**
     * Only the column matching the comparator's current compareType shows its strategy as an
     * arrow. Every other sortable column is reset to 0, the neutral up-down icon.
     */
    private fun setSortArrow(
        pnlSortArrow: TextView?, holdingData: PinnedHolding,
        compareType: CompareType
    ) {
        if (pnlSortArrow == null) {
            return
        }
        if (compareType == holdingData.holdingComparator.compareType) {
            setTextViewState(pnlSortArrow, getComparator(holdingData).strategy)
        } else {
            setTextViewState(pnlSortArrow, 0)
        }
    }

    /**
     * Compares straight-line distance with the system touch slop. Example: dx 6 and dy 8 give 10
     * px, which counts as moved only when the slop is below 10.
     */
    private fun isMoved(eventX: Float, startX: Float, eventY: Float, startY: Float): Boolean {
        return sqrt(
            (eventX - startX) * (eventX - startX) +
                    (eventY - startY) * (eventY - startY)
                    .toDouble()
        ).toFloat() > ViewConfiguration.get(layoutMarketValue.context).scaledTouchSlop
    }

    /**
     * Switching to a new column resets the comparator before turnStrategy runs, so the new column
     * starts from the reset state. Tapping the same column again only calls turnStrategy. The
     * group is then re-sorted in place, and the list and pinned section are refreshed.
     */
    private fun sortBy(holdingData: PinnedHolding, target: CompareType) {
        val comparator = getComparator(holdingData)
        if (target != comparator.compareType) {
            comparator.reset()
            comparator.compareType = (target)
        }
        comparator.turnStrategy()
        holdingData.sort()
        adapter.notifyDataSetChanged()
        adapter.recyclerView.updatePinnedSection()
    }

    private fun getComparator(holdingData: PinnedHolding): HoldingComparator {
        return holdingData.holdingComparator
    }

    /**
     * Kept as one Runnable instance so that removeCallbacks in the touch listener matches the
     * instance posted on ACTION_DOWN.
     */
    private val showGroupDialogs = Runnable {
        TradeDialogs.showGroupByCurrency(
            adapter.activity as Context?, object : UiCallbackWithData {
                override fun onPositiveBtnClick(data: Any) {
                    val holding = holdingData
                    // Only UK security holdings carry isShownItemGroup. The dialog's data is cast
                    // to Boolean, and for other holding types the flag is not set but the list is
                    // still refreshed.
                    if (holding is PinnedHoldingSecUK) {
                        holding.apply {
                            isShownItemGroup = data as Boolean
                        }
                    }
                    adapter.notifyDataSetChanged()
                    adapter.recyclerView.updatePinnedSection()
                }

                override fun onNegativeBtnClick(data: Any) {}
                override fun onDismiss(data: Any) {}
            }
        )
    }

    /**
     * Raw screen coordinates of the last UK ACTION_DOWN, used by isMoved as the press origin.
     */
    private var actionDown: Point = Point()
    /**
     * The up-arrow icon means expanded; the icon is resolved from the activity's theme attribute.
     */
    private fun setIndicatorState(indicator: ImageView, isExpanded: Boolean) {
        val expanded = if (isExpanded) R.attr.arrowUpIcon else R.attr.arrowDownIcon
        indicator.setImageResource(
            ResourceUtil.getResourceIdFromTheme(adapter.activity, expanded)
        )
    }

    /**
     * The first column gives up its extra weight and its container wraps its content, so the row
     * keeps its natural width and can scroll.
     */
    override fun onResetMeasure() {
        (holdingValues[0].layoutParams as LinearLayout.LayoutParams).weight = 0f
        holdingValues[0].parent.let { (it as View).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT }
    }

    /**
     * The first column takes weight 1 and its container matches the parent, so the leftover width
     * goes to that column; requestLayout applies the new weight.
     */
    override fun onMatchParent() {
        (holdingValues[0].layoutParams as LinearLayout.LayoutParams).weight = 1f
        holdingValues[0].requestLayout()
        holdingValues[0].parent.let { (it as View).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT }
    }
}
