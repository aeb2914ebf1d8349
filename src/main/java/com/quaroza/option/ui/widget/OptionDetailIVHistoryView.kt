/*
 * Shows an option's implied-volatility history as a line chart with an optional
 * historical-volatility overlay, a small overview chart with a two-thumb range slider, and a
 * fold-out panel of current values, extremes and percentile ranks. Data arrives from two sides: a
 * broadcast delivers the OptionIVResponse, and setRealTimeIvAndHv supplies today's values.
 * Whichever arrives second calls bindDataToView, and isLoaded blocks any later full bind. Binding
 * fills parallel lists of IV, HV and dates that share indexes, merges the real-time day, cuts the
 * lists to the slider window and builds the renderers. Slider moves and the comparison toggle
 * rebuild only the main chart; slider positions and window ratios are saved to preferences on
 * detach and read back at construction.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.isVisible
import base.stock.tools.toIntPercentageString
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.SafeBroadcastReceiver
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.listener.ChartOnTouchListener
import com.quaroza.chart.renderer.ChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.BottomXArrowAxisLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomLeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYArrowAxisLabelRenderer
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.OptionIVResponse
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.utils.HtmlUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs

/**
 * Implements the click, lifecycle and broadcast interfaces itself, so the same instance is passed
 * to ViewBroadCastHelper as both arguments and to SafeBroadcastReceiver.
 */
class OptionDetailIVHistoryView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener, ViewBroadCastHelper.ActivityStateListener, ViewBroadCastHelper.OnRegisterEvent, SafeBroadcastReceiver.DataReceiverView {
    /**
     * Start and end day indexes from the slider, set in onRange; both begin at 0.
     */
    private var endTimeIndex: Int = 0
    /**
     * Extremes of the full, un-windowed IV series as fractions; the info panel multiplies them by
     * 100.
     */
    private var impliedVolListMax: Float = 0f
    private var impliedVolListMin: Float = 0f

    /**
     * Set when the real-time values were appended as a new day or replaced the last day; the
     * panels then show ivRealTime and vpRealTime instead of the last list values.
     */
    private var isUpdateByFundamental: Boolean = false
    /**
     * Once true, later broadcasts and setRealTimeIvAndHv calls no longer run the full bind.
     */
    internal var isLoaded: Boolean = false
    private var startTimeIndex: Int = 0
    /**
     * Whether HV is drawn beside IV; read from QuotePrefs here and written back on each toggle, so
     * the choice persists.
     */
    internal var hvSelect: Boolean = QuotePrefs.isOptionIVHistorySelected()
    private val impliedVolatilityDrawData: MutableList<Entry> = mutableListOf()
    /**
     * Entries for the overview chart under the slider, one per day of the full IV series, with x
     * as the day index.
     */
    private val timeLineDrawData: MutableList<Entry> = mutableListOf()
    /**
     * Index-aligned with historicalVolatilityList and timeStringList; after windowing it may be
     * replaced by a subList view of the slider range.
     */
    private var impliedVolList: MutableList<Float> = mutableListOf()
    /**
     * IV series copied before windowing; the percentile rank in the info panel is computed over
     * it.
     */
    private var tempImpliedVolList: MutableList<Float> = mutableListOf()
    private var historicalVolatilityList: MutableList<Float> = mutableListOf()
    private val historicalVolatilityDrawData: MutableList<Entry> = mutableListOf()
    private var timeStringList: MutableList<String> = mutableListOf()
    private var timeStringTempList: MutableList<String> = mutableListOf()
    /**
     * Daily IV minus HV, passed through toIntPercentageString and parsed back to Float, over the
     * full series.
     */
    private var volatilityPremiumList: MutableList<Float> = mutableListOf()

    /**
     * Real-time IV, HV and their difference as fractions, because setRealTimeIvAndHv divides its
     * inputs by 100; -1 means not supplied yet.
     */
    internal var ivRealTime: Float = -1f
    private var hvRealTime: Float = -1f
    private var vpRealTime: Float = -1f
    /**
     * Date string of the real-time values, and the time zone used to format each item's time; both
     * come from setRealTimeIvAndHv.
     */
    private var lastTimeDate = ""
    private var lastTimeZone = ""
    /**
     * Slider window as fractions of the seek bar's range; when both are -1 no window is applied
     * and the chart shows the full series.
     */
    private var lowRadio = -1f
    private var highRadio = -1f
    private var viewBroadCastHelper: ViewBroadCastHelper? = null
    private var ivFolder: ImageView? = null
    private var ivHistoryChart: Chart? = null
    private var tvCompareLeft: TextView? = null
    private var tvHistoryIv: TextView? = null
    private var ivHistoryChartTimeLine: Chart? = null
    private var flSeekContainer: FrameLayout? = null
    private var llCompareBtn: LinearLayout? = null
    private var llIvPanel: LinearLayout? = null
    private var timeLineChartBg: View? = null
    private var tvModelTitle: TextView? = null
    /**
     * Tracks whether llIvPanel is shown; the title and the fold arrow toggle it.
     */
    private var isIvPanelShow: Boolean = false
    private var doubleSlideSeekBar: DoubleSlideSeekBar? = null
    private var tipsTv: TextView? = null
    private var ivItemInfoView: View? = null
    private var hvItemInfoView: View? = null
    private var onClickExpandListener: OnClickExpandListener? = null
    private var isHKOption: Boolean = false

    /**
     * Last parsed broadcast payload, kept so slider moves and the comparison toggle can rebuild
     * the chart.
     */
    internal var response: OptionIVResponse? = null

    init {
        orientation = VERTICAL
        viewBroadCastHelper = ViewBroadCastHelper(this, this)

        // Inflates into this LinearLayout, so the views found below are its children; each lookup
        // is a nullable cast and is used only behind a null check.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_option_iv_history, this)
        ivFolder = view.findViewById(R.id.tv_fold) as ImageView?
        if (ivFolder != null) ivFolder!!.setOnClickListener(this)

        ivHistoryChart = view.findViewById(R.id.chart_iv_history) as Chart?
        if(ivHistoryChart!=null) ivHistoryChart!!.setChartOnTouchListener(object : ChartOnTouchListener(ivHistoryChart!!) {
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                TrackUtils.onAppBehaviorWithParam12("行情", "标的详情页", "单期权页-波动率历史曲线-长按图例", null, null)
            }
        })
        tvCompareLeft = view.findViewById(R.id.tv_compare_label_left) as TextView?
        tvHistoryIv = view.findViewById(R.id.tv_show_history_volatility) as TextView?
        setCompareBtnState(hvSelect)
        if(tvHistoryIv!=null) tvHistoryIv!!.setOnClickListener(this)

        ivHistoryChartTimeLine = view.findViewById(R.id.chart_iv_history_time_line) as Chart?
        flSeekContainer = view.findViewById(R.id.fl_seek_container) as FrameLayout?
        llCompareBtn = view.findViewById(R.id.ll_compare_btn) as LinearLayout?
        llIvPanel = view.findViewById(R.id.iv_panel) as LinearLayout?
        timeLineChartBg = view.findViewById(R.id.chart_bg)
        tvModelTitle = view.findViewById(R.id.tv_iv_history) as TextView?
        if (tvModelTitle != null) tvModelTitle!!.setOnClickListener(this)
        // The initial folded state follows llIvPanel's visibility as inflated.
        isIvPanelShow = llIvPanel.isVisible()

        doubleSlideSeekBar = view.findViewById(R.id.double_slide_seek_bar) as DoubleSlideSeekBar?
        tipsTv = view.findViewById(R.id.tips) as TextView?
        lowRadio = StockDetailUIPrefs.getOptionDetailDoubleSeekBarLow()
        highRadio = StockDetailUIPrefs.getOptionDetailDoubleSeekBarHigh()
    }

    /**
     * Rebuilds the main chart from response: it resets the chart, refills the aligned lists,
     * merges the real-time day, narrows to the slider window and installs new renderers. It runs
     * on the first bind, on each slider move and on each comparison toggle.
     */
    private fun bindIVDataToView(hvSelect: Boolean, response: OptionIVResponse) {
        ivHistoryChart?.reset()
        impliedVolList.clear()
        historicalVolatilityList.clear()
        impliedVolatilityDrawData.clear()
        historicalVolatilityDrawData.clear()
        timeStringList.clear()
        tempImpliedVolList.clear()
        // Items missing time, IV or HV are skipped so the lists stay aligned. The size check runs
        // before adding, so at most 366 items are kept (ONE_YEAR_OF_DAYS + 1) and the rest are
        // ignored.
        response.items!!.forEach {
            if (it.time == null || it.impliedVol == null || it.volatility == null) return@forEach
            if (impliedVolList.size > ONE_YEAR_OF_DAYS) return@forEach
            it.impliedVol?.let {
                impliedVolList.add(it.toFloat())
            }
            it.volatility?.let {
                historicalVolatilityList.add(it.toFloat())
            }
            it.time?.let {
                val date = TimeUtil.toDate(it, lastTimeZone)
                if (date != null) {
                    timeStringList.add(date)
                }
            }
        }

        if (!timeStringList.isEmpty()) {
            llCompareBtn?.visibility = View.VISIBLE

            // Append the real-time values as a new day, or replace the last day with them
            val iv = ivRealTime
            // Dates compare as strings, which matches date order only when both sides use one
            // fixed-width format; iv > 0 excludes the -1 sentinel.
            if (lastTimeDate.compareTo(timeStringList.last()) > 0 && iv > 0) {
                impliedVolList.add(iv)
                historicalVolatilityList.add(hvRealTime)
                timeStringList.add(lastTimeDate)
                isUpdateByFundamental = true
            } else if (lastTimeDate == timeStringList.last() && ivRealTime > 0) {
                val index = timeStringList.size - 1
                timeStringList[index] = lastTimeDate
                impliedVolList[index] = ivRealTime
                historicalVolatilityList[index] = hvRealTime
                isUpdateByFundamental = true
            }

            // Snapshot taken before windowing. The !! on min and max cannot fail here, because
            // each date added came with an IV, so the list is non-empty.
            tempImpliedVolList.addAll(impliedVolList)
            impliedVolListMin = impliedVolList.minOrNull()!!
            impliedVolListMax = impliedVolList.maxOrNull()!!

            // Both lists have equal length here, since each step added to or replaced them
            // together.
            for (i in impliedVolList.indices) {
                volatilityPremiumList.add(toIntPercentageString((impliedVolList.get(i) - historicalVolatilityList.get(i)).toDouble()).toFloat())
                timeLineDrawData.add(Entry(i.toFloat(), impliedVolList[i].toDouble()))
            }
            timeStringTempList = timeStringList

            // Narrows the three lists to the slider window. Example: 100 points with lowRadio 0.5
            // and highRadio 0.9 give lowIndex 50 and highIndex 90, so subList(50, 91) keeps 41
            // points. A highRadio of 1.0 gives highIndex 100, fails the bound check and leaves
            // that list whole.
            if (lowRadio != -1f || highRadio != -1f) {
                val lowIndex = (impliedVolList.size * lowRadio).toInt()
                val highIndex = (impliedVolList.size * highRadio).toInt()
                if (!impliedVolList.isEmpty() && highIndex < impliedVolList.size)
                    impliedVolList = impliedVolList.subList(lowIndex, highIndex + 1)

                if (!historicalVolatilityList.isEmpty() && highIndex < historicalVolatilityList.size)
                    historicalVolatilityList = historicalVolatilityList.subList(lowIndex, highIndex + 1)

                if (!timeStringList.isEmpty() && highIndex < timeStringList.size)
                    timeStringList = timeStringList.subList(lowIndex, highIndex + 1)
            }

            // Draw entries use indexes within the window, so x restarts at 0 and the marker can
            // map x straight back into the windowed lists.
            for (i in impliedVolList.indices) {
                impliedVolatilityDrawData.add(Entry(i.toFloat(), impliedVolList[i].toDouble()))
            }
            for ((i, s) in historicalVolatilityList.withIndex())
                historicalVolatilityDrawData.add(Entry(i.toFloat(), s.toDouble()))

            val set = DataSet(impliedVolatilityDrawData, ResourceUtil.getColor(context, R.color.color_30AEFF))
            set.strokeWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dp_1_5).toFloat()
            val data = Data(set)
            // The HV line is added only in comparison mode and only when HV data exists.
            if (hvSelect && !historicalVolatilityDrawData.isEmpty()) {
                val set2 = DataSet(historicalVolatilityDrawData, ResourceUtil.getColor(context, R.color.color_9398B1))
                set2.strokeWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dp_1).toFloat()
                data.add(set2)
            }
            val renderer = LineChartRenderer(data)
            renderer.addLabelRenderer(LeftYArrowAxisLabelRenderer(""))
            renderer.addLabelRenderer(BottomXArrowAxisLabelRenderer(""))

            if (!impliedVolatilityDrawData.isEmpty()) {

                // 添加隐含波动率曲线埋点
                val params = HashMap<String, String>()
                // param1 records whether comparison was on when the chart was exposed.
                params["param1"] = if (hvSelect) "对比开" else "对比关"
                KernelService.androidService.addExposureTarget(ivHistoryChart, "行情", "标的详情页", "单期权页-波动率历史曲线-曝光", params)

                // X轴的显示
                val xAxis = arrayOf(timeStringList.first(), timeStringList[timeStringList.size / 3], timeStringList[timeStringList.size * 2 / 3], timeStringList.last())
                // Four x ticks at the start, one third, two thirds and end of the window; since
                // the first x is 0, the offsets equal positions. Example: 41 points give x 0,
                // 13.3, 26.7 and 40, labelled with dates 0, 13, 27 and 40.
                val xValue = floatArrayOf(
                        impliedVolatilityDrawData.first().x,
                        (impliedVolatilityDrawData.last().x - impliedVolatilityDrawData.first().x) * 1 / 3,
                        (impliedVolatilityDrawData.last().x - impliedVolatilityDrawData.first().x) * 2 / 3,
                        impliedVolatilityDrawData.last().x)
                val xAxisRenderer = CustomXLabelRenderer(xValue, xAxis)

                // Y轴的显示
                val minY = if (hvSelect) Math.min(impliedVolList.minOrNull()!!, historicalVolatilityList.minOrNull()!!) else impliedVolList.minOrNull()!!
                val maxY = if (hvSelect)
                    Math.max(impliedVolList.maxOrNull()!!, historicalVolatilityList.maxOrNull()!!)
                else
                    impliedVolList.maxOrNull()!!
                // Four y ticks evenly spaced between the window's minimum and maximum, taken over
                // both lines in comparison mode. Example: min 0.20 and max 0.50 give 0.20, 0.30,
                // 0.40 and 0.50, each labelled by toIntPercentageString plus %.
                val yValue = floatArrayOf(
                        minY,
                        minY + (maxY - minY) * 1 / 3,
                        minY + (maxY - minY) * 2 / 3,
                        maxY)
                val yAxis = arrayOf(toIntPercentageString(minY.toDouble()) + "%", toIntPercentageString((yValue[1]).toDouble()) + "%", toIntPercentageString(yValue[2].toDouble()) + "%", toIntPercentageString(maxY.toDouble()) + "%")
                val yAxisRenderer = CustomLeftYLabelRenderer(yValue, yAxis)

                renderer.addLabelRenderer(xAxisRenderer)
                renderer.addLabelRenderer(yAxisRenderer)
                renderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())

                // Four colors and shapes, the same count as the lines refreshContent can add:
                // date, IV, HV and premium.
                val colorArray = intArrayOf(Color.TRANSPARENT, ResourceUtil.getColor(context, R.color.color_30AEFF), ResourceUtil.getColor(context, R.color.color_9398B1), Color.TRANSPARENT)
                val typeArray = arrayOf<Shape?>(null, Shape.LINE, Shape.LINE, Shape.LINE)

                renderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer(colorArray, typeArray) {
                    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                        // The touched entry's x is its index in the windowed lists, so date, IV
                        // and HV all come from the same day.
                        val index = touchPointValue.x.toInt()
                        timeStringList.getOrNull(index)?.let {
                            lines.add(it)
                        }

                        val iv = impliedVolList.getOrNull(index)
                        lines.add(ResourceUtil.getString(if (!isHKOption) R.string.common_iv else R.string.common_iv_1) + ":" + toIntPercentageString(iv!!.toDouble()) + "%")

                        // hv is 0 outside comparison mode; the hvSelect check below then skips the
                        // premium line.
                        val hv = if (hvSelect) {
                            val hv = historicalVolatilityList.getOrNull(index)
                            lines.add(ResourceUtil.getString(if (!isHKOption) R.string.common_historical_volatility else R.string.common_historical_volatility) + ":" + toIntPercentageString(hv!!.toDouble()) + "%")
                            hv!!
                        } else {
                            0f
                        }

                        if (!impliedVolList.isEmpty() && index < impliedVolList.size && !historicalVolatilityList.isEmpty() && index < historicalVolatilityList.size && hvSelect) {
                            // The premium is the difference of the two already-formatted values,
                            // so it agrees with the IV and HV lines shown above it.
                            val ivString = toIntPercentageString(iv!!.toDouble())
                            val hvString = toIntPercentageString(hv.toDouble())
                            if (ivString == null || hvString == null) {
                                return
                            }
                            lines.add(ResourceUtil.getString(if (!isHKOption) R.string.common_volatility_premium_1 else R.string.common_volatility_premium) + ":" + NumberUtil.formatNumber(ivString.toDouble() - hvString.toDouble(), 2, 2) + "%")
                        }
                    }
                })
                ivHistoryChart?.setChartRenderer(renderer)
            }
        }
    }

    /**
     * Order matters: bindIVDataToView fills tempImpliedVolList, volatilityPremiumList and
     * timeLineDrawData, which the time-line and panel steps then read.
     */
    fun bindDataToView(response: OptionIVResponse) {
        bindTitleDataToView()
        bindIVDataToView(hvSelect, response)
        bindTimeLineDataToView()
        bindItemInfoDataToView()
    }

    /**
     * Picks the title texts by isHKOption.
     */
    private fun bindTitleDataToView() {
        tvHistoryIv?.let {
            tvHistoryIv?.text = if (!isHKOption) ResourceUtil.getString(R.string.common_compared_with_hv_) else ResourceUtil.getString(R.string.common_compared_with_hv_)
        }

        tvModelTitle?.let {
            tvModelTitle?.text = if (!isHKOption) ResourceUtil.getString(R.string.common_implied_volatility_curve) else ResourceUtil.getString(R.string.common_implied_volatility_curve_1)
        }
    }

    /**
     * Adds two blocks to llIvPanel: the current IV against its range, then the current premium
     * against its range. Each shows the share of days at or below the current value.
     */
    private fun bindItemInfoDataToView() {
        if (!tempImpliedVolList.isEmpty()) {
            // Example: a full series of 0.20, 0.30, 0.40 and 0.50 with a current value of 0.35 has
            // two values at or below it, so the rank is 2 / 4 = 0.5. Max and min are scaled by 100
            // to match the percent text.
            val currentImpliedVolatility = if (isUpdateByFundamental) ivRealTime else tempImpliedVolList.last()
            val itemIvInfoBigger = tempImpliedVolList.filter { it <= currentImpliedVolatility }
            ivItemInfoView = createIVOrHVItemInfo(currentImpliedVolatility, impliedVolListMax * 100, impliedVolListMin * 100, itemIvInfoBigger.size.toFloat() / tempImpliedVolList.size,
                    if (!isHKOption) R.string.common_current_implied_volatility else R.string.common_current_implied_volatility_2)
            val layoutParams = createItemInfoLayoutParams()
            layoutParams.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_10)
            layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_18)
            llIvPanel?.addView(ivItemInfoView, layoutParams)
        }
        if (!volatilityPremiumList.isEmpty()) {

            // The last list entry is divided by 100 to match vpRealTime's scale. currentValue then
            // goes through the same toIntPercentageString conversion that built
            // volatilityPremiumList, so the rank compares values of one kind.
            val currentVolatilityPremium = if (isUpdateByFundamental) vpRealTime else (volatilityPremiumList.last() / 100)
            val currentValue = toIntPercentageString(currentVolatilityPremium.toDouble()).toFloat()
            val itemHvInfoBigger = volatilityPremiumList.filter { it <= currentValue }
            val maxValue = volatilityPremiumList.maxOrNull()!!
            val minValue = volatilityPremiumList.minOrNull()!!

            hvItemInfoView = createIVOrHVItemInfo(currentVolatilityPremium, maxValue, minValue, itemHvInfoBigger.size.toFloat() / volatilityPremiumList.size,
                    if (!isHKOption) R.string.common_volatility_premium_1 else R.string.common_volatility_premium)
            val layoutParams = createItemInfoLayoutParams()
            layoutParams.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_36)

            // Starts hidden; setCompareBtnState shows it only in comparison mode, which is why
            // callers run it after binding.
            hvItemInfoView?.visibility = View.GONE
            llIvPanel?.addView(hvItemInfoView, layoutParams)
        }
    }

    private fun createItemInfoLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_15)
        params.rightMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_15)
        return params
    }

    /**
     * Inflates one info block; a currentValue of -1 shows as "--". compareLatTimeValue is the 0 to
     * 1 rank, formatted into an HTML string resource that is chosen by light or dark mode.
     */
    private fun createIVOrHVItemInfo(currentValue: Float, maxValue: Float, minValue: Float, compareLatTimeValue: Float, currentValueTextRes: Int): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.option_iv_hv_item_info, null)
        val labelTv = itemView.findViewById(R.id.tv_iv_label) as TextView
        labelTv.setText(ResourceUtil.getString(currentValueTextRes))

        val tvCurrentImpliedVolatility = itemView.findViewById(R.id.tv_current_implied_volatility) as TextView
        val tvMaxValue = itemView.findViewById(R.id.tv_max_value) as TextView
        val tvMinValue = itemView.findViewById(R.id.tv_min_value) as TextView
        val tvIvMaxLabel = itemView.findViewById(R.id.tv_iv_max_label) as TextView
        val tvIvMinLabel = itemView.findViewById(R.id.tv_iv_min_label) as TextView

        setItemInfoLabelLayoutParams(labelTv, tvCurrentImpliedVolatility)
        setItemInfoLabelLayoutParams(tvIvMaxLabel, tvMaxValue)
        setItemInfoLabelLayoutParams(tvIvMinLabel, tvMinValue)

        val tvCurrentTimeMaxValue = itemView.findViewById(R.id.tv_current_time_max_value) as TextView

        tvCurrentImpliedVolatility.text = if (currentValue == -1f) "--" else toIntPercentageString(currentValue.toDouble()) + "%"
        tvMaxValue.text = NumberUtil.formatNumber(maxValue.toDouble(), 2, 2) + "%"
        tvMinValue.text = NumberUtil.formatNumber(minValue.toDouble(), 2, 2) + "%"
        tvCurrentTimeMaxValue.text = HtmlUtils.fromHtml(ResourceUtil.getString(
                if (ThemeManager.isLightMode(context)) R.string.common_cdatafont_colorfcurrent_value_is_higher else R.string.common_cdatafont_colorbcurrent_value_is_higher, toIntPercentageString(compareLatTimeValue.toDouble()) + "%"))
        return itemView
    }

    private fun setItemInfoLabelLayoutParams(label: TextView, value: TextView) {
        // For non-Chinese languages, each label and its value both get weight 5, so the two share
        // the row evenly.
        if (LanguageUtil.isNonChinese()) {
            val labelParams = label.layoutParams as LinearLayout.LayoutParams
            labelParams.weight = 5F
            val minValueParams = value.layoutParams as LinearLayout.LayoutParams
            minValueParams.weight = 5F
        }
    }

    /**
     * Builds the overview chart of the full IV series and wires up the slider. Later rebuilds go
     * through bindIVDataToView alone, so this setup runs only within bindDataToView.
     */
    private fun bindTimeLineDataToView() {
        if (!timeLineDrawData.isEmpty()) {
            doubleSlideSeekBar?.visibility = View.VISIBLE
            timeLineChartBg?.visibility = View.VISIBLE
            ivHistoryChartTimeLine?.visibility = View.VISIBLE

            val timeLineSet = DataSet(timeLineDrawData, ResourceUtil.getColor(context, R.color.color_1A30AEFF))
            val renderer = LineChartRenderer(timeLineSet)
            // Both gradient colors are the same, so the shadow fill is uniform. Its end point is
            // the chart's layoutParams width and height, which the !! requires to be set.
            val lineGradient = LinearGradient(0f, 0f, ivHistoryChartTimeLine?.layoutParams!!.width.toFloat(), ivHistoryChartTimeLine?.layoutParams!!.height.toFloat() ,
                    ResourceUtil.getColor(context, R.color.color_1A30AEFF),
                    ResourceUtil.getColor(context, R.color.color_1A30AEFF), Shader.TileMode.CLAMP)
            val shadowLineChartRenderer: ShadowLineChartRenderer = ShadowLineChartRenderer(80, renderer as ChartRenderer<Entry>)
            shadowLineChartRenderer.lineShader = lineGradient
            renderer.setLeftRightChartMargin(0f)
            ivHistoryChartTimeLine?.setChartRenderer(renderer)
            ivHistoryChartTimeLine?.addRenderer(shadowLineChartRenderer)
            doubleSlideSeekBar?.let {
                // The slider range is the number of days, capped at ONE_YEAR_OF_DAYS.
                if (timeLineDrawData.size >= ONE_YEAR_OF_DAYS) {
                    doubleSlideSeekBar!!.bigValue = ONE_YEAR_OF_DAYS
                } else if (timeLineDrawData.size in 1..(ONE_YEAR_OF_DAYS - 1)) {
                    doubleSlideSeekBar!!.bigValue = timeLineDrawData.size
                }
            }
            if (startTimeIndex == -1 || endTimeIndex == -1) {
                endTimeIndex = timeLineDrawData.size - 1
                startTimeIndex = 0
            } else {
                doubleSlideSeekBar?.slideLowX = StockDetailUIPrefs.getOptionDetailDoubleSeekBarStart()
                doubleSlideSeekBar?.slideBigX = StockDetailUIPrefs.getOptionDetailDoubleSeekBarEnd()
            }
            // Restores the saved thumb positions, mapping -1 (never saved) to 0 for each.
            doubleSlideSeekBar?.slideLowX = if (StockDetailUIPrefs.getOptionDetailDoubleSeekBarStart() == -1) 0 else StockDetailUIPrefs.getOptionDetailDoubleSeekBarStart()
            doubleSlideSeekBar?.slideBigX = if (StockDetailUIPrefs.getOptionDetailDoubleSeekBarEnd() != -1) StockDetailUIPrefs.getOptionDetailDoubleSeekBarEnd() else 0

            val layoutParams = timeLineChartBg?.layoutParams
            // Places the highlight behind the overview chart so it spans the two thumbs.
            if (doubleSlideSeekBar?.slideLowX != -1 && doubleSlideSeekBar?.slideBigX != -1) {
                setTimeLineBgXAndWidth(layoutParams!!)
            }

            doubleSlideSeekBar?.setOnRangeListener(object : DoubleSlideSeekBar.onRangeListener {
                override fun onRange(low: Float, big: Float, isLowerMoving : Boolean) {
                    // x is the thumb being dragged; it picks the date shown in the tip below.
                    var x = if (isLowerMoving) low else big
                    setTimeLineBgXAndWidth(layoutParams!!)

                    // Thumb values become day indexes and then ratios of bigValue, stored in
                    // lowRadio and highRadio; bindIVDataToView turns them back into indexes of its
                    // own list. Example: startTimeIndex 50 with bigValue 100 gives 0.5.
                    startTimeIndex = convertSeekBarIndexToTime(low.toDouble())
                    endTimeIndex = convertSeekBarIndexToTime(big.toDouble())

                    lowRadio = startTimeIndex.toFloat() / doubleSlideSeekBar!!.bigValue
                    highRadio = endTimeIndex.toFloat() / doubleSlideSeekBar!!.bigValue
                    showUp(isLowerMoving)

                    // The tip reads the full date list because the thumb index counts over the
                    // whole series, not the window.
                    tipsTv?.text = timeStringTempList[convertSeekBarIndexToTime(x.toDouble())]

                    response?.let {
                        bindIVDataToView(hvSelect, it)
                    }
                }

                // Hides the tip when the drag ends and records the drag.
                override fun onSeekUp() {
                    if (tipsTv != null) {
                        tipsTv!!.visibility = View.GONE
                    }
                    TrackUtils.onAppBehaviorWithParam12("行情", "标的详情页", "单期权页-波动率历史曲线-拖动滑块", null, null)
                }
            })
        }
    }

    /**
     * Example: thumbs at 120 and 400 px put the highlight at x 120 with width 280.
     */
    private fun setTimeLineBgXAndWidth(layoutParams: ViewGroup.LayoutParams) {
        timeLineChartBg?.x = doubleSlideSeekBar!!.slideLowX.toFloat()
        val width = doubleSlideSeekBar!!.slideBigX - doubleSlideSeekBar!!.slideLowX
        layoutParams.width = width
        timeLineChartBg?.requestLayout()
    }

    /**
     * Turns a 1-based slider value into a 0-based index, rounding fractions up and clamping values
     * below 1 to 0. Example: 0.4 gives 0, 1.0 gives 0 and 12.3 gives 12.
     */
    private fun convertSeekBarIndexToTime(data: Double): Int {
        val seekBarIndex = Math.floor(data).toInt() - 1
        if (seekBarIndex < 0) {
            return 0
        }
        return Math.ceil(data).toInt() - 1
    }

    /**
     * Shows the tip and places it at whichever thumb is moving.
     */
    fun showUp(isLowerMoving :Boolean) {
        tipsTv?.also {
            tipsTv!!.visibility = View.VISIBLE
        }
        if (isLowerMoving) {
            doubleSlideSeekBar?.let {
                setTimeLineIndicatorBg(doubleSlideSeekBar!!.slideLowX)
            }
        } else {
            doubleSlideSeekBar?.let {
                setTimeLineIndicatorBg(doubleSlideSeekBar!!.slideBigX)
            }
        }
    }

    /**
     * A thumb in the right half of the bar gets the icRightPopupTips drawable with the tip 20 dp
     * to its left; any other thumb gets icLeftPopupTips with the tip 20 dp to its right.
     */
    private fun setTimeLineIndicatorBg(indicateX: Int) {
        if (indicateX.toDouble() >= doubleSlideSeekBar!!.width.toDouble() / 2) {
            val drawable = ResourceUtil.getDrawableFromTheme(context, R.attr.icRightPopupTips)
            setTimeLineTips(drawable, indicateX, true)
        } else {
            val drawable = ResourceUtil.getDrawableFromTheme(context, R.attr.icLeftPopupTips)
            setTimeLineTips(drawable, indicateX, false)
        }
    }

    private fun setTimeLineTips(drawable: Drawable, slideBarX: Int, isSlideMoreThanHalf: Boolean) {
        if (isSlideMoreThanHalf) {
            if (tipsTv != null) {
                tipsTv!!.x = slideBarX.toFloat() - ResourceUtil.getDimensionPixelSize(R.dimen.dp_20)
            }
            tipsTv!!.background = drawable
        } else {
            if (tipsTv != null) {
                tipsTv!!.x = slideBarX.toFloat() + ResourceUtil.getDimensionPixelSize(R.dimen.dp_20)
            }
            tipsTv!!.background = drawable
        }
    }

    /**
     * The title and the fold arrow both toggle the panel and swap the arrow icon. The comparison
     * toggle flips hvSelect, saves it and rebuilds only the main chart.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_iv_history, R.id.tv_fold -> {
                isIvPanelShow = if (isIvPanelShow) {
                    ivFolder?.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.arrowDownIcon))
                    false
                } else {
                    ivFolder?.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.arrowUpIcon))
                    true
                }

                ViewUtil.setVisibleOrGone(llIvPanel, isIvPanelShow)
                onClickExpandListener?.onClickExpand(isIvPanelShow)
            }
            R.id.tv_show_history_volatility -> {
                hvSelect = if (!hvSelect) {
                    TrackUtils.onAppBehaviorWithParam12("行情", "标的详情页", "单期权页-波动率历史曲线-点击对比", null, null)
                    setCompareBtnState(true)
                    true
                } else {
                    setCompareBtnState(false)
                    false
                }
                QuotePrefs.setOptionIVHistorySelectState(hvSelect)
                response?.let {
                    bindIVDataToView(hvSelect, it)
                }
                onClickExpandListener?.onClickExpand(isIvPanelShow)
            }
        }
    }

    /**
     * Besides coloring the toggle, this shows or hides the premium block, so it affects that block
     * only after bindItemInfoDataToView has created it.
     */
    internal fun setCompareBtnState(selected: Boolean) {
        if (selected) {
            tvHistoryIv?.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
            tvCompareLeft?.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB2))
            hvItemInfoView?.visibility = View.VISIBLE
        } else {
            tvHistoryIv?.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB3))
            tvCompareLeft?.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB3))
            hvItemInfoView?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Limit on the days kept from the response and on the slider's range.
         */
        private const val ONE_YEAR_OF_DAYS = 365
    }

    /**
     * Saves the slider thumbs and window ratios so the next instance restores the same range.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewBroadCastHelper?.unregisterAllEvent()
        doubleSlideSeekBar?.let {
            StockDetailUIPrefs.setOptionDetailDoubleSeekBarStart(it.slideLowX)
            StockDetailUIPrefs.setOptionDetailDoubleSeekBarEnd(it.slideBigX)
        }
        StockDetailUIPrefs.setOptionDetailDoubleSeekBarLow(lowRadio)
        StockDetailUIPrefs.setOptionDetailDoubleSeekBarHigh(highRadio)
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper?.registerLifeCycle(lifecycle)
    }

    override fun registerEvent() {
        // Binds only once real-time values have arrived, meaning ivRealTime is neither -1 nor NaN.
        // Otherwise the response is kept, and setRealTimeIvAndHv binds it later.
        viewBroadCastHelper?.registerEvent(Event.OPTION_DETAIL_IV, object : SafeBroadcastReceiver(this@OptionDetailIVHistoryView) {
            override fun onSafeReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    response = GsonHelper.fromJson(IntentUtil.extractMsg(intent), OptionIVResponse::class.java)
                    response?.apply {
                        if (!items.isNullOrEmpty()) {
                            if (ivRealTime != -1f) {
                                if (!ivRealTime.isNaN() && !isLoaded) {
                                    bindDataToView(this)
                                    setCompareBtnState(hvSelect)
                                    isLoaded = true
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Ignored once loaded. Inputs are percents: iv 35 and hv 28 become 0.35 and 0.28, with a
     * premium of 0.07. Binds at once if the broadcast has already delivered a response.
     */
    fun setRealTimeIvAndHv(iv: Float, hv: Float, isHkOption: Boolean, lastDate: String, timeZone: String) {
        if (!isLoaded) {
            ivRealTime = iv / 100
            hvRealTime = hv / 100
            vpRealTime = ivRealTime - hvRealTime
            isHKOption = isHkOption
            lastTimeDate = lastDate
            lastTimeZone = timeZone
            response?.let {
                bindDataToView(it)
                setCompareBtnState(hvSelect)
                isLoaded = true
            }
        }
    }

    fun setOnClickExpandListener(onClickExpandListener: OnClickExpandListener) {
        this.onClickExpandListener = onClickExpandListener
    }

    interface OnClickExpandListener {
        fun onClickExpand(isPanelShow: Boolean)
    }

    override fun isDataProviderReady() = true

    override fun onPause() {
    }

    override fun onResume() {
    }
}
