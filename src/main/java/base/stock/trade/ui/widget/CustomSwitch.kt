/*
 * A two-option switch built from a left and a right radio button in an inflated layout, with
 * labels, text sizes, checked backgrounds and the starting index read from BaseCustomSwitch
 * fields. Every selection change, whether from a tap or from setSelected, goes through one shared
 * RadioGroup listener. That listener swaps the view's background, stores the chosen text, notifies
 * the OnItemCheckedListener with 0 or 1, and then recomputes clickability and strike-through.
 * setEnabled and showStrikeThruText feed the same two refresh steps, so selection, enabled state
 * and strike-through always update together.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R

class CustomSwitch @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleRes: Int = 0) : BaseCustomSwitch(context, attrs, defStyleRes) {

    private val radioGroup: RadioGroup by lazyFind(R.id.view_switch_radio_group)

    private val radioBtnLeft: RadioButton by lazyFind(R.id.custom_switch_radio_left)
    private val radioBtnRight: RadioButton  by lazyFind(R.id.custom_switch_radio_right)

    private var strikeThruText = ""
    /**
     * When true, any button that is not clickable gets struck-through text; toastStrikeThruText
     * separately decides whether tapping the view shows a toast.
     */
    private var showStrikeThruText = false
    private var toastStrikeThruText: Boolean = false
    /**
     * Kept here rather than read from View.isEnabled, because the setEnabled override below stores
     * the flag only in this field.
     */
    private var switchEnabled = true
    private var mItemCheckedlistener: OnItemCheckedListener? = null
    /**
     * Text of the most recently checked side, as passed to the item listener.
     */
    private var selectedItem: CharSequence? = null

    private val onCheckedListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        when {
            checkedId == R.id.custom_switch_radio_left -> {
                setBackgroundResource(leftCheckedDrawableRes)
                selectedItem = textLeft
                mItemCheckedlistener?.onItemChecked(0, selectedItem)
            }
            checkedId == R.id.custom_switch_radio_right -> {
                setBackgroundResource(rightCheckedDrawableRes)
                selectedItem = textRight
                mItemCheckedlistener?.onItemChecked(1, selectedItem)
            }
        }
        // Clickability is refreshed first because updateStrikeThruText reads isClickable to decide
        // which labels get struck through.
        updateBtnClickable()
        updateStrikeThruText()
    }

    init {
        inflate(context, R.layout.view_custom_switch, this)
        radioGroup.setOnCheckedChangeListener(onCheckedListener)
        setOnClickListener {
            // Shown only when toasts were turned on through showStrikeThruText; an empty
            // strikeThruText falls back to the common "not supported" string.
            if (toastStrikeThruText) Toasts.show(if (strikeThruText.isEmpty()) ResourceUtil.getString(R.string.common_not_supported) else strikeThruText)
        }
        setLeftText(textLeft)
        setRightText(textRight)
        radioBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
        radioBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())
        // Runs after the listener is attached, so the first selection also sets the background and
        // notifies the listener.
        setSelected(checkedIndex)
    }

    @JvmOverloads
    fun showStrikeThruText(show: Boolean, toast: Boolean = show, text: String = "") {
        showStrikeThruText = show
        toastStrikeThruText = toast
        strikeThruText = text
        updateStrikeThruText()
    }

    fun setLeftText(text: CharSequence?): CustomSwitch {
        textLeft = text
        // INVISIBLE rather than GONE keeps the button's space, so the other side does not shift.
        radioBtnLeft.visibility = if (textLeft.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        radioBtnLeft.text = textLeft
        return this
    }

    fun setRightText(text: CharSequence?): CustomSwitch {
        textRight = text
        radioBtnRight.visibility = if (textRight.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        radioBtnRight.text = textRight
        return this
    }

    /**
     * Only stores the resource; the background changes on the next check event.
     */
    fun setLeftCheckedDrawableRes_2(res: Int): CustomSwitch {
        leftCheckedDrawableRes = res
        return this
    }

    fun setRightCheckedDrawableRes_2(res: Int): CustomSwitch {
        rightCheckedDrawableRes = res
        return this
    }

    /**
     * Unchecked buttons become unclickable and, if strike-through is on, get struck through.
     */
    override fun setEnabled(enabled: Boolean) {
        switchEnabled = enabled
        updateBtnClickable()
        updateStrikeThruText()
    }

    // When disabled, only the checked button stays clickable
    private fun updateBtnClickable() {
        // While disabled with neither button checked, the previous clickability is left unchanged.
        if (switchEnabled) {
            radioBtnLeft.isClickable = true
            radioBtnRight.isClickable = true
        } else {
            if (radioBtnLeft.isChecked) {
                radioBtnLeft.isClickable = true
                radioBtnRight.isClickable = false
            } else if (radioBtnRight.isChecked) {
                radioBtnLeft.isClickable = false
                radioBtnRight.isClickable = true
            }
        }
    }

    private fun updateStrikeThruText() {
        // A label is struck only when strike-through is on and its button is unclickable; for
        // example, when the switch is disabled with left checked, right becomes unclickable and
        // gets the line.
        addDeleteLine(radioBtnLeft as TextView, !showStrikeThruText || radioBtnLeft.isClickable)
        addDeleteLine(radioBtnRight as TextView, !showStrikeThruText || radioBtnRight.isClickable)
    }

    /**
     * toAdd true clears the strike flag if set, and false sets it if missing, so calling it twice
     * changes nothing.
     */
    private fun addDeleteLine(textView: TextView, toAdd: Boolean) {
        if ((textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG && toAdd) {
            textView.paintFlags = textView.paintFlags xor Paint.STRIKE_THRU_TEXT_FLAG
        } else if ((textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG && !toAdd) {
            textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Returns 1 whenever left is unchecked, including when neither button is checked.
     */
    fun getSelectedItemPosition(): Int = if (!radioBtnLeft.isChecked) 1 else 0

    fun setSelected(index: Int) {
        when {
            // Any index below 1, negatives included, selects left; 1 and above, for example 5,
            // select right.
            index < 1 -> {
                // The explicit call runs only when the button was already checked, since the
                // group reports only changes.
                if (radioBtnLeft.isChecked) onCheckedListener.onCheckedChanged(radioGroup, R.id.custom_switch_radio_left) else radioBtnLeft.isChecked = true
            }
            else -> {
                if (radioBtnRight.isChecked) onCheckedListener.onCheckedChanged(radioGroup, R.id.custom_switch_radio_right) else radioBtnRight.isChecked = true
            }
        }
    }

    fun setOnItemCheckedListener(onItemCheckedListener: OnItemCheckedListener?) {
        mItemCheckedlistener = onItemCheckedListener
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OnItemCheckedListener {
        fun onItemChecked(position: Int, value: CharSequence?)
    }
}
