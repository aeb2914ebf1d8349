/*
 * Implements an in-app numeric keypad for order price and quantity fields that edits an attached
 * EditText directly instead of using the system soft input. Callers pick a layout with setType and
 * then call attachTo or updatePrices, which store the target editor and its options, hook its
 * focus changes, configure the optional bars and slide the keyboard in. Key presses arrive in
 * KeyboardActionListener, which rewrites the editor text and cursor; the switch key flips a
 * shortcut mode in which trySwitchDisplayMode fills PriceShortcutAdapter with prices derived from
 * the latest price. Percent buttons, price rows and shortcut actions report to the public
 * listeners and then hide the keyboard, which clears editor focus and calls onHideListener when
 * the slide-out animation ends.
 */
package com.quaroza.stock.ui.keyboard

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.OnFocusChangeListenerNode

import com.quaroza.common.ui.R
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.AdjustNumEditText

import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible

import kotlin.math.roundToInt

/**
 * @Description 股票下单 金额/数量输入框中使用键盘
 */
class StockKeyboard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Views are looked up lazily in the layout inflated in init, so they must not be touched
     * before inflation.
     */
    private val priceShortcutLayout: LinearLayout by lazyFind(com.quaroza.common.ui.R.id.keyboard_stock_price_type)
    private val bid1Action: TextView by lazyFind(com.quaroza.common.ui.R.id.keyboard_stock_price_bid_1)
    private val latestPriceAction: TextView by lazyFind(com.quaroza.common.ui.R.id.keyboard_stock_price_latest)
    private val ask1Action: TextView by lazyFind(com.quaroza.common.ui.R.id.keyboard_stock_price_ask_1)
    private val keyboardView: KeyboardView by lazyFind(com.quaroza.common.ui.R.id.keyboard_view)
    private val recyclerView: RecyclerView by lazyFind(com.quaroza.common.ui.R.id.prices_shortcuts)
    private val percentModView: KeyboardPercentModView by lazyFind(com.quaroza.common.ui.R.id.percent_mod_view)
    private val commonShortcutBar: CommonShortcutBar by lazyFind(com.quaroza.common.ui.R.id.common_shortcut_bar)

    /**
     * Holds one formatted price per entry of OnPriceShortcutItemClickListener.ratios, in the same
     * order, so a row index maps back to its ratio.
     */
    private val adapter: PriceShortcutAdapter by quickLazy { PriceShortcutAdapter(context) }

    /**
     * Set on each attachTo call and invoked only from the end of the hide animation.
     */
    private var onHideListener:(()->Unit)? = null

    /**
     * Stays null until setType is called; while null, enablePriceShortcut is forced false and the
     * dot key is still accepted.
     */
    private var type: Type? = null

    /**
     * True while the shortcut price list is shown; the switch key toggles it, and DONE or a new
     * updatePrices call resets it.
     */
    private var isPriceShortcutMode: Boolean = false

    //是否支持快捷价格模式
    private var enablePriceShortcut: Boolean = false

    /**
     *  是否支持 +/- 符号
     *  true:  正负号  false: 隐藏键盘
     */
    private var enableSign: Boolean = false

    //股价快捷设置项
    private var latestPrice: Double = 0.0
    /**
     * Editor whose min, step and formatting flags drive the shortcut price list; only set by
     * updatePrices, so the list stays empty after a plain attachTo.
     */
    private var ane: AdjustNumEditText? = null

    /**
     * When non-null, the percent adjust row is shown and its buttons change the price held by this
     * config.
     */
    private var percentModShortcutConfig: PercentModShortcutConfig? = null

    /**
     * Target of every key press; onKey does nothing while it is null.
     */
    private var editText: EditText? = null

    var onSwitchKeyClickListener: OnSwitchKeyClickListener? = null
    var onPriceItemClickListener: OnPriceShortcutItemClickListener? = null
    var onTypeItemClickListener: OnPriceShortcutTypeClickListener? = null
    var latestPriceProvider: LatestPriceProvider? = null
    var anchorEditorToKeyboardHelper: AnchorEditorToKeyboardHelper? = null

    /**
     * Inflates the layout into this view and wires the keyboard and the shortcut actions;
     * trySwitchDisplayMode at the end replaces the initial keyboardPrice layout with
     * keyboardPriceSimple, since shortcuts start disabled.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_stock_keyboard, this, true)
        if (!isInEditMode) {
            val keyboard = Keyboard(getContext(), ResourceUtil.getResIdByAttr(context, R.attr.keyboardPrice))
            keyboardView.keyboard = keyboard
            keyboardView.setOnKeyboardActionListener(KeyboardActionListener())
            keyboardView.isPreviewEnabled = false
        }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        bid1Action.setOnClickListener(this)
        latestPriceAction.setOnClickListener(this)
        ask1Action.setOnClickListener(this)
        // Shortcut list takes three quarters of the screen width, e.g. 810 px on a 1080 px wide
        // screen.
        recyclerView.layoutParams.width = DensityUtil.getScreenWidth() * 3 / 4
        trySwitchDisplayMode()
    }

    /**
     * Price-type actions report their choice and close the keyboard; any other view only reports
     * Nil and leaves the keyboard open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.keyboard_stock_price_bid_1 -> {
                onTypeItemClickListener?.onItemClick(PriceShortcut.Bid1)
                hideKeyboardWithAnimation()
            }
            R.id.keyboard_stock_price_latest -> {
                onTypeItemClickListener?.onItemClick(PriceShortcut.LatestPrice)
                hideKeyboardWithAnimation()
            }
            R.id.keyboard_stock_price_ask_1 -> {
                onTypeItemClickListener?.onItemClick(PriceShortcut.Ask1)
                hideKeyboardWithAnimation()
            }
            else->{
                onTypeItemClickListener?.onItemClick(PriceShortcut.Nil)
            }
        }
    }

    /**
     * 设置键盘类型
     */
    fun setType(type: Type) {
        // Only swaps the key layout; the shortcut bar visibility is recomputed on the next
        // attachTo.
        this.type = type
        when(type){
            Type.PRICE->{
                // Layout choice: shortcuts disabled uses keyboardPriceSimple; enabled uses
                // keyboardPriceShort in shortcut mode, otherwise keyboardPrice.
                val resIdByAttr = ResourceUtil.getResIdByAttr(context, if (enablePriceShortcut){
                    if (isPriceShortcutMode){
                        R.attr.keyboardPriceShort
                    }else{
                        R.attr.keyboardPrice
                    }
                }
                else R.attr.keyboardPriceSimple
                )
                keyboardView.setKeyboard(Keyboard(context, resIdByAttr))
            }
            Type.QUANTITY -> {
                keyboardView.setKeyboard(Keyboard(context, ResourceUtil.getResIdByAttr(context, R.attr.keyboardQuantity)))
            }
        }
    }

    /**
     * Builds the shortcut list around price, one entry per ratio; nothing happens until
     * updatePrices has supplied ane.
     */
    private fun updatePriceList(price: Double) {
        ane?.let { ane ->
            val prices = mutableListOf<String>()
            for (num in OnPriceShortcutItemClickListener.ratios) {
                val ratio = num.toDouble()
                var currentPrice = price * (1 + ratio)
                // Prices below the editor minimum are raised to it, e.g. a min of 0.01 keeps a
                // large negative ratio from producing zero or a negative price.
                if (currentPrice < ane.min) {
                    currentPrice = ane.min
                }
                var stepUnit = ane.step

                // The price is rounded to a whole count of steps, increaseUnit for a positive ratio
                // and reduceUnit otherwise. Example: 10.0 with ratio 0.05 gives 10.5, which is 1050
                // steps of 0.01, so 10.50.
                val unit = if (ratio > 0) stepUnit.increaseUnit else stepUnit.reduceUnit
                val multiplierMin = (currentPrice / unit).roundToInt()
                currentPrice = multiplierMin * unit

                // The step used for formatting can depend on the rounded price itself, so it is
                // recomputed after rounding and not before.
                if (ane.isAdjustStepWhenPriceUpdate) {
                    ane.stepUpdater?.run {
                        stepUnit = updateStepByPrice(currentPrice)
                    }
                }

                if (ane.isInterestFuture) {
                    prices.add(FutureUtils.formatInterestFuturePrice(currentPrice, false))
                } else {
                    prices.add(
                        PriceShortcutCalculator.format(
                            currentPrice,
                            false,
                            !ane.isIgnoreStepWhenUpdate,
                            ane.isDecimalByStep,
                            stepUnit
                        )
                    )
                }
            }
            adapter.updateData(prices)
        }
    }

    /**
     * Entry point for price editing: stores the editor and the fallback latest price, leaves
     * shortcut mode, reloads the layout and then attaches to ane.editText.
     */
    fun updatePrices(
        price: Double,
        ane: AdjustNumEditText,
        enablePriceShortcut: Boolean = false,
        enableSign: Boolean = false,
        percentModShortcutConfig: PercentModShortcutConfig? = null,
        onHideListener:(()->Unit)? = null,
        latestPriceActionText: String? = null
    ) {
        this.ane = ane
        this.latestPrice = price
        this.isPriceShortcutMode = false
        //非价格类型的键盘不支持快捷价格显示
        this.enablePriceShortcut = type == Type.PRICE && enablePriceShortcut
        this.enableSign = enableSign

        // Runs before attachTo, so the list is built with the new ane and price but against the
        // previous percentModShortcutConfig.
        trySwitchDisplayMode()
        // No common shortcut bar is passed, so it is hidden in this path.
        attachTo(ane.editText, enablePriceShortcut, enableSign, percentModShortcutConfig,null, onHideListener, latestPriceActionText)
    }

    fun attachTo(editText: EditText){
        attachTo(editText, false, false,null, null,null, null)
    }

    /**
     * Does nothing for a null editor; otherwise it replaces all per-editor state, so a second call
     * fully retargets the keyboard and shows it.
     */
    fun attachTo(
        editText: EditText?,
        enablePriceShortcut: Boolean = false,
        enableSign: Boolean = false,
        percentModShortcutConfig: PercentModShortcutConfig? = null,
        commonShortcutBarConfig: CommonShortcutBarConfig? = null,
        onHideListener:(()->Unit)? = null,
        latestPriceActionText: String? = null
    ){
        if (editText == null) return

        this.percentModShortcutConfig = percentModShortcutConfig
        //非价格类型的键盘不支持快捷价格显示
        this.enablePriceShortcut = type==Type.PRICE && enablePriceShortcut
        this.enableSign = enableSign
        this.editText = editText
        this.onHideListener = onHideListener

        if (!latestPriceActionText.isNullOrEmpty()) {
            latestPriceAction.text = latestPriceActionText
        } else {
            latestPriceAction.setText(R.string.mobile_comm_common_last_price)
        }

        //去掉之前挂上的键盘焦点监听，保留其它焦点监听
        val focusTag = "keyboard"
        // Removes only the listener node tagged "keyboard" from an earlier attachTo, so repeated
        // calls do not stack show/hide handlers while other focus listeners stay in the chain.
        val originalOnFocusChangeListener = OnFocusChangeListenerNode.filterNot(editText.onFocusChangeListener) {
            it is OnFocusChangeListenerNode && it.tag == focusTag
        }
        // Gaining focus slides the keyboard in and losing it slides it out; the remaining chain
        // still receives every event afterward.
        editText.onFocusChangeListener = object : OnFocusChangeListenerNode(focusTag, originalOnFocusChangeListener) {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus && !ViewUtil.isVisible(this@StockKeyboard)) {
                    showKeyboardWithAnimation()
                } else if (!hasFocus && ViewUtil.isVisible(this@StockKeyboard)) {
                    hideKeyboardWithAnimation()
                }
                next?.onFocusChange(v, hasFocus)
            }
        }

        if (commonShortcutBarConfig==null){
            commonShortcutBar.gone()
        }else{
            commonShortcutBar.visible()
            commonShortcutBar.setShortcutList(commonShortcutBarConfig.shortcutNames, commonShortcutBarConfig.onClick)
        }

        priceShortcutLayout.run { if (this@StockKeyboard.enablePriceShortcut) visible() else gone() }

        updatePercentModView()

        // The key with code 0 shows "+/-" when signs are allowed and a fold icon otherwise; onKey
        // gives the same key the matching behavior.
        keyboardView.keyboard.keys?.firstOrNull { it.codes[0] == 0 }?.apply {
            if (enableSign){
                label = "+/-"
                icon = null
            } else{
                label = null
                icon = ResourceUtil.getDrawableFromAttr(this@StockKeyboard, R.attr.icKeyboardFold)
            }
        }

        // Keeps the system soft input from opening for this editor, since this view handles all
        // input.
        KeyboardUtil.setNotAutoShowSoftInput(editText)
        //默认展示键盘
        showKeyboardWithAnimation()
    }

    /**
     * increase is a fraction applied to the config's latest price in the direction set by
     * isPercentModIncrease, e.g. 20.0 with 0.05 becomes 21.0 when increasing and 19.0 when
     * decreasing.
     */
    private fun modByPercent(increase: Double) {
        percentModShortcutConfig?.let {
            // Any exception while setting the value is swallowed, and the keyboard still hides.
            try {
                val percentValue = if(it.isPercentModIncrease){
                    it.latestPrice + (it.latestPrice * increase)
                } else {
                    it.latestPrice - (it.latestPrice * increase)
                }
                if (it.adjustNumEditText.isInterestFuturePrice) {
                    it.adjustNumEditText.setText(
                        FutureUtils.formatInterestFuturePrice(percentValue, false))
                } else {
                    it.adjustNumEditText.setNum(
                        percentValue,
                        it.isPercentModIncrease,
                        true
                    )
                }
            } catch (e: Throwable) {}
        }
        hideKeyboardWithAnimation()
    }

    /**
     * The increase and decrease buttons pass the same fractions; the sign comes only from the
     * config, so both sets move the price the same way.
     */
    private fun updatePercentModView() {
        val config = percentModShortcutConfig
        if (config != null) {
            percentModView.visible()
            val isIncrease = config.isPercentModIncrease
            percentModView.update(isIncrease, object: KeyboardPercentModView.Callback {
                override fun onPercentIncrease1Click() { modByPercent(0.01) }
                override fun onPercentIncrease2Click() { modByPercent(0.02) }
                override fun onPercentIncrease5Click() { modByPercent(0.05) }
                override fun onPercentIncrease10Click() { modByPercent(0.1) }
                override fun onPercentDecrease1Click() { modByPercent(0.01) }
                override fun onPercentDecrease2Click() { modByPercent(0.02) }
                override fun onPercentDecrease5Click() { modByPercent(0.05) }
                override fun onPercentDecrease10Click() { modByPercent(0.1) }
            })
        } else {
            percentModView.gone()
        }
    }

    /**
     * 打开键盘
     */
    internal fun showKeyboardWithAnimation() {
        // Runs only while the view is gone, so repeated focus events do not restart the animation
        // or the scroll adjustment.
        if(isGone(this)){
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in)
            showWithAnimation(animation)
            anchorEditorToKeyboard()
        }
    }

    /**
     * 关闭键盘
     */
    fun hideKeyboardWithAnimation() {
        // Runs only while visible; it reapplies the no-soft-input flag so the system keyboard
        // stays closed after focus is cleared.
        if(isVisible(this)){
            KeyboardUtil.setNotAutoShowSoftInput(editText)
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out)
            hideWithAnimation(animation)
        }
    }

    /**
     * The view becomes visible at once; the animation only slides it in.
     */
    private fun showWithAnimation(animation: Animation) {
        visible()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                this@StockKeyboard.visible()
            }

            override fun onAnimationEnd(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}
        })
        setAnimation(animation)
    }

    /**
     * Focus is cleared and the view is gone before the animation plays; onHideListener fires only
     * when the animation ends, so it is not called if the animation never runs.
     */
    private fun hideWithAnimation(animation: Animation) {
        editText?.let { ViewUtil.clearFocusOnEditText(it) }
        gone()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                this@StockKeyboard.gone()
            }

            override fun onAnimationEnd(animation: Animation) {
                onHideListener?.invoke()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        setAnimation(animation)
    }

    /**
     * Loads the layout for the current flags and shows the shortcut list only in shortcut mode; a
     * latestPriceProvider value wins over the stored latestPrice.
     */
    private fun trySwitchDisplayMode() {
        val resIdByAttr = ResourceUtil.getResIdByAttr(context, if (enablePriceShortcut){
            if (isPriceShortcutMode){
                R.attr.keyboardPriceShort
            }
            else R.attr.keyboardPrice
        }
        else R.attr.keyboardPriceSimple
        )
        keyboardView.setKeyboard(Keyboard(context, resIdByAttr))

        if (isPriceShortcutMode) {
            updatePriceList(latestPriceProvider?.provideLatestPrice() ?: latestPrice)
            recyclerView.visible()
            scrollToLatestPrice()
        } else {
            recyclerView.gone()
        }
    }

    /**
     * Selects the middle row and scrolls it toward the top, e.g. with 11 prices index 5 is
     * selected and row 3 becomes the first visible row.
     */
    private fun scrollToLatestPrice() {
        if (!adapter.isEmpty()) {
            adapter.selectedIndex = adapter.itemCount / 2
            recyclerView.scrollToPosition(adapter.selectedIndex - 2)
            (recyclerView.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(adapter.selectedIndex - 2,0)
        }
    }

    /**
     * 设置光标位置时，如果超出文本长度，则直接设置到最大位置
     */
    private fun setSelectionSafe(editText: EditText, index: Int) {
        editText.setSelection(index.coerceAtMost(editText.length()))
    }

    /**
     * Needs an editor, a helper and a container from it; if any is missing, no scrolling is done.
     */
    private fun anchorEditorToKeyboard() {
        val et = editText ?: return
        val helper = anchorEditorToKeyboardHelper ?: return
        val scrollContainer = helper.getEditorScrollContainer(this, et) ?: return
        // Positions are read after a delay so the slide-in has laid the keyboard out before they
        // are measured.
        scrollContainer.postDelayed({
            val loc = IntArray(2)
            et.getLocationOnScreen(loc)
            val etBottom = loc[1] + et.measuredHeight
            val kbLoc = IntArray(2)
            getLocationOnScreen(kbLoc)
            // Negative when the keyboard top is above the editor bottom, e.g. editor bottom 1500
            // and keyboard top 1200 give -300, so the container scrolls up by 300.
            val overlap = kbLoc[1] - etBottom
            if (overlap < 0) {
                scrollContainer.smoothScrollBy(0, -overlap)
            }
        }, ResourceUtil.getInteger(R.integer.scroll_delay).toLong())
    }

    /**
     * Inputs for the percent row: the editor that receives the result, the fixed direction and the
     * base price.
     */
    data class PercentModShortcutConfig(
        val adjustNumEditText: AdjustNumEditText,
        val isPercentModIncrease: Boolean,
        val latestPrice: Double,
    )

    /**
     * Names of the common shortcut bar buttons and the callback that receives the tapped button
     * index.
     */
    data class CommonShortcutBarConfig(
        val shortcutNames: List<String>,
        val onClick: (index: Int)->Unit,
    )

    /**
     * 处理键盘按键输入
     */
    inner class KeyboardActionListener : KeyboardView.OnKeyboardActionListener {
        /**
         * Codes handled: -99 is ignored, -2 toggles shortcut mode, DELETE and DONE edit or close,
         * 0 toggles sign or hides, 46 inserts a dot, and every other code is treated as a digit.
         */
        override fun onKey(primaryCode: Int, keyCodes: IntArray) {
            if (editText == null || primaryCode == -99) return
            if (primaryCode == -2) { //切换按键
                isPriceShortcutMode = !isPriceShortcutMode
                // The listener gets true when the keyboard leaves shortcut mode and false when it
                // enters it.
                onSwitchKeyClickListener?.onClick(!isPriceShortcutMode)
                trySwitchDisplayMode()
                return
            }
            // Every branch below reads text and cursor first and writes the whole text back with
            // setText, then restores the cursor explicitly.
            val editable = editText!!.text
            val str = editable.toString()
            val start = editText!!.selectionStart
            when (primaryCode) {
                Keyboard.KEYCODE_DELETE -> { //退格
                    // Deletes the character before the cursor, e.g. "12.5" with the cursor at 4
                    // becomes "12." with the cursor at 3; nothing happens at position 0.
                    if (!TextUtils.isEmpty(editable) && start > 0) {
                        editable.delete(start - 1, start)
                        editText!!.setText(editable.toString())
                        if (start - 1 <= str.length) {
                            editText!!.setSelection(start - 1)
                        }
                    }
                }
                Keyboard.KEYCODE_DONE -> { //点击隐藏键盘
                    // In shortcut mode DONE only returns to the normal key layout and keeps the
                    // keyboard open.
                    if (isPriceShortcutMode) {
                        isPriceShortcutMode = !isPriceShortcutMode
                        trySwitchDisplayMode()
                        return
                    }
                    hideKeyboardWithAnimation()
                }
                0 -> {
                    //切换  +/-
                    if (enableSign){
                        // Toggles a leading minus and puts the cursor at the end, e.g. "3.2"
                        // becomes "-3.2" and back.
                        val modifiedStr = when(str.startsWith("-")){
                            true -> str.substring(1)
                            false -> "-$str"
                        }
                        editText!!.setText(modifiedStr)
                        editText!!.setSelection(editText!!.text.length)

                        // Walks the ContextWrapper chain to the hosting Activity, if any, so the
                        // tracking event can name its page; without one no event is sent.
                        var actualContext: Context? = unwrapTigerContext(context)
                        var activity: Activity? = null
                        while (actualContext != null) {
                            if (actualContext is Activity) {
                                activity = actualContext
                                break
                            }
                            actualContext = (actualContext as? ContextWrapper)?.baseContext?.let { unwrapTigerContext(it) }
                        }
                        activity?.let {
                            TrackUtils.onActionClick(
                                TrackPageUtils.getPagePosition(it),
                                "keyboard_negative"
                            )
                        }
                        return
                    }
                    //隐藏键盘
                    hideKeyboardWithAnimation()
                }
                46 -> {
                    // Quantity input never takes a decimal point.
                    if (Type.QUANTITY == type) return
                    // An empty field gets "0." with the cursor after it; a field that already has
                    // a dot is left unchanged.
                    if (TextUtils.isEmpty(str)) {
                        editable.insert(start, "0.")
                        editText!!.setText(editable.toString())
                        setSelectionSafe(editText!!, start + 2)
                    } else if (!str.contains(".")) {
                        editable.insert(start, ".")
                        editText!!.setText(editable.toString())
                        setSelectionSafe(editText!!, start + 1)
                    }
                }
                else -> {
                    var numStr = editable.toString()
                    if (TextUtils.isEmpty(numStr)) {
                        numStr = ""
                    }
                    // Digit codes are offset by 7, e.g. code 7 inserts 0 and code 16 inserts 9.
                    val num = primaryCode - 7
                    // Leading-zero rules from isNumInsertionValid are checked first; an invalid
                    // digit is dropped without changing the text.
                    if (isNumInsertionValid(
                            numStr,
                            start,
                            num,
                            type == Type.PRICE
                        )
                    ) {
                        val newStr: String = if (start < numStr.length) {
                            String.format(
                                "%s%s%s",
                                numStr.substring(0, start),
                                num.toString(),
                                numStr.substring(start)
                            )
                        } else {
                            String.format("%s%s", numStr.substring(0, start), num.toString())
                        }
                        editText!!.setText(newStr)
                        // Moves the cursor just past the new digit, clamped to the text length in
                        // case setText changed the text.
                        if (start + 1 <= editText!!.text.toString().length) {
                            editText!!.setSelection(start + 1)
                        } else {
                            editText!!.setSelection(editText!!.text.toString().length)
                        }
                    }
                }
            }
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        override fun onPress(primaryCode: Int) {}
        override fun onRelease(primaryCode: Int) {}
        override fun onText(text: CharSequence) {}
        override fun swipeLeft() {}
        override fun swipeRight() {}
        override fun swipeDown() {}
        override fun swipeUp() {}
    }

    /**
     * Row adapter for the shortcut prices; selectedIndex of -1 means no row is marked.
     */
    private inner class PriceShortcutAdapter(val context: Context) :
        RecyclerView.Adapter<PriceShortcutAdapter.PriceViewHolder>() {
        private val prices: MutableList<String> = mutableListOf()
        /**
         * Every change redraws the whole list so the check mark moves.
         */
        var selectedIndex = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Replaces the whole list; the selection is not reset here, so the caller sets it again.
         */
        fun updateData(prices: List<String>) {
            this.prices.clear()
            this.prices.addAll(prices)
            notifyDataSetChanged()
        }

        fun isEmpty(): Boolean = prices.isEmpty()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_popup_price_shortcut, parent, false)
            return PriceViewHolder(view)
        }

        override fun getItemCount(): Int {
            return prices.size
        }

        override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
            holder.bind(position)
        }

        inner class PriceViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val priceTextView: TextView = view.findViewById(R.id.prices_shortcut_popup_item_price)
            val ratioTextView: TextView = view.findViewById(R.id.prices_shortcut_popup_item_ratio)
            val selectedImageView: ImageView = view.findViewById(R.id.prices_shortcut_popup_item_selected)
            fun bind(index: Int) {
                priceTextView.text = prices[index]

                if (selectedIndex == index) selectedImageView.visible()
                else selectedImageView.invisible()
                // Ratios are read by row index, so prices must come from updatePriceList, which
                // keeps the two lists the same length and order.
                val ratio = OnPriceShortcutItemClickListener.ratios[index].toDouble()

                // The zero-ratio row is labelled as the latest price in the primary text color;
                // other rows show a signed percentage colored by ColorConfigs.
                ratioTextView.text = if(ratio == 0.0){
                    context.getText(R.string.common_latest_price)
                }else{
                    NumberUtil.doubleToSignPercentageString(ratio)
                }

                ratioTextView.setTextColor(if (ratio == 0.0) ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
                else ColorConfigs.getColor(ratio))
                // The listener is called and the keyboard hides on every tap; a fast repeat tap
                // only skips the selection update.
                view.setOnClickListener{
                    ane?.let { onPriceItemClickListener?.onItemClick(it, index, prices[index]) }
                    hideKeyboardWithAnimation()
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    notifyItemChanged(selectedIndex)
                    selectedIndex = index
                    notifyItemChanged(selectedIndex)
                }
            }
        }
    }

    /**
     * Lets the host supply the scroll container that should move the editor above the keyboard, or
     * null to skip the adjustment.
     */
    fun interface AnchorEditorToKeyboardHelper {
        fun getEditorScrollContainer(keyboard: StockKeyboard, editText: EditText): NestedScrollView?
    }

    enum class Type {QUANTITY, PRICE}

    companion object{
        /**
         * Leading-zero guard: with isDotSupported, a 0 is refused at index 0 of text starting with
         * "0", and any digit is refused at index 1 of such text, e.g. "0" plus 5 at the end gives
         * no "05"; without it, only a 0 at index 0 is refused.
         */
        fun isNumInsertionValid(content: String, insertIndex: Int, num: Int, isDotSupported: Boolean) : Boolean {
           return if (isDotSupported){
               !((insertIndex == 0 && num == 0 && content.startsWith("0")) || (insertIndex == 1 && content.startsWith("0")))
            }
            else !(insertIndex == 0 && num == 0)
        }
    }
}
