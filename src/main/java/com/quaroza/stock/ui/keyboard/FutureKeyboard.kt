/*
 * A numeric keyboard view for futures order entry that edits a bound EditText directly instead of
 * using the system soft keyboard. Callers pick a key layout with setType, then bind a field with
 * attachTo, or do both with setAttachText. attachTo chains a focus listener so that gaining focus
 * shows the keyboard and losing it hides it. A mode-change key switches to a shorter key layout
 * beside a list of shortcut prices. That list is built from a latest price and the ratios in
 * OnPriceShortcutItemClickListener, rounded to the step rules of the AdjustNumEditText given to
 * updatePriceShortcut. Choices are reported through FuturePriceTypeListener,
 * OnPriceShortcutItemClickListener and OnSwitchKeyClickListener.
 */
package com.quaroza.stock.ui.keyboard

import android.content.Context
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
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.invisible
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.widget.OnFocusChangeListenerNode
import com.quaroza.common.ui.R
import com.quaroza.kernel.data.PriceType
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.math.roundToInt

class FutureKeyboard @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Chooses the key layout in updateKeyBoard. QUANTITY also hides the order type row and makes
     * the decimal point key do nothing.
     */
    enum class Type {
        QUANTITY, INTEREST_PRICE, PRICE,
    }

    /**
     * Row of rival, queen, latest and market buttons. setType shows it only for the two price
     * types, and showPriceType can override that; whichever runs last decides.
     */
    private val layoutOrderType: View by lazyFind(R.id.layout_order_type)
    private var showPriceType: Boolean = true
    private val priceShortcutLayout: LinearLayout by lazyFind(R.id.keyboard_stock_price_type)
    private val keyboardView: KeyboardView by lazyFind(R.id.keyboard_view)
    private val textMarket: TextView by lazyFind(R.id.text_market_price)
    /**
     * True selects the layout attributes without "Minus" in their name. setAttachText passes false
     * by default, so this field's initial value only matters if setType is never called.
     */
    private var noMinusPrice: Boolean = true

    private val recyclerView: RecyclerView by lazyFind(R.id.prices_shortcuts)
    /**
     * Rows line up by position with OnPriceShortcutItemClickListener.ratios, because
     * updatePriceList adds one string per ratio.
     */
    private val adapter: PriceShortcutAdapter by quickLazy { PriceShortcutAdapter(context) }
    private val percentModView: KeyboardPercentModView by lazyFind(R.id.percent_mod_view)


    /**
     * Null until setType runs; in that case updateKeyBoard falls back to the plain future price
     * layouts.
     */
    private var type: Type? = null
    private var disableMarket: Boolean = false
    private var priceTypeListener: FuturePriceTypeListener? = null
    private var anchorEditorToKeyboardHelper: AnchorEditorToKeyboardHelper? = null

    /**
     * Toggled by the mode-change key. The done key and updatePriceShortcut both reset it to false,
     * and each change must be followed by trySwitchDisplayMode.
     */
    private var isPriceShortcutMode: Boolean = false
    /**
     * Can only be true for PRICE or INTEREST_PRICE. It is computed from type at attach time, so
     * setType has to come first.
     */
    private var enablePriceShortcut: Boolean = false


    private var editText: EditText? = null
    private var onHideListener: (() -> Unit)? = null
    private var percentModShortcutConfig: StockKeyboard.PercentModShortcutConfig? = null
    private var onPriceItemClickListener: OnPriceShortcutItemClickListener? = null
    private var latestPriceProvider: LatestPriceProvider? = null
    /**
     * Used as the base price for the shortcut list when no latestPriceProvider is set.
     */
    private var latestPrice: Double = 0.0
    private var onSwitchKeyClickListener: OnSwitchKeyClickListener? = null
    /**
     * Supplies min, step and format flags for the shortcut prices. Until updatePriceShortcut sets
     * it, updatePriceList returns without building a list, and shortcut row clicks are not
     * forwarded.
     */
    private var ane: AdjustNumEditText? = null

    /**
     * The layout is inflated into this view before any lazyFind property is touched. The final
     * trySwitchDisplayMode loads a key layout with type still null and hides the list, because
     * shortcut mode starts off.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_future_keyboard, this, true)
        keyboardView.setOnKeyboardActionListener(KeyboardActionListener())
        keyboardView.isPreviewEnabled = false
        ViewUtil.setVisibleOrGone(layoutOrderType, showPriceType)
        findViewById<TextView>(R.id.text_rival_price).setOnClickListener(this)
        findViewById<TextView>(R.id.text_queen_price).setOnClickListener(this)
        findViewById<TextView>(R.id.text_latest_price).setOnClickListener(this)
        findViewById<View>(R.id.keyboard_stock_price_bid_1).setOnClickListener(this)
        findViewById<View>(R.id.keyboard_stock_price_latest).setOnClickListener(this)
        findViewById<View>(R.id.keyboard_stock_price_ask_1).setOnClickListener(this)
        textMarket.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // The list takes three quarters of the screen width, for example 810 px on a 1080 px wide
        // screen.
        recyclerView.layoutParams.width = DensityUtil.getScreenWidth() * 3 / 4
        trySwitchDisplayMode()
    }

    /**
     * Shows one formatted price per ratio, with a check mark on selectedIndex. Its label is
     * "latest price" for ratio 0, otherwise a signed percentage.
     */
    private inner class PriceShortcutAdapter(val context: Context) : RecyclerView.Adapter<PriceShortcutAdapter.PriceViewHolder>() {
        private val prices = mutableListOf<String>()

        fun updateData(prices: List<String>) {
            this.prices.clear()
            this.prices.addAll(prices)
            notifyDataSetChanged()
        }

        /**
         * -1 means no row is marked. Each assignment redraws every row.
         */
        var selectedIndex: Int = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        fun isEmpty(): Boolean {
            return prices.isEmpty()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
            return PriceViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_popup_price_shortcut, parent, false))
        }

        override fun getItemCount(): Int {
            return prices.size
        }

        override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
            holder.bind(position)
        }

        inner class PriceViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val priceTextView = view.findViewById<TextView>(R.id.prices_shortcut_popup_item_price)
            val ratioTextView = view.findViewById<TextView>(R.id.prices_shortcut_popup_item_ratio)
            val selectedImageView = view.findViewById<ImageView>(R.id.prices_shortcut_popup_item_selected)
            fun bind(index: Int) {
                priceTextView.text = prices[index]
                if (selectedIndex == index) {
                    selectedImageView.visible()
                } else {
                    selectedImageView.invisible()
                }
                // The label and its color are read by position from the shared ratios list, so
                // prices and ratios must have the same length.
                ratioTextView.text = if (OnPriceShortcutItemClickListener.ratios[index] == 0.0) {
                    context.getText(R.string.common_latest_price)
                } else {
                    NumberUtil.doubleToSignPercentageString(OnPriceShortcutItemClickListener.ratios[index].toDouble())
                }
                ratioTextView.setTextColor(if (OnPriceShortcutItemClickListener.ratios[index] == 0.0) {
                    ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
                } else {
                    ColorConfigs.getColor(OnPriceShortcutItemClickListener.ratios[index].toDouble())
                })
                // Forwards the tap to onPriceItemClickListener together with the current ane, then
                // closes the keyboard and moves the check mark to this row. Taps that
                // ViewUtil.isFastClick treats as too fast are ignored.
                view.setOnClickListener {
                    if (ViewUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    ane?.let { onPriceItemClickListener?.onItemClick(it, index, prices[index]) }
                    hideKeyboardWithAnimation()
                    notifyItemChanged(selectedIndex)
                    selectedIndex = index
                    notifyItemChanged(selectedIndex)
                }
            }
        }
    }


    fun getPriceTypeListener(): FuturePriceTypeListener? {
        return priceTypeListener
    }

    fun setPriceTypeListener(priceTypeListener: FuturePriceTypeListener?) {
        this.priceTypeListener = priceTypeListener
    }

    fun getOnPriceItemClickListener(): OnPriceShortcutItemClickListener? {
        return onPriceItemClickListener
    }

    fun setOnPriceItemClickListener(onPriceItemClickListener: OnPriceShortcutItemClickListener?) {
        this.onPriceItemClickListener = onPriceItemClickListener
    }

    fun getLatestPriceProvider(): LatestPriceProvider? {
        return latestPriceProvider
    }

    fun setLatestPriceProvider(latestPriceProvider: LatestPriceProvider?) {
        this.latestPriceProvider = latestPriceProvider
    }

    fun getOnSwitchKeyClickListener(): OnSwitchKeyClickListener? {
        return onSwitchKeyClickListener
    }

    fun setOnSwitchKeyClickListener(onSwitchKeyClickListener: OnSwitchKeyClickListener?) {
        this.onSwitchKeyClickListener = onSwitchKeyClickListener
    }

    fun getAnchorEditorToKeyboardHelper(): AnchorEditorToKeyboardHelper? {
        return anchorEditorToKeyboardHelper
    }

    fun setAnchorEditorToKeyboardHelper(anchorEditorToKeyboardHelper: AnchorEditorToKeyboardHelper?) {
        this.anchorEditorToKeyboardHelper = anchorEditorToKeyboardHelper
    }

    /**
     * Also reloads the key layout at once, so the keyboard matches the new type even before the
     * next attachTo.
     */
    fun setType(type: Type, disableMarket: Boolean, noMinusPrice: Boolean) {
        this.type = type
        this.disableMarket = disableMarket
        this.noMinusPrice = noMinusPrice
        ViewUtil.setVisibleOrGone(layoutOrderType, Type.INTEREST_PRICE == type || Type.PRICE == type)
        ViewUtil.setVisibleOrGone(textMarket, !disableMarket)
        updateKeyBoard()
    }

    /**
     * Resolves a theme attribute to an XML keyboard resource and builds a new Keyboard from it.
     * Example: PRICE with noMinusPrice false in shortcut mode gives keyboardFutureMinusPriceShort.
     * QUANTITY always gives keyboardQuantity, whatever the mode.
     */
    fun updateKeyBoard() {
        val keyboardAttr = if (Type.INTEREST_PRICE == type) {
            if (noMinusPrice) {
                if (isPriceShortcutMode) R.attr.keyboardFutureInterestPriceShort else R.attr.keyboardFutureInterestPrice
            } else {
                if (isPriceShortcutMode) R.attr.keyboardFutureInterestMinusPriceShort else R.attr.keyboardFutureInterestMinusPrice
            }
        } else if (Type.PRICE == type) {
            if (noMinusPrice) {
                if (isPriceShortcutMode) R.attr.keyboardFuturePriceShort else R.attr.keyboardFuturePrice
            } else {
                if (isPriceShortcutMode) R.attr.keyboardFutureMinusPriceShort else R.attr.keyboardFutureMinusPrice
            }
        } else if (Type.QUANTITY == type) {
            R.attr.keyboardQuantity
        } else {
            if (isPriceShortcutMode) R.attr.keyboardFuturePriceShort else R.attr.keyboardFuturePrice
        }
        keyboardView.keyboard = Keyboard(context, ResourceUtil.getResIdByAttr(context, keyboardAttr))
    }

    /**
     * Re-attaches with attachTo's defaults, so any price shortcut row, percent config or hide
     * listener from an earlier attach is dropped.
     */
    fun updatePrices(price: Double, ane: AdjustNumEditText) {
        updatePriceShortcut(price, ane)
        attachTo(ane.editText)
    }

    /**
     * For each ratio r the price is price × (1 + r), raised to ane.min if below it, then rounded
     * to the nearest step unit. Example: price 100, r = 0.02, increaseUnit 0.5 gives 102 / 0.5 =
     * 204, so 102. Price 100.3, r = -0.01, reduceUnit 0.2 gives 99.297 / 0.2 ≈ 496.5, rounded to
     * 496, so 99.2.
     */
    private fun updatePriceList(price: Double) {
        if (ane == null) return
        val priceList = mutableListOf<String>()
        OnPriceShortcutItemClickListener.ratios.forEach {
            var tempPrice = (price * (1 + it))
            if (tempPrice < ane!!.min) {
                tempPrice = ane!!.min
            }
            var step = ane!!.step
            // Positive ratios round with increaseUnit; zero and negative ratios use reduceUnit.
            tempPrice = if (it > 0) {
                (tempPrice / step.increaseUnit).roundToInt() * step.increaseUnit
            } else {
                (tempPrice / step.reduceUnit).roundToInt() * step.reduceUnit
            }
            // A step updater can replace the step based on the rounded price. The new step only
            // affects formatting below, not the rounding already done.
            if (ane!!.isAdjustStepWhenPriceUpdate && ane!!.stepUpdater != null) {
                step = ane!!.stepUpdater.updateStepByPrice(tempPrice)
            }
            if (ane!!.isInterestFuture) {
                val interestPriceText = FutureUtils.formatInterestFuturePrice(tempPrice, false)
                priceList.add(interestPriceText)
            } else {
                priceList.add(PriceShortcutCalculator.format(tempPrice, false, !ane!!.isIgnoreStepWhenUpdate, ane!!.isDecimalByStep, step))
            }
        }
        adapter.updateData(priceList)
    }

    /**
     * Storing ane and price first is required, since updatePriceList and later mode switches read
     * them. Shortcut mode is forced off, so the full key layout is shown and the list is hidden.
     */
    fun updatePriceShortcut(price: Double, ane: AdjustNumEditText) {
        this.ane = ane
        this.latestPrice = price
        updatePriceList(price)
        isPriceShortcutMode = false
        trySwitchDisplayMode()
    }

    /**
     * Marks the middle row, e.g. index 5 of 11 rows, and puts the row two above it at the top of
     * the list, so the marked row appears third.
     */
    private fun scrollToLatestPrice() {
        if (!adapter.isEmpty()) {
            adapter.selectedIndex = adapter.itemCount / 2
            recyclerView.scrollToPosition(adapter.selectedIndex - 2)
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(adapter.selectedIndex - 2, 0)
        }
    }

    /**
     * Does nothing for a null editText. Otherwise it stores the new config and listener, replaces
     * the focus listener, hides the system soft input for the field and shows this keyboard.
     */
    fun attachTo(editText: EditText?, enablePriceShortcut: Boolean = false,
                 percentModShortcutConfig: StockKeyboard.PercentModShortcutConfig? = null,
                 onHideListener: (() -> Unit)? = null) {
        editText?.let { editTextCurrent ->
            this.percentModShortcutConfig = percentModShortcutConfig
            this.enablePriceShortcut = (type == Type.PRICE || type == Type.INTEREST_PRICE) && enablePriceShortcut
            this.editText = editTextCurrent
            this.onHideListener = onHideListener
            // filterNot drops any earlier node tagged "keyboard" from the existing listener chain.
            // Repeated attaches therefore keep one keyboard listener, and other listeners stay
            // reachable through next.
            editTextCurrent.onFocusChangeListener = object : OnFocusChangeListenerNode("keyboard", OnFocusChangeListenerNode.filterNot(editTextCurrent.onFocusChangeListener) { it is OnFocusChangeListenerNode && it.tag == "keyboard" }) {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    // The visibility checks let focus changes that match the current state pass
                    // through without starting an animation.
                    if (hasFocus && !ViewUtil.isVisible(this@FutureKeyboard)) {
                        showKeyboardWithAnimation()
                    } else if (!hasFocus && ViewUtil.isVisible(this@FutureKeyboard)) {
                        hideKeyboardWithAnimation()
                    }
                    next?.onFocusChange(v, hasFocus)
                }
            }
            priceShortcutLayout.visibleOrGone(this@FutureKeyboard.enablePriceShortcut)
            updatePercentModView()
            KeyboardUtil.setNotAutoShowSoftInput(editTextCurrent)
            showKeyboardWithAnimation()
        }
    }

    /**
     * Moves latestPrice by the given fraction in the direction set by isPercentModIncrease.
     * Example: latest 200 with 0.05 gives 210 when increasing, 190 when decreasing. Any exception
     * from formatting or setting the text is swallowed. The keyboard hides whether or not a config
     * exists.
     */
    private fun modByPercent(percent: Double) {
        this.percentModShortcutConfig?.let { percentModShortcutConfig ->
            try {
                val newNumber: Double = if (percentModShortcutConfig.isPercentModIncrease) {
                    percentModShortcutConfig.latestPrice + (percentModShortcutConfig.latestPrice * percent)
                } else {
                    percentModShortcutConfig.latestPrice - (percentModShortcutConfig.latestPrice * percent)
                }
                // Interest futures are written as formatted text; other fields go through setNum,
                // which also receives the direction flag.
                if (percentModShortcutConfig.adjustNumEditText.isInterestFuturePrice) {
                    val interestPriceText = FutureUtils.formatInterestFuturePrice(newNumber, false)
                    percentModShortcutConfig.adjustNumEditText.setText(interestPriceText)
                } else {
                    percentModShortcutConfig.adjustNumEditText.setNum(newNumber, percentModShortcutConfig.isPercentModIncrease, true)
                }
            } catch (e: Throwable) {
            }
        }
        hideKeyboardWithAnimation()
    }

    /**
     * Every callback passes a positive fraction. The sign comes only from the config's
     * isPercentModIncrease, so an Increase and a Decrease callback with the same number behave the
     * same.
     */
    private fun updatePercentModView() {
        if (this.percentModShortcutConfig != null) {
            percentModView.visible()
            val allShowIncrease = this.percentModShortcutConfig!!.isPercentModIncrease
            percentModView.update(allShowIncrease, object : KeyboardPercentModView.Callback {
                override fun onPercentIncrease1Click() = modByPercent(0.01)
                override fun onPercentIncrease2Click() = modByPercent(0.02)
                override fun onPercentIncrease5Click() = modByPercent(0.05)
                override fun onPercentIncrease10Click() = modByPercent(0.10)
                override fun onPercentDecrease1Click() = modByPercent(0.01)
                override fun onPercentDecrease2Click() = modByPercent(0.02)
                override fun onPercentDecrease5Click() = modByPercent(0.05)
                override fun onPercentDecrease10Click() = modByPercent(0.10)
            })
            return
        }
        percentModView.gone()
    }

    /**
     * Uses the same onClick path as a user tap, so the listener and the market rule apply equally.
     * PriceType values without a button are ignored.
     */
    fun initPriceType(priceType: PriceType) {
        when (priceType) {
            PriceType.RIVAL -> onClick(findViewById<View>(R.id.text_rival_price))
            PriceType.QUEEN -> onClick(findViewById<View>(R.id.text_queen_price))
            PriceType.LATEST -> onClick(findViewById<View>(R.id.text_latest_price))
            PriceType.MARKET -> onClick(findViewById<View>(R.id.text_market_price))
            else -> {
            }
        }
    }

    /**
     * Price type buttons only notify the listener, and market does so only when disableMarket is
     * false. The bid, latest and ask shortcut buttons notify and then close the keyboard.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_rival_price -> {
                priceTypeListener?.onSelect(PriceType.RIVAL)
            }
            R.id.text_queen_price -> {
                priceTypeListener?.onSelect(PriceType.QUEEN)
            }
            R.id.text_latest_price -> {
                priceTypeListener?.onSelect(PriceType.LATEST)
            }
            R.id.text_market_price -> {
                if (!disableMarket && priceTypeListener != null) {
                    priceTypeListener?.onSelect(PriceType.MARKET)
                }
            }
            R.id.keyboard_stock_price_bid_1 -> {
                priceTypeListener?.onPriceShortcutClick(PriceShortcut.Bid1)
                hideKeyboardWithAnimation()
            }
            R.id.keyboard_stock_price_latest -> {
                priceTypeListener?.onPriceShortcutClick(PriceShortcut.LatestPrice)
                hideKeyboardWithAnimation()
            }
            R.id.keyboard_stock_price_ask_1 -> {
                priceTypeListener?.onPriceShortcutClick(PriceShortcut.Ask1)
                hideKeyboardWithAnimation()
            }
        }
    }

    /**
     * Only onKey acts; press, release, text and swipe events are ignored.
     */
    inner class KeyboardActionListener : KeyboardView.OnKeyboardActionListener {
        override fun onPress(primaryCode: Int) = Unit
        override fun onRelease(primaryCode: Int) = Unit
        override fun swipeRight() = Unit
        override fun onText(text: CharSequence) = Unit
        override fun swipeDown() = Unit
        override fun swipeLeft() = Unit
        override fun swipeUp() = Unit
        /**
         * Key presses are ignored until attachTo has bound a field.
         */
        override fun onKey(primaryCode: Int, keyCodes: IntArray) {
            if (editText == null) {
                return
            }
            // -99 marks a key that does nothing
            if (primaryCode == -99) {
                return
            }
            // Flips shortcut mode and tells the switch listener true when returning to the normal
            // layout and false when entering shortcut mode. The display is then rebuilt to match.
            if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                isPriceShortcutMode = !isPriceShortcutMode
                onSwitchKeyClickListener?.onClick(!isPriceShortcutMode)
                trySwitchDisplayMode()
                return
            }
            // Each branch edits the live Editable, rewrites the whole text with setText and then
            // restores the cursor by hand, because setText does not keep the selection.
            val editable = editText!!.text
            val start = editText!!.selectionStart
            when (primaryCode) {
                // minus sign key
                69 -> {
                    // Inserts the sign only when the cursor is at the start and the text has no
                    // sign yet, so "12" with the cursor at 0 becomes "-12" with the cursor at 1.
                    if (start == 0 && !editable.toString().startsWith("-")) {
                        editable.insert(start, "-")
                        editText!!.setText(editable.toString())
                        editText!!.setSelection(start + 1)
                    }
                }
                // decimal point key
                46 -> {
                    // Empty text becomes "0." with the cursor at 2. A point is added only if none
                    // exists anywhere in the text, so "1.5" ignores the key.
                    if (Type.QUANTITY == type) {
                        return
                    }
                    if (TextUtils.isEmpty(editable)) {
                        editable.insert(start, "0.")
                        editText!!.setText(editable.toString())
                        editText!!.setSelection(start + 2)
                        return
                    }
                    if (!editable.toString().contains(".")) {
                        editable.insert(start, ".")
                        editText!!.setText(editable.toString())
                        editText!!.setSelection(start + 1)
                        return
                    }
                }
                // Removes the character before the cursor. Example: "12.5" with the cursor at 4
                // becomes "12." with the cursor at 3. With the cursor at 0 or empty text, nothing
                // changes.
                Keyboard.KEYCODE_DELETE -> {
                    if (!TextUtils.isEmpty(editable)) {
                        if (start > 0) {
                            editable.delete(start - 1, start)
                            val text = editable.toString()
                            editText!!.setText(text)
                            if (start - 1 <= text.length) {
                                editText!!.setSelection(start - 1)
                            }
                        }
                    }
                }
                // In shortcut mode, done returns to the normal layout instead of closing the
                // keyboard.
                Keyboard.KEYCODE_DONE -> {
                    if (isPriceShortcutMode) {
                        isPriceShortcutMode = !isPriceShortcutMode
                        trySwitchDisplayMode()
                    } else {
                        hideKeyboardWithAnimation()
                    }
                }
                // apostrophe key
                75 -> {
                    // At most one apostrophe is allowed, and it is never added to empty text.
                    // Example: "1234" with the cursor at 2 becomes "12'34" with the cursor at 3.
                    val value = editable.toString()
                    if (value.contains("'")) {
                        return
                    }
                    if (!TextUtils.isEmpty(value)) {
                        if (start < value.length) {
                            editText!!.setText(String.format("%s'%s", value.substring(0, start), value.substring(start)))
                        } else {
                            editText!!.setText(String.format("%s'", value))
                        }
                    }
                    val currentPosition = start + 1
                    if (currentPosition <= editText!!.text.toString().length) {
                        editText!!.setSelection(currentPosition)
                    }
                }
                else -> {
                    // Puts the digit at the cursor. Example: code 12 gives "5", so "10" with the
                    // cursor at 1 becomes "150" with the cursor at 2. If the new position would
                    // pass the end, the cursor is placed at the end.
                    var value = editable.toString()
                    if (TextUtils.isEmpty(value)) {
                        value = ""
                    }
                    // digit keys carry key event codes, where 0 is 7
                    val content = (primaryCode - 7).toString()
                    if (start < value.length) {
                        editText!!.setText(String.format("%s%s%s", value.substring(0, start), content, value.substring(start)))
                    } else {
                        editText!!.setText(String.format("%s%s", value.substring(0, start), content))
                    }
                    val currentPosition = start + 1
                    if (currentPosition <= editText!!.text.toString().length) {
                        editText!!.setSelection(currentPosition)
                    } else {
                        editText!!.setSelection(editText!!.text.toString().length)
                    }
                }
            }
        }
    }

    /**
     * Acts only when the view is GONE, so an INVISIBLE keyboard is not shown here.
     * anchorEditorToKeyboard then schedules a scroll so the field is not covered.
     */
    fun showKeyboardWithAnimation() {
        if (visibility == View.GONE) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in)
            showWithAnimation(animation)
            anchorEditorToKeyboard()
        }
    }

    /**
     * Acts only when VISIBLE. The field is marked again to keep the system soft input from
     * appearing once focus leaves it.
     */
    fun hideKeyboardWithAnimation() {
        if (visibility == VISIBLE) {
            KeyboardUtil.setNotAutoShowSoftInput(editText)
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out)
            hideWithAnimation(animation)
        }
    }

    fun showPriceType(b: Boolean) {
        showPriceType = b
        ViewUtil.setVisibleOrGone(layoutOrderType, showPriceType)
    }

    /**
     * The view becomes visible before the animation is set, so it is already laid out and visible
     * for anchorEditorToKeyboard and for the slide-in.
     */
    private fun showWithAnimation(animation: Animation) {
        this.visible()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                this@FutureKeyboard.visible()
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        this.animation = animation
    }

    /**
     * Focus is cleared and the view set to GONE at once; the slide-out is only attached as the
     * view's animation. onHideListener runs only when that animation reports its end.
     */
    private fun hideWithAnimation(animation: Animation) {
        editText?.let {
            ViewUtil.clearFocusOnEditText(it)
        }
        this.gone()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                this@FutureKeyboard.gone()
            }

            override fun onAnimationEnd(animation: Animation) {
                onHideListener?.invoke()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        this.animation = animation
    }

    /**
     * Always reloads the key layout for the current mode. In shortcut mode it rebuilds the list
     * from the provider's price, or from the stored latestPrice if there is no provider, then
     * shows the list and scrolls to the middle row.
     */
    private fun trySwitchDisplayMode() {
        updateKeyBoard()
        if (isPriceShortcutMode) {
            updatePriceList(latestPriceProvider?.provideLatestPrice() ?: latestPrice)
            recyclerView.visible()
            scrollToLatestPrice()
        } else {
            recyclerView.gone()
        }
    }

    /**
     * setType runs first so that attachTo sees the new type when it decides whether price
     * shortcuts are enabled.
     */
    fun setAttachText(
            editText: EditText,
            type: Type,
            disableMarket: Boolean,
            noMinusPrice: Boolean = false,
            enablePriceShortcut: Boolean = false,
            percentModShortcutConfig: StockKeyboard.PercentModShortcutConfig? = null,
            onHideListener: (() -> Unit)? = null
    ) {
        setType(type, disableMarket, noMinusPrice)
        attachTo(editText, enablePriceShortcut, percentModShortcutConfig, onHideListener)
    }

    /**
     * Methods are open with empty bodies so a caller overrides only the callbacks it needs.
     */
    open class FuturePriceTypeListener {
        open fun onSelect(type: PriceType) {}
        open fun onClickConfirm() {}
        open fun onPriceShortcutClick(type: PriceShortcut) {}
    }

    /**
     * Returns the scroll container that holds the field, or null to skip the automatic scroll.
     */
    interface AnchorEditorToKeyboardHelper {
        fun getEditorScrollContainer(keyboard: FutureKeyboard, editText: EditText): NestedScrollView?
    }

    /**
     * After the scroll_delay interval it compares the field's bottom edge with the keyboard's top
     * edge on screen and scrolls by the overlap. Example: field bottom 1500 and keyboard top 1300
     * give a distance of -200, so the container scrolls 200 px. Positions are read when the
     * delayed task runs, not when it is posted.
     */
    private fun anchorEditorToKeyboard() {
        editText?.let {
            anchorEditorToKeyboardHelper?.let { helper ->
                helper.getEditorScrollContainer(this, it)?.let { nestedScrollView ->
                    nestedScrollView.postDelayed({
                        val editPointArray = IntArray(2)
                        it.getLocationOnScreen(editPointArray)
                        val editBottom = editPointArray[1] + it.measuredHeight
                        val keyboardPointArray = IntArray(2)
                        this.getLocationOnScreen(keyboardPointArray)
                        val keyboardTop = keyboardPointArray[1]
                        val distance = keyboardTop - editBottom
                        if (distance < 0) {
                            nestedScrollView.smoothScrollBy(0, -distance)
                        }
                    }, ResourceUtil.getInteger(R.integer.scroll_delay).toLong())
                }
            }
        }
    }
}
