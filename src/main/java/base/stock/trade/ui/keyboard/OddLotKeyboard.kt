/*
 * A numeric on-screen keyboard for entering an order's quantity or its money amount. In quantity
 * mode the keys type into an outer editor handed over by attachTo; in money mode they type into
 * this view's own inner editText, and getEditor picks between the two by isInputMoney. Each key
 * press goes to KeyboardActionListener.onKey, which edits the current editor at its cursor, caps
 * decimal places and size, and colours and shakes the editor when an amount reaches the available
 * funds. After changing isInputMoney, showDotKey or switchKeyMode, call updateInputView so the
 * inner input row and the dot and switch key labels match. Showing and hiding go through the
 * animated show and hide methods, which notify callbacks and scroll the outer editor clear of the
 * keyboard.
 */
package base.stock.trade.ui.keyboard

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import base.stock.data.Currency
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.OnFocusChangeListenerNode
import base.stock.widget.OnVisibilityChangedListener

import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.StockKeyboard

import java.util.Collections

/**
 * Keyboard and KeyboardView from android.inputmethodservice are deprecated platform classes, so
 * their deprecation warnings are suppressed for the whole class.
 */
@Suppress("DEPRECATION")
class OddLotKeyboard : LinearLayout {
    private val keyboardView: KeyboardView by lazyFind(R.id.keyboard_view)
    private val inputLayout: LinearLayout by lazyFind(R.id.odd_lot_keyboard_input_layout)
    private val editText: EditText by lazyFind(R.id.odd_lot_keyboard_input)
    private val availableFundsTV: TextView by lazyFind(R.id.odd_lot_keyboard_available_capital)
    // '.' key (code 46)
    private val dotKey by quickLazy { keyboardView.keyboard.keys.last { it.codes[0] == 46 } }
    /**
     * The last key whose first code is 0; onKey treats code 0 as the switch/fold key. It is
     * resolved lazily, so keyboardView.keyboard must already be set when it is first read, as the
     * constructor ensures.
     */
    private val switchKey by quickLazy { keyboardView.keyboard.keys.last { it.codes[0] == 0 } }

    val dotAnchor: View by lazyFind(R.id.dot_anchor)

    /**
     * SWITCH makes the code-0 key toggle between quantity and amount input; FOLD makes it call
     * onEnter and hide the keyboard.
     */
    enum class SwitchKeyMode { SWITCH, FOLD }

    /**
     * Only the watcher from the latest addTextWatcher call is remembered, although earlier ones
     * stay attached to editText.
     */
    var textWatcher: TextWatcher? = null
        private set

    /**
     * True when keys go to the inner editText (amount), false when they go to outerEditText
     * (quantity). Assigning it directly does not refresh the view; updateInputView has to follow.
     */
    var isInputMoney: Boolean = false

    /** Whether the edited value may carry a sign (prices of spreads); quantities never do. */
    var isWithSign: Boolean = false

    /** Whether the dot key types a dot in quantity mode. */
    var isDotClickable: Boolean
        get() = showDotKey
        set(value) {
            // The setter refreshes the view so the dot key label appears or blanks out at once.
            showDotKey = value
            updateInputView()
        }

    /**
     * Can enable the dot key's input even when showDotKey is false, but it does not change the dot
     * key's label.
     */
    var onDotClickListener: OnDotClickListener? = null

    var onContextInteractCallback: OnContextInteractCallback? = null

    /**
     * Amount threshold: an amount that is at least this value, or that formats the same, is shown
     * in the warning colour. With 0, any amount warns.
     */
    var availableFunds: Double = 0.0

    /**
     * Maximum decimal places in quantity mode; 0 means the default of 5. With step 2, "1.2" still
     * accepts a digit and becomes "1.23", while "1.23" has length 4 minus dot index 1 = 3 > 2, so
     * the next digit is refused with a shake.
     */
    var step: Int = 0

    /**
     * Editor passed to attachTo. Until then it is null, and quantity-mode key presses would fail
     * on getEditor()!!.
     */
    private var outerEditText: EditText? = null

    private var showDotKey = true

    private var switchKeyMode = SwitchKeyMode.SWITCH

    /**
     * Supplies the scroll container that anchorEditorToKeyboard scrolls so the outer editor stays
     * above the keyboard.
     */
    var anchorEditorToKeyboardHelper: AnchorEditorToKeyboardHelper? = null

    /**
     * Called from the setVisibility override on every visibility change.
     */
    var onVisibilityChangedListener: OnVisibilityChangedListener<OddLotKeyboard>? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
        // The layout is attached to this view, so the lazily found child views resolve only after
        // this call.
        LayoutInflater.from(context).inflate(R.layout.widget_odd_lot_keyboard, this, true)
        keyboardView.apply {
            // The key layout comes from the theme attribute keyboardOddLot.
            keyboard = Keyboard(context, ResourceUtil.getResIdByAttr(context, R.attr.keyboardOddLot))
            setOnKeyboardActionListener(KeyboardActionListener())
            isPreviewEnabled = false
        }
        // The first call resolves dotKey and switchKey, which is why it must come after the
        // keyboard is assigned above.
        updateInputView()
        KeyboardUtil.setNotAutoShowSoftInput(editText)
    }

    inner class KeyboardActionListener : KeyboardView.OnKeyboardActionListener {

        override fun swipeUp() {}

        override fun onPress(primaryCode: Int) {}

        override fun swipeRight() {}

        override fun onRelease(primaryCode: Int) {}

        override fun swipeLeft() {}

        override fun onText(text: CharSequence) {}

        override fun swipeDown() {}

        /**
         * Code 0 switches or folds, delete removes the character before the cursor, done hides, 46
         * types a dot, and every other code is a digit.
         */
        override fun onKey(primaryCode: Int, keyCodes: IntArray) {
            if (primaryCode == 0) {
                if (switchKeyMode == SwitchKeyMode.FOLD) {
                    onContextInteractCallback?.onEnter()
                    hideKeyboardWithAnimation()
                } else {
                    // The flag is toggled first so that getEditor returns the editor of the new
                    // mode, which then gets the focus hooks and is emptied; each switch therefore
                    // starts from empty text.
                    isInputMoney = !(isInputMoney)
                    updateEditText(getEditor()!!)
                    getEditor()!!.setText("")
                    updateInputView()
                    // Reports the new mode as 1 for amount and 0 for quantity.
                    onContextInteractCallback?.onMoneyUnitSwitch(if (isInputMoney) 1 else 0)
                    TrackUtils.onAppBehavior(Account.OMNIBUS, if (isInputMoney) "输入金额" else "输入数量", false)
                }
                return
            }

            // Text and cursor are read from the editor of the current mode before any change.
            val editable = getEditor()!!.text
            val oldText = editable.toString()
            val startSelection = getEditor()!!.selectionStart

            when (primaryCode) {
                Keyboard.KEYCODE_DELETE -> {
                    // Nothing happens on empty text or with the cursor at the start. setText
                    // replaces the content, so the cursor is put back one place left of where it
                    // was.
                    if (!TextUtils.isEmpty(editable) && startSelection > 0) {
                        editable.delete(startSelection - 1, startSelection)
                        getEditor()!!.setText(editable.toString())
                        getEditor()!!.setSelection(startSelection - 1)

                        // Same warning rule as after a digit, plus a cap: with funds 1000, "999"
                        // is normal and "1000" warns; an amount above 999999999 always warns. A
                        // warning also shakes the editor.
                        if (!TextUtils.isEmpty(editable)) {
                            val text = NumberUtil.parseDouble(editable.toString())
                            if (isInputMoney && (text >= availableFunds || text > 999999999.0 || (NumberUtil.formatNumber(availableFunds, true) == NumberUtil.formatNumber(text, true)))) {
                                updateEditorTextColor(true)
                            } else {
                                updateEditorTextColor(false)
                            }
                        }
                    }
                }

                Keyboard.KEYCODE_DONE -> {
                    hideKeyboardWithAnimation()
                }

                46 -> {
                    // The dot is allowed in money mode, when the dot key is shown, or when
                    // onDotClickListener agrees. Empty text becomes "0."; otherwise a dot is
                    // inserted at the cursor only if there is none yet, and the cursor then moves
                    // to the end.
                    if (showDotKey || isInputMoney || onDotClickListener?.isDotClickable() == true) {
                        if (TextUtils.isEmpty(oldText)) {
                            editable.insert(startSelection, "0.")
                            getEditor()!!.setText(editable.toString())
                            getEditor()!!.setSelection(editable.length)
                        } else if (!oldText.contains(".")) {
                            editable.insert(startSelection, ".")
                            getEditor()!!.setText(editable.toString())
                            getEditor()!!.setSelection(editable.length)
                        }
                        // The tracking event falls back to the full-screen entrance type when
                        // logPageType is null.
                        TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "下单页", "数量键盘小数点_点击")
                                .setParams(Collections.singletonMap("entrance_type", logPageType ?: "全屏")))
                    }
                }

                else -> {
                    val currentText = if (TextUtils.isEmpty(oldText)) "" else oldText
                    // The digit is the key code minus 7, so code 7 types 0 and code 16 types 9.
                    val currentNumber = primaryCode - 7
                    // A digit goes in only if StockKeyboard.isNumInsertionValid accepts it at the
                    // cursor; the last argument is the same condition that shows the dot key.
                    if (StockKeyboard.isNumInsertionValid(currentText, startSelection, currentNumber, isInputMoney || showDotKey)) {
                        if (currentText.isNotEmpty()) {
                            val indexOfPeriod = currentText.indexOf(".")
                            // Decimal caps count from the dot to the end of the text, not to the
                            // cursor. In money mode "1.2" (3 - 1 = 2) still accepts a digit, but
                            // "1.23" (3 > 2) is refused, so amounts keep 2 decimals. Quantities
                            // use step, or 5 when step is 0.
                            if (indexOfPeriod > -1) {
                                if (isInputMoney && currentText.length - indexOfPeriod > 2) {
                                    shakeEditor()
                                    return
                                } else if (!isInputMoney) {
                                    if (step > 0) {
                                        if (currentText.length - indexOfPeriod > step) {
                                            shakeEditor()
                                            return
                                        }
                                    } else if (currentText.length - indexOfPeriod > 5) {
                                        shakeEditor()
                                        return
                                    }
                                }
                            }

                            val text = NumberUtil.parseDouble(currentText)
                            // Checked on the text before the new digit. Without a dot, "100000000"
                            // is over 99999999, so in money mode the digit is refused and the
                            // editor warns; in quantity mode the colour is only reset.
                            val overflow = (indexOfPeriod == -1 && text > 99999999.0) || (indexOfPeriod > -1 && text > 999999999.99)
                            if (isInputMoney && overflow) {
                                updateEditorTextColor(true)
                                return
                            } else {
                                updateEditorTextColor(false)
                            }
                        }

                        // The digit is inserted at the cursor, or appended when the cursor is at
                        // the end.
                        if (startSelection < currentText.length) {
                            val newString = String.format("%s%s%s",
                                    currentText.substring(0, startSelection),
                                    currentNumber.toString(),
                                    currentText.substring(startSelection))
                            getEditor()?.setText(newString)
                        } else {
                            val newString = String.format("%s%s",
                                    currentText.substring(0, startSelection),
                                    currentNumber.toString())
                            getEditor()?.setText(newString)
                        }

                        // The cursor goes just past the new digit, but never beyond the text
                        // length.
                        if (startSelection + 1 <= getEditor()!!.text.length) {
                            getEditor()?.setSelection(startSelection + 1)
                        } else {
                            getEditor()?.setSelection(getEditor()!!.text.length)
                        }

                        if (!getEditor()?.text.isNullOrEmpty()) {
                            val text = NumberUtil.parseDouble(getEditor()?.text.toString())
                            // After insertion the amount warns when it reaches availableFunds or
                            // formats the same as it; with funds 500.5, typing up to "500.5" warns
                            // and shakes.
                            if (isInputMoney && (text >= availableFunds ||
                                    (NumberUtil.formatNumber(availableFunds, true) == NumberUtil.formatNumber(text, true)))) {
                                updateEditorTextColor(true)
                            } else {
                                updateEditorTextColor(false)
                            }
                        }

                    } else {
                        return
                    }
                }
            }
        }
    }

    /**
     * Constructor used when inflating from XML; uses default style 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * A keyboard laid over the bottom of the window's content, hidden until an editor brings it
     * in with away().
     */
    constructor(context: Context, window: Window) : this(context, null, 0) {
        // The keyboard starts hidden and is pinned to the bottom of the window's content. If that
        // content view is not a FrameLayout, the keyboard is not added.
        gone(this)
        (window.decorView.findViewById<View>(android.R.id.content) as? FrameLayout)?.addView(
            this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /** Brings the keyboard in for a touch on an editor outside it. */
    fun away(event: MotionEvent) {
        // Only the finger lift counts, and showKeyboardWithAnimation does nothing if the keyboard
        // is already visible.
        if (event.action == MotionEvent.ACTION_UP) showKeyboardWithAnimation()
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        this.textWatcher = textWatcher
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * The remembered watcher is cleared only when it is the one removed.
     */
    fun removeTextWatcher(textWatcher: TextWatcher) {
        editText.removeTextChangedListener(textWatcher)
        if (this.textWatcher == textWatcher) {
            this.textWatcher = null
        }
    }

    private fun updateInputView() {
        // The inner input row exists only for amount entry; in quantity mode the outer editor is
        // the visible field.
        inputLayout.visibility = if (isInputMoney) View.VISIBLE else View.GONE
        editText.setHint(if (isInputMoney) R.string.common_amount_5 else R.string.common_quantity)

        // An empty label leaves the dot key blank when dots are not allowed.
        dotKey.label = if (isInputMoney || showDotKey) "." else ""
        keyboardView.invalidateKey(11)

        // FOLD shows a fold icon. SWITCH shows the name of the other mode, e.g. the amount label
        // while quantities are being typed.
        if (switchKeyMode == SwitchKeyMode.FOLD) {
            switchKey.label = null
            switchKey.icon = ResourceUtil.getDrawableFromAttr(this, R.attr.icKeyboardFold)
        } else {
            switchKey.label = ResourceUtil.getString(if (isInputMoney) R.string.common_quantity else R.string.common_amount_5)
            switchKey.icon = null
        }
        keyboardView.invalidateKey(13)
    }

    private fun updateEditText(editor: EditText) {
        // Any earlier node tagged "keyboard" is removed before the new one is chained, so repeated
        // calls don't stack listeners; other focus listeners stay in the chain after it.
        val oldListener = OnFocusChangeListenerNode.filterNot(editor.onFocusChangeListener) {
            it is OnFocusChangeListenerNode && it.tag == "keyboard"
        }
        editor.onFocusChangeListener = object : OnFocusChangeListenerNode(
                "keyboard", oldListener) {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Gaining focus while hidden shows the keyboard and losing focus hides it; the
                // event then goes on to the rest of the chain.
                if (hasFocus && !ViewUtil.isVisible(this@OddLotKeyboard)) {
                    showKeyboardWithAnimation()
                } else if (!hasFocus) {
                    hideKeyboardWithAnimation()
                }
                next?.onFocusChange(v, hasFocus)
            }
        }
        KeyboardUtil.setNotAutoShowSoftInput(editor)
    }

    /**
     * Resets to quantity mode and stores the editor before updateEditText, because in quantity
     * mode getEditor returns outerEditText. It then fills the funds label with the currency name
     * and shows the keyboard.
     */
    fun attachTo(editor: EditText, currency: Currency, availableFunds: Double, showDotWhenEnterCount: Boolean, switchKeyMode: SwitchKeyMode? = null) {
        isInputMoney = false
        showDotKey = showDotWhenEnterCount
        outerEditText = editor
        this.switchKeyMode = switchKeyMode ?: SwitchKeyMode.SWITCH
        updateInputView()

        updateEditText(getEditor()!!)

        this.availableFunds = availableFunds
        availableFundsTV.text = ResourceUtil.getString(R.string.common_amount_available_s,
                NumberUtil.formatNumber(availableFunds, true)) + " " + currency.name

        showKeyboardWithAnimation()
    }

    fun clear() {
        // Resets step, mode, funds and the inner editor, which is also disabled, and then hides
        // the keyboard.
        step = 0
        editText.setText(null)
        editText.hint = ""
        editText.error = null
        editText.isEnabled = false
        isInputMoney = false
        switchKeyMode = SwitchKeyMode.SWITCH
        availableFunds = 0.0
        updateInputView()
        hideKeyboardWithAnimation()
        getEditor()?.let {
            KeyboardUtil.setNotAutoShowSoftInput(it)
        }
    }

    internal fun showKeyboardWithAnimation() {
        // The gone check means repeated calls don't restart the slide-in. After it, the outer
        // editor is scrolled into view.
        if (isGone(this)) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in)
            showWithAnimation(animation)
            anchorEditorToKeyboard()
        }
    }

    fun hideKeyboardWithAnimation() {
        // onHide fires only when the keyboard was actually visible, but the labels are refreshed
        // on every call.
        if (isVisible(this)) {
            KeyboardUtil.setNotAutoShowSoftInput(getEditor())
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out)
            hideWithAnimation(animation)
            onContextInteractCallback?.onHide()
        }
        updateInputView()
    }

    /**
     * Price editors take the stock keyboard, so touching one folds the odd-lot keyboard away.
     */
    fun changeVisibilityForHKAShares() {
        if (isShown) hideKeyboardWithAnimation()
    }

    /**
     * With the confirm button shown, the switch key confirms the entry and folds the keyboard;
     * without it, the key switches between quantity and amount input.
     */
    fun setBtnConfirmVisible(visible: Boolean) {
        switchKeyMode = if (visible) SwitchKeyMode.FOLD else SwitchKeyMode.SWITCH
        updateInputView()
    }

    private fun showWithAnimation(animation: Animation) {
        // The view becomes visible at once and again when the animation starts.
        visible(this)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                visible(this@OddLotKeyboard)
            }

            override fun onAnimationEnd(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}
        })
        setAnimation(animation)
    }

    private fun hideWithAnimation(animation: Animation) {
        // Focus leaves the outer editor before the view is set to gone.
        outerEditText?.apply { ViewUtil.clearFocusOnEditText(this) }
        gone(this)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                gone(this@OddLotKeyboard)
            }

            override fun onAnimationEnd(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}
        })
        setAnimation(animation)
    }

    private fun shakeEditor() {
        ViewUtil.shake(getEditor()!!)
    }

    /**
     * A warning both colours and shakes the editor; otherwise the theme's primary text colour
     * comes back.
     */
    private fun updateEditorTextColor(warning: Boolean) {
        if (warning) {
            getEditor()!!.setTextColor(ResourceUtil.getColor(R.color.warning))
            shakeEditor()
        } else {
            getEditor()!!.setTextColor(ResourceUtil.getColor(ResourceUtil.getColorRes(context,
                    android.R.attr.textColorPrimary)))
        }
    }

    /**
     * Amount mode uses the inner editText; quantity mode uses the editor from attachTo, which may
     * be null.
     */
    private fun getEditor() = if (isInputMoney) editText else outerEditText

    /**
     * After the scroll delay, measures how far the editor's bottom reaches below the keyboard's
     * top and scrolls by that much. Example: keyboard top at 1500, editor top at 1450, editor
     * height 100 gives offset 1500 - 100 - 1450 = -50, so the view scrolls 50 px. Nothing happens
     * without an outer editor, a helper or a container.
     */
    private fun anchorEditorToKeyboard() {
        val editor = outerEditText ?: return
        val editorScrollContainer = anchorEditorToKeyboardHelper?.getEditorScrollContainer(this, editor) ?: return
        editorScrollContainer.postDelayed({
            val editorLocation = IntArray(2)
            editor.getLocationOnScreen(editorLocation)
            val editorHeight = editor.measuredHeight

            val keyboardLocation = IntArray(2)
            getLocationOnScreen(keyboardLocation)

            val offset = keyboardLocation[1] - editorHeight - editorLocation[1]
            if (offset < 0) {
                editorScrollContainer.smoothScrollBy(0, -offset)
            }
        }, ResourceUtil.getInteger(com.quaroza.common.ui.R.integer.scroll_delay).toLong())
    }

    /**
     * Every visibility change, including those made by the show and hide helpers, is reported to
     * the listener.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        onVisibilityChangedListener?.onVisibilityChanged(this, visibility)
    }

    /**
     * Returns the scroll view that holds the editor, or null to skip anchoring.
     */
    interface AnchorEditorToKeyboardHelper {
        fun getEditorScrollContainer(keyboard: OddLotKeyboard, editText: EditText): NestedScrollView?
    }

    interface OnDotClickListener {
        /**
         * Lets the host allow dot input in quantity mode even when the dot key is hidden.
         */
        fun isDotClickable(): Boolean
    }

    interface OnContextInteractCallback {
        fun getDisplayValue(): Double = 0.0
        fun onHide() {}
        fun onEnter() {}
        /**
         * moneyIndex is 1 for amount input and 0 for quantity input.
         */
        fun onMoneyUnitSwitch(moneyIndex: Int) {}
    }

    /**
     * Entrance type sent with the dot-key tracking event; when null, the full-screen type is sent.
     */
    var logPageType: String? = null

    companion object {
        private const val TAG = "OddLotKeyboard"
    }

}
