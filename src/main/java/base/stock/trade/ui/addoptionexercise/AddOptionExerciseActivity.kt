/*
 * Lets the user submit either an early-exercise or a do-not-exercise request for one option
 * holding, with the mode chosen by the "type" extra. onCreate finds the holding and hands it to
 * AddOptionExerciseViewModel. From then on the screen only reacts to that view model's LiveData:
 * the holding, stock detail, exercise info, option detail, date, preview and navigation flags.
 * Quote data comes in three ways: a subscription and a 6-second polling loop while resumed, and
 * broadcast receivers that feed results back into the view model. Submitting goes through a
 * confirmation bottom sheet. In "Exercise" mode a network preview comes first, and its result
 * reopens the sheet with the stock position change.
 */
package base.stock.trade.ui.addoptionexercise

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import base.stock.tiger.trade.data.OptionExerciseStockChangePreviewData
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.CommonDialogs
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.DateRangeSelector
import com.quaroza.stock.ui.widget.LeftRightTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import base.stock.R as StockR

/**
 * Only the values "Expire" and "Exercise" change the title, labels, visible sections and submit
 * flow. Any other type still opens, but with an empty title and labels.
 */
class AddOptionExerciseActivity : BaseStockActivity() {

    // 记录是否为隐藏键盘的事件
    private var consumeTouchEventForHideKeyboard = false

    private val viewModel: AddOptionExerciseViewModel by viewModels()
    /**
     * Handle to the stock-detail polling loop, so onResume and onPause can cancel it and never run
     * two loops at once.
     */
    private var loadDetailJob: Job? = null
    private val symbol: TextView by lazyFind(R.id.symbol)
    private val lastPricePrefix: TextView by lazyFind(R.id.last_price_prefix)
    private val lastPrice: TextView by lazyFind(R.id.last_price)
    private val moneyness: LeftRightTextView by lazyFind(R.id.moneyness)
    private val positionQty: LeftRightTextView by lazyFind(R.id.position_qty)
    private val applicableQty: LeftRightTextView by lazyFind(R.id.applicable_qty)
    private val qtyInputValue: AdjustNumEditText by lazyFind(R.id.qty_input_value)
    private val dateValue: TextView by lazyFind(R.id.date_value)
    private val keyboard: StockKeyboardLite by lazyFind(R.id.keyboard)
    private val otmSwitchContainer: ViewGroup by lazyFind(R.id.otm_switch_container)
    private val otmSwitchDescView: View by lazyFind(R.id.allow_otm_description)
    private val otmSwitchCheckBox: CheckBox by lazyFind(R.id.allow_otm_switch)
    private val stockHoldingPrevTv: TextView by lazyFind(R.id.stock_holding_prev_tv)
    private val stockHoldingCountTV: TextView by lazyFind(R.id.stock_holding_count_tv)
    private val tips: TextView by lazyFind(R.id.tips)

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_CONTRACT_ID = "contractId"

        // Callers must pass a non-zero contractId of a held SEC contract. Otherwise onCreate
        // closes the screen right away.
        fun startActivity(context: Context, type: String, contractId: Long) {
            val intent = Intent(context, AddOptionExerciseActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_CONTRACT_ID, contractId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The type has to be on the view model before initView and the title lookup read it. A
        // missing extra closes the screen, and the return stops the rest of setup.
        intent.getStringExtra(KEY_TYPE)?.apply {
            viewModel.type = this
        } ?: run {
            finish()
            return
        }

        // 0 is the default when the extra is absent, so it is treated the same as a missing
        // contract.
        val contractId = intent.getLongExtra(KEY_CONTRACT_ID, 0L)
        if (contractId == 0L) {
            finish()
            return
        }
        val holding: Holding
        // Looks the contract up only among the cached SEC holdings. If it is no longer held, the
        // screen closes instead of showing empty data.
        val holdingAssets = ElmeRioDataModel.getHoldings(SegType.SEC).values
        holding = holdingAssets.find {
            it.contractId == contractId
        } ?: kotlin.run {
            finish()
            return
        }
        // Setting the holding before the observers are registered is fine: LiveData delivers its
        // current value to observerHolding when the activity starts, and that starts the option
        // detail load.
        viewModel.setHolding(holding)
        title = when (viewModel.type) {
            "Expire" -> {
                ResourceUtil.getString(R.string.mobile_comm_common_do_not_exercise)
            }
            "Exercise" -> {
                ResourceUtil.getString(R.string.mobile_comm_common_early_exercise)
            }
            else -> {
                ""
            }
        }
        setBackEnabled(true)
        setActionBarBackgroundColor(
            ResourceUtil.getColorFromTheme(
                this,
                R.attr.colorA1
            )
        )
        // The content view has to exist before initView, because every lazyFind view is resolved
        // against this layout.
        setContentView(R.layout.activity_add_option_exercise)

        initView()
        observerHolding()
        observerStockDetail()
        observerOptionExerciseInfo()
        observerOptionDetail()
        observerCurrentDateSelect()
        observerFinishPage()
        observerJumpOptionExerciseListPage()
        observerPreviewData()
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        // Exercise info (position, available and stock quantities) is loaded once per creation,
        // not on every resume.
        viewModel.loadOptionExerciseInfo()
    }

    override fun onResume() {
        super.onResume()

        // Live quotes are only wanted while the screen is visible. The subscription and the
        // polling loop are both started here and both stopped in onPause.
        subStockDetail()
        loadDetailJob?.cancel()
        // Polls right away and then every 6000 ms until the job is cancelled. The earlier job is
        // cancelled first so that resuming twice never leaves two loops running.
        loadDetailJob = lifecycleScope.launch {
            while (true) {
                viewModel.loadStockDetail()
                delay(6000)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        loadDetailJob?.cancel()
        unsubStockDetail()
    }

    private fun subStockDetail() {
        // Unsubscribing first keeps a repeated resume from subscribing the same key twice.
        unsubStockDetail()
        KernelService.getQuoteService().subStockDetail(viewModel.holding.value?.key)
    }

    private fun unsubStockDetail() {
        KernelService.getQuoteService().unsubStockDetail(viewModel.holding.value?.key)
    }

    /**
     * While the custom keyboard is visible, a touch that starts outside it closes the keyboard and
     * is not passed on. This keeps a tap meant to dismiss the keyboard from also pressing a button
     * underneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            if (keyboard.isVisible &&
                !ViewUtil.isPointInsideView(ev.rawX, ev.rawY, keyboard)
            ) {
                keyboard.hideKeyboardWithAnimation()
                consumeTouchEventForHideKeyboard = true
            } else {
                consumeTouchEventForHideKeyboard = false
            }
        }

        if (consumeTouchEventForHideKeyboard) {
            return true
        }

        // Runs for touches inside the keyboard, for touches while it is hidden, and for the rest
        // of any gesture that did not start by hiding it.
        return super.dispatchTouchEvent(ev)
    }

    private fun initView() {
        positionQty.setTextLeft("${ResourceUtil.getString(R.string.mobile_comm_common_position_qty)}:")
        applicableQty.setTextLeft("${ResourceUtil.getString(R.string.mobile_comm_common_applicable_qty)}:")

        findViewById<View>(R.id.info_panel).softenShadows()
        // The switch for exercising out of the money is shown only in Exercise mode and only when
        // the named feature flag is on. Its checked state is read only when the request is
        // confirmed in showPreviewDialog.
        otmSwitchContainer.visibleOrGone(
            viewModel.type == "Exercise" &&
                FeaturesConfigModel.isTrue("OptionExerciseOutOfTheMoneySettingShow")
        )
        otmSwitchDescView.setOnClickListener {
            TrackUtils.onActionClick(
                "期权行权",
                "同意价外行权说明",
                mapOf(
                    "track_sign" to "aholdings.b16025.c16027.behavior.action",
                    "requirement_id" to "188"
                )
            )
            // The description link only opens a read-only explanation sheet. It does not change
            // the checkbox.
            CommonDialogs.showBottomDialog(
                activity as BaseStockActivity,
                StockR.string.mobile_comm_common_final_decision,
                StockR.string.empty,
                StockR.string.mobile_comm_common_final_decision_expln,
                StockR.string.common_done
            )
        }
        // The listener only records tracking. The checkbox value itself is read later, at
        // confirmation time.
        otmSwitchCheckBox.setOnCheckedChangeListener { _, isChecked ->
            TrackUtils.onActionClick(
                "期权行权",
                "同意价外行权开关",
                mapOf(
                    "switch_state" to isChecked,
                    "track_sign" to "aholdings.b16025.c16026.behavior.action",
                    "requirement_id" to "188"
                )
            )
        }
        qtyInputValue.apply {
            setShowFrame(true)
            setTextMedium(false)
            showQuickChangeLabels(false)
            setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            // The system soft keyboard is blocked so that only StockKeyboardLite opens for this
            // field, through the touch listener below.
            KeyboardUtil.setNotAutoShowSoftInput(editText)
            step = Contract.Step(0, 1.0)
            editText.hint = ""
            // Returns false so the EditText still handles the touch normally (focus, cursor). The
            // custom keyboard opens only on ACTION_UP, once per tap.
            editText.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    showKeyboardForQuantity()
                }
                false
            }
        }

        dateValue.background = RoundedRectColorDrawable(
            0,
            DensityUtil.dp2px(4f),
            ResourceUtil.getColorFromTheme(this, R.attr.colorA3),
            DensityUtil.dp2px(1f)
        )

        this.findViewById<View>(R.id.submit_btn).setOnClickListener {
            // The fast-click guard keeps one rapid double tap from opening two preview flows or
            // sending two requests.
            if (!ViewUtil.isFastClick()) {
                submit()
            }
        }
        findViewById<TextView>(R.id.qty_input_key).text = when (viewModel.type) {
            "Expire" -> {
                "${ResourceUtil.getString(R.string.mobile_comm_common_dne_qty)}"
            }
            "Exercise" -> {
                "${ResourceUtil.getString(R.string.mobile_comm_common_early_exercise_qty)}"
            }
            else -> {
                ""
            }
        }

        // Only early exercise needs a date. In Expire mode the date row stays hidden, and no date
        // range is ever set for it (see observerOptionDetail).
        findViewById<View>(R.id.date_container).visibleOrGone(
            viewModel.type == "Exercise"
        )
        dateValue.setOnClickListener {
            showDateSelector()
        }

        // The extra warning appears only for do-not-exercise requests, and only when the flag is
        // on. Otherwise the layout's default tips text stays.
        if (viewModel.type == "Expire" &&
            FeaturesConfigModel.isTrue("ExerciseMandatoryTips")
        ) {
            tips.text = "${
                ResourceUtil.getString(
                    R.string.mobile_comm_common_noted_that_exercise_opt
                )
            }\n${
                ResourceUtil.getString(
                    R.string.mobile_comm_common_exercise_mandatory_itm_more_than_3_percent
                )
            }"
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // 股票行情数据
        registerEvent(
            Event.STOCK_DETAIL_DATA,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // This receiver does not read the quote from the intent. It only uses it as a
                    // signal, then takes the cached detail for the underlying symbol from the
                    // quote service. Nothing is pushed if that cache has no entry.
                    if (!IntentUtil.isSuccessWithoutError(intent)) {
                        return
                    }
                    KernelService.getQuoteService()
                        .getStockDetail(viewModel.holding.value?.underlyingSymbol)?.also {
                            viewModel.onLoadStockDetailComplete(it)
                        }
                }
            }
        )

        // 首档期权行情数据
        registerEvent(
            Event.OPTION_DETAIL_FIRST_OPT_BRIEF,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A message that fails to parse is dropped silently, so the option detail and
                    // date range keep their last values.
                    if (!IntentUtil.isSuccess(intent)) return
                    try {
                        val option = OptionDetail.fromJson(intent.extractMsg(), null)
                        viewModel.onLoadOptionDetailComplete(option)
                    } catch (e: Throwable) {
                        // 解析失败时忽略
                    }
                }
            }
        )
    }

    private fun observerPreviewData() {
        // A null value means there is no preview to show. Any non-null value reopens the
        // confirmation sheet, this time including the stock position change.
        viewModel.previewData.observe(this) {
            if (it == null) {
                return@observe
            }

            showPreviewDialog(it)
        }
    }

    private fun observerHolding() {
        // Each new holding updates the symbol, recomputes moneyness with the last known price and
        // reloads option detail. The date range is derived from that option detail.
        viewModel.holding.observe(this) {
            symbol.text = it.fullSymbol
            updateMoneyness()
            viewModel.loadOptionDetail()
        }
    }

    private fun observerStockDetail() {
        // The pureSymbol prefix is taken from the holding at the moment of each update, so it
        // reads "null" if a quote arrives before any holding is set.
        viewModel.stockDetail.observe(this) {
            val item = viewModel.holding.value
            val pureSymbol = item?.pureSymbol
            lastPricePrefix.text = "$pureSymbol ${ResourceUtil.getString(R.string.mobile_comm_common_last_price)}:"
            lastPrice.text = it.latestPriceString
            lastPrice.setTextColor(it.changeColor)

            updateMoneyness()
        }
    }

    private fun observerOptionExerciseInfo() {
        viewModel.optionExerciseInfo.observe(this) {
            // Null fields show "--" instead of a number, so a partly filled response still
            // renders.
            positionQty.setTextRight(it.position?.run {
                NumberUtil.formatNumber(this, 0, 2)
            } ?: "--")
            // Fills the quantity field with the full available quantity, and overwrites any user
            // input each time the info is reloaded.
            it.availableQuantity?.also { value ->
                qtyInputValue.setNum(value)
            }
            applicableQty.setTextRight(it.availableQuantity?.run {
                NumberUtil.formatNumber(this, 0, 2)
            } ?: "--")

            val item = viewModel.holding.value
            val pureSymbol = item?.pureSymbol
            stockHoldingPrevTv.text = "$pureSymbol ${ResourceUtil.getString(R.string.mobile_comm_common_stock_holdings)}:"
            val position = it.stkPosition?.run {
                NumberUtil.formatNumber(this, 0, 5)
            } ?: "--"
            stockHoldingCountTV.text = "$position ${ResourceUtil.getString(R.string.mobile_comm_common_shares_position)}"
        }
    }

    private fun observerOptionDetail() {
        viewModel.optionDetail.observe(this) {
            // Only Exercise mode builds a date range. The last entry of openAndCloseTimeList is
            // taken as the last trading session, and its last timestamp as that day's close.
            if (viewModel.type == "Exercise") {
                it.openAndCloseTimeList?.also { list ->
                    if (list.isNotEmpty()) {
                        val regionItem = list[list.size - 1]
                        if (regionItem.isNotEmpty()) {
                            val region = Region.getRegionBySymbol(it.symbol)
                            val lastTime = regionItem[regionItem.size - 1]
                            // The server clock is used instead of the device clock, so the
                            // earliest selectable time does not depend on the phone's time
                            // setting.
                            val minTime = BaseQuoteTime.serverTime
                            val timeString = TimeUtil.toString(
                                lastTime, "HH:mm", TimeUtil.getTimeZoneByRegion(region)
                            )
                            var fromTime = minTime

                            // 已过当日收盘时间则从次日开始
                            if (minTime > TimeUtil.fromString(
                                    TimeUtil.toString(
                                        minTime,
                                        "yyyy-MM-dd",
                                        TimeUtil.getTimeZoneByRegion(region)
                                    ) + " $timeString",
                                    "yyyy-MM-dd HH:mm",
                                    TimeUtil.getTimeZoneByRegion(region)
                                )
                            ) {
                                fromTime += 86400000L
                            }

                            // Without an expiry, no range or date is set, and showDateSelector
                            // then does nothing.
                            viewModel.holding.value?.expiryLong?.also { expiry ->
                                // 提前1天
                                var toTime = expiry - 86400000L

                                // The range is clamped so it is never inverted. For example, if
                                // expiry minus one day falls before fromTime, both ends equal
                                // fromTime and only that one day can be chosen.
                                if (toTime < fromTime) {
                                    toTime = fromTime
                                }

                                viewModel.dateTimeRangeForSelector = (
                                    Pair(fromTime, toTime)
                                )
                                // Each new option detail resets the selection to the earliest
                                // allowed time. This also replaces a date the user already picked.
                                viewModel.setCurrentDateSelect(fromTime)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun observerCurrentDateSelect() {
        viewModel.currentDateSelect.observe(this) { time ->
            val holding = viewModel.holding.value
            val symbol = holding?.symbol

            // The date is shown in the market's own time zone, derived from the symbol, not in the
            // device zone. Nothing is shown until a holding with a symbol exists.
            symbol?.also {
                val region = Region.getRegionBySymbol(it)
                dateValue.text = TimeUtil.toDate(time, TimeUtil.getTimeZoneByRegion(region))
            }
        }
    }

    private fun observerFinishPage() {
        viewModel.finishPage.observe(this) {
            if (it) {
                finish()
            }
        }
    }

    private fun observerJumpOptionExerciseListPage() {
        viewModel.jumpOptionExerciseListPage.observe(this) {
            if (it) {
                // This only opens the list screen. Closing this one is left to the separate
                // finishPage flag.
                ITradeNavigations.startOptionExerciseListActivity(context)
            }
        }
    }

    private fun showKeyboardForQuantity() {
        // Focus is requested before attaching, so the keyboard writes into this field.
        qtyInputValue.getEditText().requestFocus()
        val textView = qtyInputValue.getEditText()
        val params = StockKeyboardLite.AttachParams()
        params.type = StockKeyboardLite.Type.QUANTITY
        params.enterTextColor = Color.WHITE
        // The enter key uses the same background as a buy order action.
        params.enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(
            OrderOrientation.BUY, context
        )
        keyboard.attachTo(textView, params)
    }

    private fun updateMoneyness() {
        // Leaves the last moneyness text in place until both a price and a holding with strike and
        // right exist.
        val price = viewModel.stockDetail.value?.latestPrice ?: return
        val strike = viewModel.holding.value?.strikeDouble ?: return
        val right = viewModel.holding.value?.right ?: return

        // The relative distance of the underlying from the strike. For example, price 110 and
        // strike 100 give (110-100)/100 = 0.10. For a CALL that reads in the money with "10.00%".
        // For a PUT it reads out of the money with "10.00%".
        val round = (price - strike) / strike
        var status: String? = null
        var needShowRound = false

        when (right) {
            OptRight.CALL -> {
                when {
                    round > 0 -> {
                        status = ResourceUtil.getString(R.string.mobile_comm_common_this_option_is_now,
                            ResourceUtil.getString(R.string.mobile_comm_common_in_the_money))
                        needShowRound = true
                    }
                    round < 0 -> {
                        status = ResourceUtil.getString(R.string.mobile_comm_common_this_option_is_now,
                            ResourceUtil.getString(R.string.mobile_comm_common_out_of_the_money))
                        needShowRound = true
                    }
                    else -> {
                        status = ResourceUtil.getString(R.string.mobile_comm_common_opt_at_the_money)
                        needShowRound = false
                    }
                }
            }
            OptRight.PUT -> {
                when {
                    round < 0 -> {
                        status = ResourceUtil.getString(R.string.mobile_comm_common_this_option_is_now,
                            ResourceUtil.getString(R.string.mobile_comm_common_in_the_money))
                        needShowRound = true
                    }
                    round > 0 -> {
                        status = ResourceUtil.getString(R.string.mobile_comm_common_this_option_is_now,
                            ResourceUtil.getString(R.string.mobile_comm_common_out_of_the_money))
                        needShowRound = true
                    }
                    else -> {
                        status = ResourceUtil.getString(R.string.mobile_comm_common_opt_at_the_money)
                        needShowRound = false
                    }
                }
            }
            else -> {
                status = ""
                needShowRound = true
            }
        }
        moneyness.setTextLeft(status)
        moneyness.setTextRight(
            if (needShowRound) {
                "${NumberUtil.formatNumber(Math.abs(round) * 100, 2, 2)}%"
            } else {
                ""
            }
        )
    }

    private fun showDateSelector() {
        val holding = viewModel.holding.value
        val region = if (holding != null && holding.symbol != null) {
            Region.getRegionBySymbol(holding.symbol)
        } else {
            null
        }
        val range = viewModel.dateTimeRangeForSelector
        val top = viewModel.currentDateSelect.value
        // The selector only opens after observerOptionDetail has set both a range and a selected
        // date. Before that, a tap on the date does nothing.
        if (region == null || range == null || top == null) {
            return
        }

        val selector = DateRangeSelector(context)
        // The dialog starts at the current selection and is bounded by the computed range, in the
        // market's time zone.
        selector.init(top, null,
            range.first, range.second,
            null, null,
            TimeUtil.getTimeZoneByRegion(region), true)
        commonBottomSheet {
            title = ResourceUtil.getString(R.string.mobile_comm_common_early_exercise_date)
            contentViewNoScroll = selector
            setPositiveButton(R.string.mobile_comm_common_ok) {
                // Only the start of the selection is kept. Cancelling leaves the current date
                // unchanged.
                viewModel.setCurrentDateSelect(selector.timeFrom)
            }
            setNegativeButton(R.string.mobile_comm_common_cancel)
        }.show(this)
    }

    private fun submit() {
        TrackUtils.onActionClick(
            "期权行权",
            if (viewModel.type == "Expire") {
                "option_dne_exercise_submit"
            } else {
                "option_early_exercise_submit"
            }
        )
        // An empty quantity shows an error animation and sends nothing, and no dialog opens.
        if (qtyInputValue.isEmpty()) {
            qtyInputValue.shimmerError()
            return
        }

        // Early exercise first asks the server for a position-change preview, and the result comes
        // back through observerPreviewData. Do-not-exercise skips the preview and goes straight to
        // the confirmation sheet.
        if (viewModel.type == "Exercise") {
            viewModel.requestPreviewNetwork(qtyInputValue.displayValue.toInt())
        } else {
            showPreviewDialog(null)
        }
    }

    private fun showPreviewDialog(stockChangeData: OptionExerciseStockChangePreviewData?) {
        // Does nothing without a holding. The quantity is read once here, so the value confirmed
        // is the one shown when the sheet opened.
        val holding = viewModel.holding.value ?: return
        val quantity = qtyInputValue.displayValue.toInt()
        val symbol = holding.fullSymbol
        var content = ""

        if (viewModel.type == "Expire") {
            content = ResourceUtil.getString(
                R.string.mobile_comm_common_submit_dne_request, symbol, quantity
            )
        } else if (viewModel.type == "Exercise") {
            // A null preview happens on the Expire path, or when the view model delivers none.
            // Then the sheet shows only the basic request sentence.
            if (stockChangeData == null) {
                content = ResourceUtil.getString(
                    R.string.mobile_comm_common_submit_early_exercise_request, symbol, quantity
                )
            } else {
                val right = viewModel.holding.value?.right
                // With preview data but a right that is neither CALL nor PUT, content stays empty
                // and the sheet opens with no message.
                if (right == OptRight.CALL || right == OptRight.PUT) {
                    val templateRes = if (right == OptRight.CALL) {
                        R.string.mobile_comm_common_common_call_post_exe
                    } else {
                        R.string.mobile_comm_common_put_post_exe
                    }
                    // The change is shown as an absolute value because the template's wording
                    // already gives the direction. A missing change shows "--".
                    val message = ResourceUtil.getString(templateRes, stockChangeData.stkPositionBefore,
                        stockChangeData.symbol,
                        stockChangeData.stkPositionChange?.let { Math.abs(it) } ?: "--",
                        stockChangeData.stkPositionAfter)
                    content = "${
                        ResourceUtil.getString(R.string.mobile_comm_common_submit_early_exercise_request,
                            symbol,
                            quantity
                        )
                    }\n\n" +
                        message
                }
            }
        }
        commonBottomSheet {
            setTitle(
                when (viewModel.type) {
                    "Expire" -> {
                        ResourceUtil.getString(R.string.mobile_comm_common_preview_dne)
                    }
                    "Exercise" -> {
                        ResourceUtil.getString(R.string.mobile_comm_common_preview_ee)
                    }
                    else -> {
                        ""
                    }
                }
            )
            setContent(content)
            setNegativeButton(R.string.mobile_comm_common_cancel)
            // The actual request is sent only on confirm. It uses the quantity captured above, and
            // the out-of-the-money checkbox state as it is at the moment of confirming.
            setPositiveButton(R.string.mobile_comm_common_confirm) {
                viewModel.submit(
                    quantity,
                    context,
                    otmSwitchCheckBox.isChecked
                )
            }
        }.show(context)
    }
}
