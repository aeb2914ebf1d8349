/*
 * Lets the user move cash in one currency from one account segment to another, then submits it
 * after a confirm dialog. The source and destination segments come from intent extras and are
 * checked against FundTransferPicker's supported pairs. Requests go out through FutureTradeModel,
 * and replies come back as broadcast events registered in onCreateEventHandler. Those replies set
 * the shared fields currency and maxTransferAmount. onSwitchTransfer, onCurrencyChange and
 * onAmountChange then redraw the before/after rows, the maximum label and the submit button from
 * those fields and the typed amount.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.data.AvailableSegmentTransfer
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.FutureTradeModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberPrecisionFilter
import base.stock.tools.NumberUtil
import base.stock.tools.addTextChangedListener
import base.stock.tools.format
import base.stock.tools.ignoreNull
import base.stock.tools.parseDouble
import base.stock.tools.ResourceUtil
import base.stock.tools.setOnItemSelectedListener
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.widget.FundTransferPicker
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.keyboard.PriceKeyboard
import com.quaroza.stock.ui.widget.LeftRightTextView

/**
 * Acts as its own click listener, so one onClick handles the submit button, the direction-swap
 * icon and both account labels.
 */
class FundTransferActivity : BaseStockActivity(), View.OnClickListener {

    private var srcSegType = SegType.SEC // 资金划转的发送方
    private var dstSegType = SegType.FUT // 资金划转的接收方
    private var currency: Currency = Currency.USD

    /**
     * Latest maximum from the server for the current direction and currency. It is 0.0 until a
     * reply arrives and is reset to 0.0 on every direction change; while it is 0, no positive
     * amount can enable submit.
     */
    private var maxTransferAmount = 0.0

    // 控件
    private lateinit var textSrcAccount: TextView
    private lateinit var textDstAccount: TextView
    private lateinit var textMaxAmount: TextView
    private lateinit var btnSubmit: Button
    private lateinit var spinnerCurrency: Spinner
    private lateinit var editAmount: EditText
    private lateinit var keyboardView: PriceKeyboard
    private lateinit var adapterCurrency: MyArrayAdapter<Currency>
    /**
     * Two rows, each a (before transfer, after transfer) pair. Index 0 shows the source's equity
     * figure converted to the chosen currency, and index 1 shows its cash balance in that
     * currency.
     */
    private lateinit var lrTvList: Array<Pair<LeftRightTextView, LeftRightTextView>>
    private lateinit var pairPinned: Pair<TextView, TextView>

    /**
     * Parsed from the field text on every read, so it always follows what is typed.
     * onClickTransfer reads it several times, and each read sees the same text.
     */
    private val inputAmount: Double
        get() = editAmount.text.toString().parseDouble()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_future_transfer)
        setTitle(R.string.common_transfer_1)
        setBackEnabled(true)

        // These are segment names written by addExtra; either may be missing or not match any
        // SegType.
        val srcSegTypeStr = intent?.getStringExtra(EXTRA_TRANSFER_SRC)
        val dstSegTypeStr = intent?.getStringExtra(EXTRA_TRANSFER_DST)
        val segTypesTransferSupported = FundTransferPicker.getSegTypesTransferSupported()
        val segTypesMapTransferSupported =
            FundTransferPicker.getSegTypesMapTransferSupported(segTypesTransferSupported)

        // Only a supported source replaces the default SEC; an unknown or unsupported source
        // leaves SEC in place.
        SegType.fromString(srcSegTypeStr)?.let {
            if (segTypesTransferSupported.contains(it)) {
                srcSegType = it
            }
        }
        var dstType: SegType? = SegType.fromString(dstSegTypeStr)
        // Example: with source SEC and no destination extra, dstType is null, contains(null) is
        // false, and the first destination listed for SEC is used instead.
        val dstSupported = segTypesMapTransferSupported[srcSegType]
        if (dstSupported?.contains(dstType) != true) {
            // 当 dstSegType 值不合法时使用默认值
            dstType = dstSupported?.firstOrNull()
        }
        // If the source has no supported destination, the screen closes, and the early return
        // skips all the view setup below.
        dstSegType = dstType ?: run {
            finish()
            return
        }

        textSrcAccount = findViewById(R.id.text_future_transfer_src)
        textDstAccount = findViewById(R.id.text_future_transfer_dst)
        textMaxAmount = findViewById(R.id.text_future_transfer_max_amount)
        spinnerCurrency = findViewById(R.id.spinner_future_transfer_currency)
        editAmount = findViewById(R.id.edit_future_amount)
        btnSubmit = findViewById(R.id.btn_submit)
        keyboardView = findViewById(R.id.stock_keyboard)
        // progressBar is a member inherited from the base activity, not declared here.
        progressBar = findViewById(R.id.progress_container_solid)
        lrTvList = arrayOf(
            Pair(
                findViewById(R.id.lrtv_future_transfer_pre_1),
                findViewById(R.id.lrtv_future_transfer_after_1)
            ),
            Pair(
                findViewById(R.id.lrtv_future_transfer_pre_2),
                findViewById(R.id.lrtv_future_transfer_after_2)
            )
        )
        pairPinned = Pair(
            findViewById(R.id.text_segment_transfer_pined_1),
            findViewById(R.id.text_segment_transfer_pined_2)
        )
        btnSubmit.setOnClickListener(this)
        findViewById<View>(R.id.image_future_transfer).setOnClickListener(this)
        textSrcAccount.setOnClickListener(this)
        textDstAccount.setOnClickListener(this)
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.exchangeHistoryIcon))
        // initViews ends with onSwitchTransfer, which fills the labels and sends the first
        // currency request.
        initViews()
        showGuide()
    }

    // 切换资金划转方向的引导
    private fun showGuide() {
        // Runs 500 ms after onCreate. GuideHelper gets the swap icon as the anchor and
        // SWITCH_TRANSFER_DIRECTION as the event key.
        handler.postDelayed({
            val popupComponent = PopupComponent2(
                context,
                R.drawable.guide_pop_down_center,
                ResourceUtil.getString(R.string.common_switch_transfering_direction),
                2,
                32,
                0,
                -DensityUtil.dp2px(10f)
            )
            GuideHelper.showPopupGuide(
                GuideHelper.GuideEvent.SWITCH_TRANSFER_DIRECTION,
                activity,
                findViewById<View>(R.id.image_future_transfer),
                popupComponent,
                false
            )
        }, 500L)
    }

    private fun initViews() {
        adapterCurrency =
            MyArrayAdapter(this, R.layout.spinner_future_transfer_default_item)
        adapterCurrency.setDropDownViewResource(R.layout.spinner_future_transfer_drop_down)
        spinnerCurrency.adapter = adapterCurrency
        // A selection keeps the old currency if the item is not a Currency, then redraws and
        // requests the maximum for that currency (request = true).
        spinnerCurrency.setOnItemSelectedListener({ _, _, _, _ ->
            currency = spinnerCurrency.selectedItem as? Currency ?: currency
            onCurrencyChange(true)
        })

        // Every text change recomputes the rows, label and button, including the setText("") calls
        // made by the switch and currency handlers.
        editAmount.addTextChangedListener { _, _, _, _ ->
            onAmountChange(inputAmount)
        }
        editAmount.filters = arrayOf(NumberPrecisionFilter(2))
        // Touching the field attaches the custom keyboard; returning false lets the EditText still
        // handle the touch itself.
        editAmount.setOnTouchListener { _, _ ->
            keyboardView.attachTo(editAmount)
            return@setOnTouchListener false
        }
        onSwitchTransfer()
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        ExchangeModel.updateCurrency(false)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The parsed reply goes to onReceiveMaxAmount, which ignores it unless its currency
        // matches the current one, so a late reply for another currency changes nothing.
        registerEvent(Event.FUTURE_TRANSFER_AVAILABLE_AMOUNT, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    val msgJson = IntentUtil.extractMsg(intent)
                    val segmentTransfer = AvailableSegmentTransfer.fromJson(msgJson)
                    onReceiveMaxAmount(segmentTransfer!!)
                }
            }
        })
        registerEvent(Event.FUTURE_TRANSFER_FUNDS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // The loading dialog shown on confirm closes on any reply; a failure shows its
                // message and leaves the form for another try.
                hideLoadingDialog()
                if (IntentUtil.isSuccess(intent)) {
                    val msgJson = IntentUtil.extractMsg(intent)
                    // On success the reply message is handed to the confirm page, and this screen
                    // finishes.
                    ITradeNavigations.startFutureConfirmPage(this@FundTransferActivity, msgJson)
                    finish()
                } else {
                    Toasts.show(IntentUtil.extractMsg(intent))
                }
            }
        })
        // This reply lists every currency the current pair can transfer, each with its own amount,
        // so it sets both the currency choices and the first maximum.
        registerEvent(Event.FUTURE_TRANSFER_AVAILABLE_CURRENCY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    val msgJson = IntentUtil.extractMsg(intent)
                    val transferList = AvailableSegmentTransfer.listFromJson(msgJson)
                    val currencyList =
                        transferList?.map { transfer -> Currency.getCurrencyByName(transfer?.currency) }
                    if (currencyList != null && currencyList.isNotEmpty()) {
                        adapterCurrency.set(currencyList)
                        spinnerCurrency.postDelayed({
                            spinnerCurrency.setSelection(0, false)
                        }, 500L)
                        currency = currencyList[0]
                        // request = false because the maximum is taken from this same reply by the
                        // loop below instead of being requested again.
                        onCurrencyChange(false)
                        var transfer: AvailableSegmentTransfer? = null
                        // Picks the entry whose currency name matches. Example: for entries [USD
                        // 100, HKD 50], USD becomes current and the maximum is set to 100.
                        for (tempTransfer in transferList!!) {
                            if (currency.isSameName(tempTransfer?.currency)) {
                                transfer = tempTransfer
                                break
                            }
                        }
                        onReceiveMaxAmount(transfer!!)
                    }
                }
            }
        })
    }

    private fun onReceiveMaxAmount(segmentTransfer: AvailableSegmentTransfer) {
        // The name check ties the maximum to the selected currency; a null amount becomes 0.0,
        // which keeps submit disabled.
        if (currency.isSameName(segmentTransfer.currency)) {
            maxTransferAmount = segmentTransfer.amount.ignoreNull(0.0)
            textMaxAmount.text = ResourceUtil.getString(
                R.string.common_the_biggest_amount_to_transfer,
                format(maxTransferAmount), segmentTransfer.currency
            )
        }
    }

    override fun onClickIconRight() {
        editAmount.clearFocus()
        // Focus is cleared from the amount field before the transfer-record page opens.
        ITradeNavigations.openFutureTransferRecord(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                onClickTransfer()
            }
            R.id.image_future_transfer -> {
                // This local copy of the source shadows the field, so the three lines swap source
                // and destination. onSwitchTransfer then clears the form and fetches data for the
                // new direction.
                val srcSegType = srcSegType
                this.srcSegType = this.dstSegType
                this.dstSegType = srcSegType
                onSwitchTransfer()
                TrackUtils.onActionClick(
                    "",
                    "",
                    mapOf(
                        "type" to TrackUtils.getCurrentAccountStatsName(),
                        "name" to "资金划转方向-切换",
                        "model" to "交易"
                    )
                )
            }
            R.id.text_future_transfer_src,
            R.id.text_future_transfer_dst -> {
                // The dialog reports the chosen pair, which is applied the same way as the swap,
                // but no tracking event is sent.
                TradeDialogs.showFundTransferDialog(
                    activity,
                    srcSegType,
                    dstSegType,
                    R.string.mobile_comm_common_confirm,
                    R.string.mobile_comm_common_cancel,
                    { _, srcSegType, dstSegType ->
                        this.srcSegType = srcSegType
                        this.dstSegType = dstSegType
                        onSwitchTransfer()
                    })
            }
        }
    }

    private fun onClickTransfer() {
        val srcAsset = ElmeRioDataModel.getOmnibusAsset(srcSegType, null)
        // Preview values: source cash minus the amount, destination cash plus it, both in the
        // chosen currency. Example: source 1,000, destination 200 and amount 150 give 850 and 350.
        // Nothing is checked against the maximum here, because submit is only enabled while 0 <
        // amount <= maximum.
        var currentSegmentTotalAssets = srcAsset.getCashBalanceByCurrency(currency)
        val dstAsset = ElmeRioDataModel.getOmnibusAsset(dstSegType, null)
        var otherSegmentTotalAssets =
            dstAsset.getCashBalanceByCurrency(currency)
        // 转账后的主子账户可用额
        currentSegmentTotalAssets -= inputAmount
        otherSegmentTotalAssets += inputAmount

        TradeDialogs.showFutureTransferConfirm(
            this,
            srcSegType, dstSegType,
            inputAmount, currency,
            currentSegmentTotalAssets, otherSegmentTotalAssets
        ) {
            // The transfer is only sent after the user confirms. The FUTURE_TRANSFER_FUNDS
            // receiver closes the loading dialog and handles the result.
            FutureTradeModel.transferSegmentFunds(
                srcSegType, dstSegType, currency, inputAmount,
                Event.FUTURE_TRANSFER_FUNDS
            )
            showLoadingDialog(ResourceUtil.getString(R.string.common_loading_2))
        }
    }

    private fun onSwitchTransfer() {
        textSrcAccount.text = srcSegType.accountName
        textDstAccount.text = dstSegType.accountName
        // Row 0's label uses the risk-control text for SEC and any other type, and available funds
        // for FUT and DIGI. The currency named here is still the previous one until the currency
        // reply calls onCurrencyChange.
        setBothLeft(
            lrTvList[0],
            ResourceUtil.getString(
                R.string.common_ss_2,
                ResourceUtil.getString(
                    when (srcSegType) {
                        SegType.SEC -> R.string.common_risk_control
                        SegType.FUT -> R.string.mobile_comm_common_available_funds
                        SegType.DIGI -> R.string.mobile_comm_common_available_funds
                        else -> R.string.common_risk_control
                    }
                ),
                currency.name
            )
        )

        // Both pinned headers are formatted with the source segment's name.
        pairPinned.first.text = ResourceUtil.getString(
            R.string.common_pretransfer_s, srcSegType.getName()
        )
        pairPinned.second.text = ResourceUtil.getString(
            R.string.common_posttransfer_s, srcSegType.getName()
        )
        // Changing direction clears the amount and the maximum and re-requests the currencies.
        // That reply sets the currency and the maximum for the new pair.
        maxTransferAmount = 0.0
        editAmount.setText("")
        onAmountChange(0.0)
        FutureTradeModel.getTransferAvailableCurrency(
            srcSegType.name, dstSegType.name,
            Event.FUTURE_TRANSFER_AVAILABLE_CURRENCY
        )
    }

    /**
     * request is true when the user picks a currency and false when the currency comes from the
     * list reply, which already carries the amount.
     */
    private fun onCurrencyChange(request: Boolean) {
        setBothLeft(
            lrTvList[0],
            ResourceUtil.getString(
                R.string.common_ss_2,
                ResourceUtil.getString(
                    when (srcSegType) {
                        SegType.SEC -> R.string.common_risk_control
                        SegType.FUT -> R.string.mobile_comm_common_available_funds
                        SegType.DIGI -> R.string.mobile_comm_common_available_funds
                        else -> R.string.common_risk_control
                    }
                ),
                currency.name
            )
        )
        // Row 1's label is the current currency's cash-balance name, set on both its before and
        // after views.
        setBothLeft(lrTvList[1], currency.cashBalanceName)
        // Clearing the text also drops any amount typed for the previous currency.
        editAmount.setText("")
        onAmountChange(0.0)
        if (request) {
            FutureTradeModel.getTransferAvailableAmount(
                srcSegType.name, dstSegType.name, currency.name, Event.FUTURE_TRANSFER_AVAILABLE_AMOUNT
            )
        }
    }

    /**
     * The before values come from the source segment's asset and do not depend on the amount. The
     * after values are only computed while 0 < amount <= maximum; otherwise both after cells show
     * a fixed placeholder string.
     */
    private fun onAmountChange(amount: Double) {
        val asset = ElmeRioDataModel.getOmnibusAsset(srcSegType, null)
        val sourceAmount = asset.getCashBalanceByCurrency(currency)
        // SEC and unknown types convert riskLevel, while FUT and DIGI convert availableEE, each
        // from the asset's own currency into the chosen one.
        val equity = when (srcSegType) {
            SegType.SEC -> ExchangeModel.exchange(asset.riskLevel, asset.currency.name, currency.name)
            SegType.FUT -> ExchangeModel.exchange(asset.availableEE, asset.currency.name, currency.name)
            SegType.DIGI -> ExchangeModel.exchange(asset.availableEE, asset.currency.name, currency.name)
            else -> ExchangeModel.exchange(asset.riskLevel, asset.currency.name, currency.name)
        }
        lrTvList[0].first.setTextRight(format(equity))
        lrTvList[1].first.setTextRight(format(sourceAmount))
        // Both after cells are reset to the primary color on every call, so a red color from
        // earlier input does not stay.
        lrTvList[0].second.setTextColorRight(
            ResourceUtil.getColorFromTheme(
                this,
                android.R.attr.textColorPrimary
            )
        )
        lrTvList[1].second.setTextColorRight(
            ResourceUtil.getColorFromTheme(
                this,
                android.R.attr.textColorPrimary
            )
        )
        if (amount <= 0 || amount > maxTransferAmount) {
            lrTvList[0].second.setTextRight(R.string.common_22)
            lrTvList[1].second.setTextRight(R.string.common_22)
        } else {
            // Example: equity 500, cash 300, amount 400, maximum 450 gives 100 (primary color) and
            // -100 (red). A result of exactly 0 turns the equity cell red but leaves the cash cell
            // primary.
            val afterMaxAmount = (equity - amount).ignoreNull(0.0)
            val afterRemainAmount = (sourceAmount - amount).ignoreNull(0.0)
            lrTvList[0].second.setTextRight(format(afterMaxAmount))
            lrTvList[1].second.setTextRight(format(afterRemainAmount))
            if (afterMaxAmount <= 0) {
                lrTvList[0].second.setTextColorRight(
                    ResourceUtil.getColor(R.color.rise_down_red_white)
                )
            }
            if (afterRemainAmount < 0) {
                lrTvList[1].second.setTextColorRight(
                    ResourceUtil.getColor(R.color.rise_down_red_white)
                )
            }
        }
        // Both state updates run on every call, including the zero amount passed when the form is
        // cleared.
        updateState(textMaxAmount, amount)
        updateState(btnSubmit, amount)
    }

    /**
     * Does nothing for a null pair or a blank label, so the previous left text stays.
     */
    private fun setBothLeft(pair: Pair<LeftRightTextView, LeftRightTextView>?, left: String?) {
        if (pair == null || left.isNullOrBlank()) {
            return
        }
        pair.first.setTextLeft(left)
        pair.second.setTextLeft(left)
    }

    /**
     * Turns the label red and shakes it on each change while the amount is above the maximum;
     * otherwise it uses the tertiary color. Example: with maximum 0, any positive amount shakes
     * it, while 0 does not.
     */
    private fun updateState(textView: TextView, amount: Double) {
        val state = amount > maxTransferAmount
        if (state) {
            textView.setTextColor(ResourceUtil.getColor(R.color.rise_down_red_white))
            textView.post {
                ViewUtil.shake(textView)
            }
        } else
            if (!state) {
                textView.setTextColor(
                    ResourceUtil.getColorFromTheme(
                        this,
                        android.R.attr.textColorTertiary
                    )
                )
            }
    }

    private fun updateState(button: Button, amount: Double) {
        // Enabled only for 0 < amount <= maximum. The label then shows the amount, the currency's
        // detail name and the destination account name; otherwise it shows the plain transfer
        // text.
        val state = amount > 0 && amount <= maxTransferAmount
        if (state) {
            button.isEnabled = true
            button.text = ResourceUtil.getString(
                R.string.common_transfer_ss_to_s, NumberUtil.formatPrice(amount), currency.detailName, dstSegType.accountName
            )
        } else
            if (!state) {
                button.isEnabled = false
                button.text = ResourceUtil.getString(R.string.common_transfer)
            }
    }

    companion object {

        /**
         * These keys are shared by addExtra and onCreate.
         */
        private const val EXTRA_TRANSFER_SRC = "transfer_src"
        private const val EXTRA_TRANSFER_DST = "transfer_dst"

        /**
         * Callers put both segment names on the launch intent; onCreate validates them and falls
         * back when one is unsupported.
         */
        fun addExtra(intent: Intent, src: SegType, dst: SegType) {
            intent.putExtra(EXTRA_TRANSFER_SRC, src.name)
            intent.putExtra(EXTRA_TRANSFER_DST, dst.name)
        }
    }
}
