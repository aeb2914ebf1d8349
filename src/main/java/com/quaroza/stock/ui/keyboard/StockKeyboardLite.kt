/*
 * A numeric keypad view that stands in for the system soft keyboard when a stock order's quantity
 * or price field is being edited. attachTo binds it to one EditText and an AttachParams. The
 * params choose which optional rows appear (price shortcuts, sign key, dollar amounts, max
 * quantity with a type toggle, trade-amount fractions, percent adjust) and style the enter and
 * cancel keys; attachTo then suppresses system input and slides the panel in. Digit, dot, delete
 * and sign keys rewrite the bound EditText's text and cursor directly. Shortcut, enter and cancel
 * keys report to OnActionClickListener and usually slide the panel out. The editing keys do
 * nothing until attachTo has bound a field.
 */
package com.quaroza.stock.ui.keyboard

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.isVisible
import base.stock.tools.isGone
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.unwrapTigerContext
import base.stock.tools.orFalse
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.MaxTradeQtyType
import com.quaroza.stock.interfaces.SimpleAnimationListener
import com.quaroza.stock.ui.widget.ArrowToggleView
import com.quaroza.stock.utils.UIUtils

/**
 * Inflates its own key layout and is the click listener for the keys that route through onClick.
 * All per-field behavior comes from the attachParams set by the latest attachTo.
 */
class StockKeyboardLite @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * QUANTITY is used whenever attachParams or its type is null. PRICE always enables the dot key
     * and is the only type that can show price shortcuts.
     */
    enum class Type {QUANTITY, PRICE}
    /**
     * A mutable set of options read on every attachTo. Fields left at their defaults hide the
     * related rows: empty dollarsText hides the dollar row, and a null percentModShortcutConfig
     * hides the percent view.
     */
    class AttachParams {
        var type: Type? = null
        var decimalSupported = false
        var enterText: String? = null
        /**
         * A value of 0 counts as unset, and the enter key then uses the theme's primary text
         * color.
         */
        var enterTextColor = 0
        /**
         * Assigned as the enter key background on every attach, so the default transparent
         * drawable also clears any background left by an earlier attach.
         */
        var enterBkgRes: Drawable = ColorDrawable(Color.TRANSPARENT)
        var onActionClickListener: OnActionClickListener? = null
        var showCancel = false
        var cancelText: String? = null
        /**
         * Whenever attachParams is non-null, this value is applied to the cancel key as it is;
         * unlike the enter key, 0 has no fallback.
         */
        var cancelTextColor: Int = 0
        /**
         * Passed to setBackgroundResource on every attach. If cancelBkgDrawable is also set, it is
         * applied afterwards and wins.
         */
        var cancelBkgRes: Int = 0
        var cancelBkgDrawable: Drawable? = null

        var enableSign = false
        var enablePriceShortcut: Boolean = false
        /**
         * Used only when it holds exactly four entries. Null, the empty default or any other size
         * falls back to the built-in fractions.
         */
        var freqPositionList: List<String>? = listOf()

        var latestPriceActionText: String? = null

        var onKeyboardHideListener: (() -> Unit)? = null

        /**
         * One entry shows a fixed max-quantity label. Two or more make that label a tappable
         * toggle that cycles through the entries. Null or empty hides both the max row and the
         * fraction row.
         */
        var maxTradeQtyTypeNames: List<MaxTradeQtyType>? = null
        var dollarsText: Array<String>? = null
        var topExtView: View? = null

        /**
         * The view kept visible above the keyboard when it opens; falls back to the bound
         * EditText.
         */
        var keyboardAnchor: View? = null
        var onKeyboardAnimationEnd: (() -> Unit)? = null


        /**
         * Builds the max-quantity label for the selected type, and is called again every time the
         * type is rendered or cycled.
         */
        var maxQtyTip: ((MaxTradeQtyType?) -> String)? = null
        var percentModShortcutConfig: StockKeyboard.PercentModShortcutConfig ?= null

        var availablePositionHelper: AvailablePositionToCloseLogicHelper ?= null
        /**
         * Only an explicit true shows the settings icon; null and false both hide it.
         */
        var showOrderQtySetting: Boolean? = true

        var anchorEditorToKeyboardHelper: AnchorEditorToKeyboardHelper? = null
    }

    interface OnActionClickListener {
        fun onPriceShortcutClick(keyboard: StockKeyboardLite, type: PriceShortcut) {}
        fun onTradeAmountPercentClick(
            keyboard: StockKeyboardLite,
            percent: String,
            maxTradeQtyTypeName: MaxTradeQtyType?
        ) {}
        fun onMaxQtyClick() {}
        fun onDollarsClick(keyboard: StockKeyboardLite, pos: Int) {}
        /**
         * Return true to keep the keyboard open. Returning false lets it slide out; onCancelClick
         * returns false by default.
         */
        fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean
        fun onCancelClick(keyboard: StockKeyboardLite, view: View): Boolean = false
    }

    /**
     * Consulted only when there is a single max type and it is a close-position type.
     * onAvailablePositionViewShow is called before availablePositionText is read.
     */
    interface AvailablePositionToCloseLogicHelper {
        val availablePositionText: CharSequence?
        fun onAvailablePositionViewShow()
    }

    /**
     * Supplies the scroll container that anchorEditorToKeyboard scrolls. Returning null skips the
     * scroll.
     */
    interface AnchorEditorToKeyboardHelper {
        fun getEditorScrollContainer(keyboard: StockKeyboardLite, anchor: View): NestedScrollView?
    }

    private val priceShortcutLayout by lazyFind<View>(R.id.keyboard_stock_price_type)
    private val latestPriceAction by lazyFind<TextView>(R.id.keyboard_stock_price_latest)
    /**
     * The order must match priceShortcuts, so that a tapped view's index maps to the same
     * shortcut: bid 1, latest, ask 1.
     */
    private val priceActions: List<TextView> by quickLazy {
        listOf(
            findViewById<TextView>(R.id.keyboard_stock_price_bid_1), latestPriceAction, findViewById<TextView>(R.id.keyboard_stock_price_ask_1)
        )
    }
    private val priceShortcuts = listOf(PriceShortcut.Bid1, PriceShortcut.LatestPrice, PriceShortcut.Ask1)
    private var priceShortcutSelected: PriceShortcut = PriceShortcut.Nil

    private val vSign by lazyFind<View>(R.id.keyboard_stock_sign)

    private val availablePositionToCloseTv by lazyFind<TextView>(R.id.available_position_to_close_tv)
    private val maxQtyContainer by lazyFind<View>(R.id.max_qty_container)
    private val cashOrMargin by lazyFind<TextView>(R.id.cash_or_margin)
    private val toggleCashOrMargin by lazyFind<ArrowToggleView>(R.id.toggle_cash_or_margin)
    private val maxQty by lazyFind<TextView>(R.id.max_qty)
    private val tradeAmountShortcutLayout by lazyFind<ViewGroup>(R.id.keyboard_stock_amount_percent)
    private val positionSettingButton by lazyFind<View>(R.id.keyboard_stock_amount_setting_ic)

    private val percentModView by lazyFind<KeyboardPercentModView>(R.id.percent_mod_view)

    private val dollars by lazyFind<View>(R.id.keyboard_stock_dollars)
    /**
     * Filled in init from four fixed ids. A view's index here is the pos passed to onDollarsClick
     * and the index read from dollarsText.
     */
    private val dollarsAction: List<TextView>

    /**
     * Filled in digit order 0 to 9, so a view's index equals the digit it types.
     */
    private val keyNums = ArrayList<TextView>()
    private val keyDot by lazyFind<TextView>(R.id.key_dot)
    private val keyDel by lazyFind<View>(R.id.key_del)
    private val keyEnter by lazyFind<TextView>(R.id.key_enter)
    private val keyCancel by lazyFind<TextView>(R.id.key_cancel)

    private val topExtLayout by lazyFind<ViewGroup>(R.id.top_ext_layout)

    var maxQtyTypeCash = true

    /**
     * The field that the editing keys write to. It stays null until attachTo receives a non-null
     * EditText, and a later hide does not clear it.
     */
    private var editText: EditText? = null
    var attachParams: AttachParams? = null
    private val type get() = attachParams?.type ?: Type.QUANTITY
    /**
     * PRICE always allows a dot. QUANTITY allows one only when decimalSupported is true, so with
     * no attachParams the answer is false.
     */
    private val isDotSupported get() = if (type == Type.PRICE) true else attachParams?.decimalSupported.orFalse()

    init {
        // Must run before the findViewById calls below, which look up views in this inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.widget_stock_keyboard_lite, this, true)
        // The empty listener makes the whole panel clickable, so taps between keys are consumed
        // here rather than falling through to the views behind it.
        setOnClickListener { }
        priceActions.forEachIndexed { index, v ->
            v.setOnClickListener { onPriceShortCutSelected(priceShortcuts[index]) }
        }

        // The sign, dot, delete, enter, cancel and settings keys, plus the max-quantity container,
        // all go through onClick, which dispatches by view id.
        vSign.setOnClickListener(this)

        dollarsAction = listOf(
            findViewById(R.id.keyboard_stock_dollars_1),
            findViewById(R.id.keyboard_stock_dollars_2),
            findViewById(R.id.keyboard_stock_dollars_3),
            findViewById(R.id.keyboard_stock_dollars_4)
        )
        dollarsAction.forEachIndexed { index, v ->
            v.setOnClickListener { attachParams?.onActionClickListener?.onDollarsClick(this, index) }
        }

        //numbers
        intArrayOf(
            R.id.key_0,
            R.id.key_1,
            R.id.key_2,
            R.id.key_3,
            R.id.key_4,
            R.id.key_5,
            R.id.key_6,
            R.id.key_7,
            R.id.key_8,
            R.id.key_9
        ).forEach { key -> keyNums.add(findViewById(key)) }

        // indexOf(it) turns the tapped view back into its digit; for example, the view found by
        // R.id.key_7 sits at index 7.
        keyNums.forEach { view -> view.setOnClickListener { onNumClick(it, keyNums.indexOf(it)) } }
        keyDot.setOnClickListener(this)
        keyDel.setOnClickListener(this)
        keyEnter.setOnClickListener(this)
        keyCancel.setOnClickListener(this)
        positionSettingButton.setOnClickListener(this)

        UIUtils.setFakeBoldText(keyEnter, true)
        UIUtils.setFakeBoldText(keyCancel, true)
    }

    /**
     * A null editText returns before anything changes, so the previous binding and params stay in
     * place. Otherwise every row and key is reconfigured from the new params.
     */
    fun attachTo(editText: EditText?, attachParams: AttachParams?) {
        editText ?: return

        this.editText = editText
        // Set before the render calls below, because they and the type and isDotSupported getters
        // all read this field.
        this.attachParams = attachParams

        positionSettingButton.visibleOrGone(attachParams?.showOrderQtySetting == true)
        renderMaxCashOrMarginQty()
        refreshQuantityArea()


        // Price shortcuts need both the PRICE type and enablePriceShortcut.
        if (type == Type.PRICE && attachParams?.enablePriceShortcut.orFalse())
            priceShortcutLayout.visible()
        else
            priceShortcutLayout.gone()

        if (attachParams?.enableSign.orFalse())
            vSign.visible()
        else
            vSign.gone()

        // The row shows when at least one text exists. Each of the four buttons shows only if its
        // index has a non-empty text; for example, two texts show the first two buttons and hide
        // the last two.
        if (!attachParams?.dollarsText.isNullOrEmpty()) {
            dollars.visible()
            dollarsAction.forEachIndexed { index, v ->
                val text = attachParams?.dollarsText?.getOrNull(index).orEmpty()
                v.visibleOrGone(text.isNotEmpty())
                v.text = text
            }
        } else {
            dollars.gone()
        }

        latestPriceAction.text = attachParams?.latestPriceActionText ?: ResourceUtil.getString(R.string.common_last_2)
        // When dots are not allowed the key stays in place with empty text. onDotClick also checks
        // isDotSupported, so tapping it then does nothing.
        keyDot.text = if (isDotSupported) "." else ""
        keyEnter.text = attachParams?.enterText ?: ResourceUtil.getString(R.string.mobile_comm_common_confirm)
        val enterTextColor = attachParams?.enterTextColor
        if (enterTextColor != null && enterTextColor != 0) {
            keyEnter.setTextColor(enterTextColor)
        } else {
            keyEnter.setTextColor(ResourceUtil.getColorStateListFromAttr(context, android.R.attr.textColorPrimary))
        }
        // With null params this removes the background.
        keyEnter.background = attachParams?.enterBkgRes
        keyCancel.visibleOrGone(attachParams?.showCancel.orFalse())
        keyCancel.text = attachParams?.cancelText ?: ResourceUtil.getString(R.string.mobile_comm_common_cancel)
        if (attachParams != null) {
            keyCancel.setTextColor(attachParams.cancelTextColor)
        } else {
            keyCancel.setTextColor(ResourceUtil.getColorStateListFromAttr(context, android.R.attr.textColorPrimary))
        }
        if (attachParams != null) {
            keyCancel.setBackgroundResource(attachParams.cancelBkgRes)
        }
        if (attachParams != null) {
            attachParams.cancelBkgDrawable?.let { keyCancel.background = it }
        }

        // Cleared first so that a view added by a previous attach does not remain.
        topExtLayout.removeAllViews()
        attachParams?.topExtView?.let { topExtLayout.addView(it) }

        updatePercentModView()

        //close sys input keyboard
        KeyboardUtil.setNotAutoShowSoftInput(editText)
        //show self
        showKeyboardWithAnimation()
    }

    /**
     * True only while the panel is showing and this exact EditText is bound. A hidden panel keeps
     * its old binding but reports false.
     */
    fun isAttached(editText: EditText?) = editText != null && isVisible && this.editText == editText

    /**
     * Relabels every TextView child of the fraction row by position. Children past the fourth get
     * empty labels.
     */
    fun refreshQuantityArea() {
        val positions = attachParams?.freqPositionList?.let { if (it.size == 4) it else null }
            ?: listOf("1/4", "1/3", "1/2", "1")
        for (i in 0 until tradeAmountShortcutLayout.childCount) {
            val child = tradeAmountShortcutLayout.getChildAt(i)
            if (child is TextView) {
                val text = positions.getOrNull(i).orEmpty()
                // "1" is displayed as the localized full label, but a click still reports the raw
                // "1". The defaults therefore show 1/4, 1/3, 1/2 and the full label.
                child.text = text.takeIf { it != "1" } ?: ResourceUtil.getString(R.string.common_full)
                child.setOnClickListener {
                    onTradeAmountPercentClick(text)
                }
            }
        }
    }

    /**
     * Shows or hides the max-quantity and fraction rows from maxTradeQtyTypeNames and picks
     * currentMaxTradeQtyType. With toggle true it advances to the next type.
     */
    fun renderMaxCashOrMarginQty(toggle: Boolean = false) {
        val names = attachParams?.maxTradeQtyTypeNames
        if (!names.isNullOrEmpty()) {
            maxQtyContainer.visible()
            tradeAmountShortcutLayout.visible()
            // With a single type there is no toggle arrow and the container takes no clicks.
            if (names.size == 1) {
                currentMaxTradeQtyType = names.first()
                maxQty.text = attachParams?.maxQtyTip?.invoke(names.first())
                toggleCashOrMargin.gone()
                maxQtyContainer.setOnClickListener(null)
                // For a close-position type, the available-position text takes the place of the
                // max-quantity row.
                if (currentMaxTradeQtyType == MaxTradeQtyType.POSITION_SHORT || currentMaxTradeQtyType == MaxTradeQtyType.POSITION_LONG) {
                    attachParams?.availablePositionHelper?.onAvailablePositionViewShow()
                    availablePositionToCloseTv.visible()
                    availablePositionToCloseTv.text = attachParams?.availablePositionHelper?.availablePositionText
                    maxQtyContainer.gone()
                } else {
                    availablePositionToCloseTv.gone()
                    maxQtyContainer.visible()
                }
            } else {
                if (names.contains(currentMaxTradeQtyType)) {
                    // Example: with names [A, B, C], B current and toggle true, the index is
                    // (1+1)%3 = 2, giving C; from C it wraps to (2+1)%3 = 0, giving A. Without
                    // toggle the current type is kept and only its label is refreshed.
                    currentMaxTradeQtyType = if (toggle) names.getOrNull(
                        (names.indexOf(
                            currentMaxTradeQtyType
                        ) + 1) % names.size
                    ) else currentMaxTradeQtyType
                    maxQty.text = attachParams?.maxQtyTip?.invoke(currentMaxTradeQtyType)
                } else {
                    // A current type that is not in the list, including null on the first attach,
                    // resets to the first entry.
                    currentMaxTradeQtyType = names.first()
                    maxQty.text = attachParams?.maxQtyTip?.invoke(names.first())
                }
                availablePositionToCloseTv.gone()
                toggleCashOrMargin.visible()
                maxQtyContainer.visible()
                maxQtyContainer.setOnClickListener(this@StockKeyboardLite)
            }
        } else {
            availablePositionToCloseTv.gone()
            maxQtyContainer.gone()
            tradeAmountShortcutLayout.gone()
        }
        // Runs last so that this config overrides every visibility set above; it is compared with
        // the string "false".
        if (SDKFeatureConfig.getConfig().showPlaceOrderKeyBoardAmountType == "false") {
            maxQtyContainer.gone()
            tradeAmountShortcutLayout.gone()
        }
    }

    /**
     * Each assignment also rewrites the type label from getTypeName, so every branch above updates
     * the UI. This value is what onTradeAmountPercentClick reports.
     */
    var currentMaxTradeQtyType: MaxTradeQtyType? = null
        get() = field
        set(value) {
            field = value
            cashOrMargin.text = value?.getTypeName()
        }

    /**
     * Writes a price offset from latestPrice into the config's adjustNumEditText. Any exception is
     * swallowed, and the keyboard hides either way.
     */
    private fun modByPercent(percent: Double) {
        attachParams?.percentModShortcutConfig?.let {
            try {
                // The direction comes from isPercentModIncrease, not from which callback fired.
                // With latestPrice 10 and percent 0.05, the result is 10.5 when increasing and 9.5
                // when decreasing.
                val target = if (it.isPercentModIncrease)
                    it.latestPrice + it.latestPrice * percent
                else
                    it.latestPrice - it.latestPrice * percent

                // Interest-future prices are written as formatted text; other prices go through
                // setNum.
                if (it.adjustNumEditText.isInterestFuturePrice())
                    it.adjustNumEditText.setText(FutureUtils.formatInterestFuturePrice(target, false))
                else
                    it.adjustNumEditText.setNum(target, it.isPercentModIncrease, true)
            } catch (ignored: Throwable) {
            }
        }
        hideKeyboardWithAnimation()
    }

    /**
     * Shows the percent view with callbacks only when a config exists, and hides it otherwise.
     * Each callback passes its step as a fraction; for example, 10 percent is 0.1.
     */
    private fun updatePercentModView() {
        attachParams?.percentModShortcutConfig?.let {
            percentModView.visible()
            val increase = it.isPercentModIncrease
            percentModView.update(increase, object : KeyboardPercentModView.Callback {
                override fun onPercentIncrease1Click() {
                    modByPercent(0.01)
                }

                override fun onPercentIncrease2Click() {
                    modByPercent(0.02)
                }

                override fun onPercentIncrease5Click() {
                    modByPercent(0.05)
                }

                override fun onPercentIncrease10Click() {
                    modByPercent(0.1)
                }

                override fun onPercentDecrease1Click() {
                    modByPercent(0.01)
                }

                override fun onPercentDecrease2Click() {
                    modByPercent(0.02)
                }

                override fun onPercentDecrease5Click() {
                    modByPercent(0.05)
                }

                override fun onPercentDecrease10Click() {
                    modByPercent(0.1)
                }

            })
        } ?: percentModView.gone()
    }

    private fun showKeyboardWithAnimation() {
        if (isGone) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in)
            showWithAnimation(animation)
            anchorEditorToKeyboard()
        }
    }

    /**
     * When a duration is given it overrides the animation's own duration. Does nothing if the
     * panel is already hidden.
     */
    fun hideKeyboardWithAnimation(duration: Long? = null) {
        if (isVisible) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out)
            hideWithAnimation(animation, duration)
        }
    }

    /**
     * The panel is made visible before the animation runs. onKeyboardAnimationEnd fires when the
     * slide-in finishes.
     */
    private fun showWithAnimation(animation: Animation) {
        visible()
        animation.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationStart(animation: Animation) {
                this@StockKeyboardLite.visible()
            }

            override fun onAnimationEnd(animation: Animation) {
                super.onAnimationEnd(animation)
                attachParams?.onKeyboardAnimationEnd?.invoke()
            }

        })
        setAnimation(animation)
    }

    /**
     * Clears focus from the bound EditText and sets the panel gone at once, so isVisible is
     * already false while the slide-out plays. When it ends, the hide listener runs first and then
     * onKeyboardAnimationEnd.
     */
    private fun hideWithAnimation(animation: Animation, duration: Long?) {
        editText?.let { ViewUtil.clearFocusOnEditText(it) }
        gone()
        animation.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationStart(animation: Animation) {
                this@StockKeyboardLite.gone()
            }

            override fun onAnimationEnd(animation: Animation) {
                attachParams?.onKeyboardHideListener?.invoke()
                attachParams?.onKeyboardAnimationEnd?.invoke()
            }
        })
        duration?.let { animation.duration = it }
        setAnimation(animation)
    }

    /**
     * Each price shortcut tap notifies the listener and then closes the keyboard.
     */
    private fun onPriceShortCutSelected(cut: PriceShortcut) {
        attachParams?.onActionClickListener?.onPriceShortcutClick(this, cut)
        hideKeyboardWithAnimation()
    }

    /**
     * Toggles a leading minus: "5" becomes "-5", "-5" becomes "5", and an empty field becomes "-".
     * The cursor then moves to the end.
     */
    private fun onSignClick(view: View) {
        if(editText==null)return
        val input = editText!!.text.toString()
        val result =  if(input.startsWith("-")){
            input.substring(1)
        }else{
            "-$input"
        }
        editText?.setText(result)
        editText?.setSelection(editText!!.text.length)
        // walk up the context wrappers to find the hosting activity
        var currentContext: Context? = view.context.unwrapTigerContext()
        var activity: Activity? = null
        // Unwraps ContextWrapper layers one at a time until an Activity is found. If none is
        // found, no tracking event is sent.
        while (currentContext != null) {
            if (currentContext is Activity) {
                activity = currentContext
                break
            }
            currentContext = (currentContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
        }
        activity?.let { TrackUtils.onActionClick(TrackPageUtils.getPagePosition(it), "keyboard_negative") }
    }

    private fun onTradeAmountPercentClick(quantityStr: String) {
        attachParams?.onActionClickListener?.onTradeAmountPercentClick(this, quantityStr, currentMaxTradeQtyType)
    }

    private fun onNumClick(view: View, num: Int) {
        editText ?: return

        val editable = editText!!.text
        val string = editable.toString()
        var cursor = editText!!.selectionStart
        val value = editable.toString().let { if (TextUtils.isEmpty(it)) "" else it }
        // The shared StockKeyboard check can reject the digit at this cursor, in which case text
        // and cursor stay unchanged.
        if (!StockKeyboard.isNumInsertionValid(
                content = value, insertIndex = cursor, num = num, isDotSupported = isDotSupported
            )
        ) return

        // Example: "12.5" with the cursor at 2 and num 3 becomes "123.5". At the end of the text,
        // "12" with the cursor at 2 becomes "123".
        if (cursor < value.length) {
            val nVal = String.format("%s%s%s", value.substring(0, cursor), "$num", value.substring(cursor))
            editText!!.setText(nVal)
        } else {
            val nVal = String.format("%s%s", value.substring(0, cursor), "$num")
            editText!!.setText(nVal)
        }

        // The cursor moves past the new digit, clamped to the new text length.
        cursor += 1
        if (cursor <= editText!!.text.toString().length) {
            editText!!.setSelection(cursor)
        } else {
            editText!!.setSelection(editText!!.text.toString().length)
        }
    }

    /**
     * An empty field becomes "0." with the cursor at 2. Text that already contains a dot is left
     * unchanged. Otherwise one dot is inserted at the cursor.
     */
    private fun onDotClick(view: View) {
        editText ?: return

        val editable = editText!!.text
        val string = editable.toString()
        val curCursor = editText!!.selectionStart

        if (isDotSupported) {
            if (string.isEmpty()) {
                editable.insert(curCursor, "0.")
                // setText replaces the whole field with the edited string, so the selection is set
                // again right after.
                editText!!.setText(editable.toString())
                editText!!.setSelection(curCursor + 2)
            } else if (!string.contains(".")) {
                editable.insert(curCursor, ".")
                editText!!.setText(editable.toString())
                editText!!.setSelection(curCursor + 1)
            }
        }

    }

    /**
     * Deletes the character before the cursor; for example, "123" with the cursor at 3 becomes
     * "12" with the cursor at 2. An empty field or a cursor at 0 does nothing.
     */
    private fun onDelClick(view: View) {
        editText ?: return
        val editable = editText!!.text
        val strVal = editable.toString()
        val cursor = editText!!.selectionStart

        if (TextUtils.isEmpty(editable) || cursor <= 0) return

        editable.delete(cursor - 1, cursor)
        editText!!.setText(editable.toString())
        if (cursor - 1 <= strVal.length) {
            editText!!.setSelection(cursor - 1)
        }
    }

    /**
     * When no listener is set, or it returns false, the keyboard hides.
     */
    private fun onEnterClick(view: View) {
        if (attachParams?.onActionClickListener?.onActionClick(this, view).orFalse()) return
        hideKeyboardWithAnimation()
    }

    private fun onCancelClick(view: View) {
        if (attachParams?.onActionClickListener?.onCancelClick(this, view).orFalse()) return
        hideKeyboardWithAnimation()
    }

    /**
     * Scrolls the helper's container so the anchor, or the bound EditText, ends up above the
     * keyboard's top edge. Runs after the scroll_delay resource delay, and only if the helper
     * returns a container.
     */
    fun anchorEditorToKeyboard() {
        val anchorView = attachParams?.keyboardAnchor ?: editText
        anchorView?.let {
            val editorScrollContainer = attachParams?.anchorEditorToKeyboardHelper?.getEditorScrollContainer(this, anchorView)
            editorScrollContainer?.postDelayed({
                val ptAnchor = IntArray(2)
                anchorView.getLocationOnScreen(ptAnchor)
                val heightPastKeyboard =  anchorView.measuredHeight
                val ptKeyboard = IntArray(2)
                this.getLocationOnScreen(ptKeyboard)
                // Example: keyboard top at y 1500, anchor top at y 1450 and anchor height 100 give
                // 1500 - 100 - 1450 = -50, so the container scrolls 50 pixels. A zero or positive
                // delta means the anchor already fits, and nothing scrolls.
                val distanceDelta = ptKeyboard[1] - heightPastKeyboard - ptAnchor[1]
                if (distanceDelta < 0) {
                    editorScrollContainer.smoothScrollBy(0, -distanceDelta)
                }
            }, ResourceUtil.getInteger(R.integer.scroll_delay).toLong())
        }

    }

    /**
     * Clicks from ids not listed here are ignored.
     */
    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.keyboard_stock_sign -> onSignClick(v)
            // Reachable only with two or more types, since the listener is set only in that case.
            // It advances the type, plays the arrow, then notifies the listener.
            R.id.max_qty_container -> {
                renderMaxCashOrMarginQty(true)
                toggleCashOrMargin.startPlay()
                attachParams?.onActionClickListener?.onMaxQtyClick()
            }
            R.id.keyboard_stock_amount_setting_ic -> onSettingClick(v)
            R.id.key_dot -> onDotClick(v)
            R.id.key_del -> onDelClick(v)
            R.id.key_enter -> onEnterClick(v)
            R.id.key_cancel -> onCancelClick(v)
        }
    }

    private fun onSettingClick(view: View) {
    }

}
