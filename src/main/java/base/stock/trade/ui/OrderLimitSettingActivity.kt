/*
 * A settings screen where the user sets a maximum quantity per order for each market and for
 * options. Each one has a switch row and a number field. Stored limits are loaded into the views
 * on every resume. On every pause they are rebuilt from the views and written back, so the stored
 * preferences always reflect the screen when it is left. Each field is wrapped in an inner
 * ValidateInput, which caps its input, links focus to its switch and hides the shared popup text
 * when focus leaves. Touching any field attaches the shared StockKeyboard in quantity mode.
 */
package base.stock.trade.ui

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.OrderLimit
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.MaxTextFilter
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.view.ViewUtil
import base.stock.widget.PrefItemView

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.keyboard.StockKeyboard

class OrderLimitSettingActivity : BaseStockActivity() {

    private lateinit var prefUs: PrefItemView
    private lateinit var prefHk: PrefItemView
    private lateinit var prefCn: PrefItemView
    private lateinit var prefUk: PrefItemView
    private lateinit var prefOther: PrefItemView
    private lateinit var prefOption: PrefItemView

    private lateinit var editUs: EditText
    private lateinit var editHk: EditText
    private lateinit var editCn: EditText
    private lateinit var editUk: EditText
    private lateinit var editOther: EditText
    private lateinit var editOption: EditText

    /**
     * Each validator installs its filter and its focus and text listeners in its constructor, so
     * it must be built only after its EditText and PrefItemView have been found.
     */
    private lateinit var validateUs: ValidateInput
    private lateinit var validateHk: ValidateInput
    private lateinit var validateCn: ValidateInput
    private lateinit var validateUk: ValidateInput
    private lateinit var validateOther: ValidateInput
    private lateinit var validateOption: ValidateInput

    private lateinit var tips: TextView
    private lateinit var popupTextView: TextView
    private lateinit var keyboardView: StockKeyboard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setTitle(R.string.common_max_qty_per_order)
        setBackEnabled(true)
        setContentView(R.layout.activity_order_limit_setting)
        initView()
    }

    private fun initView() {
        prefUs = findViewById(R.id.pref_item_us)
        prefHk = findViewById(R.id.pref_item_hk)
        prefCn = findViewById(R.id.pref_item_cn)
        prefUk = findViewById(R.id.pref_item_uk)
        prefOther = findViewById(R.id.pref_item_other)
        prefOption = findViewById(R.id.pref_item_option)

        editUs = findViewById(R.id.edit_us)
        editHk = findViewById(R.id.edit_hk)
        editCn = findViewById(R.id.edit_cn)
        editUk = findViewById(R.id.edit_uk)
        editOther = findViewById(R.id.edit_other)
        editOption = findViewById(R.id.edit_option)

        validateUs = ValidateInput(editUs, prefUs, 0, "")
        validateHk = ValidateInput(editHk, prefHk, 0, "")
        validateCn = ValidateInput(editCn, prefCn, 0, "")
        validateUk = ValidateInput(editUk, prefUk, 0, "")
        validateOther = ValidateInput(editOther, prefOther, 0, "")
        validateOption = ValidateInput(editOption, prefOption, 0, "")

        tips = findViewById(R.id.tips)
        popupTextView = findViewById(R.id.popup_view)
        keyboardView = findViewById(R.id.stock_keyboard)

        // Returning false leaves the touch unconsumed, so the EditText still handles focus and the
        // cursor after the keyboard is attached. The cast assumes this listener is set only on
        // EditText views.
        val listener = View.OnTouchListener { v: View?, motionEvent: MotionEvent? ->
            keyboardView.setType(StockKeyboard.Type.QUANTITY)
            keyboardView.attachTo(v as EditText)
            false
        }

        editUs.setOnTouchListener(listener)
        editHk.setOnTouchListener(listener)
        editCn.setOnTouchListener(listener)
        editUk.setOnTouchListener(listener)
        editOther.setOnTouchListener(listener)
        editOption.setOnTouchListener(listener)

        // In this mode the CN, UK and other rows are hidden, and the HK row shows only when the
        // omnibus account is not in use.
        if (KernelService.getAndroidService().isTradeUp) {
            ViewUtil.setVisibleOrGone(prefHk, !TigerAccountModel.isUsingOmnibus())
            ViewUtil.setVisibleOrGone(prefCn, false)
            ViewUtil.setVisibleOrGone(prefUk, false)
            ViewUtil.setVisibleOrGone(prefOther, false)
        }
        // This flag hides the same three rows on its own, so either condition is enough to hide
        // them.
        if (FeaturesConfigModel.isTrue("PortfolioSettingMarketHide")) {
            ViewUtil.setVisibleOrGone(prefCn, false)
            ViewUtil.setVisibleOrGone(prefUk, false)
            ViewUtil.setVisibleOrGone(prefOther, false)
        }
        ViewUtil.setVisibleOrGone(prefOption, TradePrefs.isMaxOptionQtyShow())
        val maxLimit = TradePrefs.getMaxOptionQtyLimit()
        val hint = ResourceUtil.getString(R.string.mobile_comm_common_option_qty, maxLimit)
        // This replaces the whole filter array, including the length-9 filter that validateOption
        // set earlier. The option field is therefore capped only by MaxTextFilter.
        editOption.filters = arrayOf<InputFilter>(MaxTextFilter(maxLimit, hint))
        editOption.hint = hint
        tips.setText(R.string.mobile_comm_common_max_trading_amount_setting_note);

        // The note text is set above and then hidden when this flag is on.
        if (FeaturesConfigModel.isTrue("PortfolioSettingTextHide")) {
            gone(tips)
        }
    }

    /**
     * Reloading on every resume shows whatever was last saved, including values saved by this
     * screen's own onPause.
     */
    override fun onResume() {
        super.onResume()
        recoverSetting()
    }

    override fun onPause() {
        // Saving before super.onPause() stores the views' current state each time the screen
        // leaves the foreground.
        saveSetting()
        super.onPause()
    }

    private fun saveSetting() {
        val orderLimit = OrderLimit()
        // Amounts are read straight from the field text, so a value typed but never reformatted is
        // still saved.
        orderLimit.usLimit.amount = NumberUtil.parseInt(editUs.text.toString())
        orderLimit.hkLimit.amount = NumberUtil.parseInt(editHk.text.toString())
        orderLimit.cnLimit.amount = NumberUtil.parseInt(editCn.text.toString())
        orderLimit.ukLimit.amount = NumberUtil.parseInt(editUk.text.toString())
        orderLimit.otherLimit.amount = NumberUtil.parseInt(editOther.text.toString())
        orderLimit.optionLimit.amount = NumberUtil.parseInt(editOption.text.toString())

        // A limit counts as enabled only when its switch is on and its amount is above zero. For
        // example, a switch that is on with the field set to 0 is stored as disabled.
        orderLimit.usLimit.enable = prefUs.isChecked && orderLimit.usLimit.amount > 0
        orderLimit.hkLimit.enable = prefHk.isChecked && orderLimit.hkLimit.amount > 0
        orderLimit.cnLimit.enable = prefCn.isChecked && orderLimit.cnLimit.amount > 0
        orderLimit.ukLimit.enable = prefUk.isChecked && orderLimit.ukLimit.amount > 0
        orderLimit.otherLimit.enable = prefOther.isChecked && orderLimit.otherLimit.amount > 0
        orderLimit.optionLimit.enable = prefOption.isChecked && orderLimit.optionLimit.amount > 0

        TradePrefs.setOrderLimit(orderLimit)
    }

    private fun recoverSetting() {
        val orderLimit: OrderLimit = TradePrefs.getOrderLimit()
        prefUs.isChecked = orderLimit.usLimit.enable
        prefHk.isChecked = orderLimit.hkLimit.enable
        prefCn.isChecked = orderLimit.cnLimit.enable
        prefUk.isChecked = orderLimit.ukLimit.enable
        prefOther.isChecked = orderLimit.otherLimit.enable
        prefOption.isChecked = orderLimit.optionLimit.enable
        // A field is written only for a positive stored amount. Otherwise it keeps the text it
        // already holds, such as text from before the pause.
        if (orderLimit.usLimit.amount > 0) {
            editUs.setText(orderLimit.usLimit.getAmountString())
        }
        if (orderLimit.hkLimit.amount > 0) {
            editHk.setText(orderLimit.hkLimit.getAmountString())
        }
        if (orderLimit.cnLimit.amount > 0) {
            editCn.setText(orderLimit.cnLimit.getAmountString())
        }
        if (orderLimit.ukLimit.amount > 0) {
            editUk.setText(orderLimit.ukLimit.getAmountString())
        }
        if (orderLimit.otherLimit.amount > 0) {
            editOther.setText(orderLimit.otherLimit.getAmountString())
        }
        if (orderLimit.optionLimit.amount > 0) {
            editOption.setText(orderLimit.optionLimit.getAmountString())
        }
    }

    /**
     * Binds one quantity field to its switch row. Focusing the field turns the switch on, and
     * leaving it runs validate and hides popupTextView.
     */
    inner class ValidateInput(var input: EditText, var prefItemView: PrefItemView, var errMsg: Int, var tips: String) {
        init {
            input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
            // validate's return value is not used here, but its side effect still matters: a
            // switched-on row with an empty field is switched off when focus leaves.
            input.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    prefItemView.isChecked = true
                } else {
                    validate()
                    gone(popupTextView)
                }
            }
            input.addTextChangedListener(PriceWatcher(this))
        }

        /**
         * Returns true when the switch is off or the field is empty (an empty field also switches
         * the row off). Otherwise it returns whether the parsed integer is positive. For example,
         * "0" with the switch on returns false.
         */
        private fun validate(): Boolean {
            if (!prefItemView.isChecked) {
                return true
            }
            val content = input.text.toString()
            if (TextUtils.isEmpty(content)) {
                prefItemView.isChecked = false
                return true
            }
            val amt = NumberUtil.parseInt(content)
            return amt > 0
        }

        /**
         * Reparses the text as a double and writes it back with zero decimal places through
         * NumberUtil.formatNumber. Empty text is left unchanged.
         */
        fun formatNumber() {
            val content = input.text.toString()
            if (TextUtils.isEmpty(content)) {
                return
            }
            val amt = NumberUtil.parseDouble(content)
            // Any parsed value above Int.MIN_VALUE is rewritten. A value at or below it clears the
            // field and switches the row off, so saveSetting stores that limit as disabled.
            if (amt > Int.MIN_VALUE) {
                input.setText(NumberUtil.formatNumber(amt, 0, false))
            } else {
                input.setText("")
                prefItemView.isChecked = false
            }
        }
    }

}
