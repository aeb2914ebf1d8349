package com.quaroza.warrant.ui.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.NumberUtil

/**
 * A "from - to" pair of number fields for one filter figure. The hints show the range the server
 * allows; in percent mode values and range are shown and read as percentages.
 */
class RangeEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val minEditor = newEditor()
    private val maxEditor = newEditor()
    private var percent = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(minEditor, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply { text = " - " })
        addView(maxEditor, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun newEditor() = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        gravity = Gravity.CENTER
        isSingleLine = true
    }

    /** The entered lower bound, "" when left empty. */
    val minValue: String
        get() = minEditor.text.toString().trim().let { if (percent) shift(it, -2) else it }

    /** The entered upper bound, "" when left empty. */
    val maxValue: String
        get() = maxEditor.text.toString().trim().let { if (percent) shift(it, -2) else it }

    fun setPercent(percent: Boolean) {
        this.percent = percent
    }

    /**
     * Shows the allowed range as the hints.
     */
    fun setRange(min: Double, max: Double) {
        minEditor.hint = format(min)
        maxEditor.hint = format(max)
    }

    fun setValue(min: String?, max: String?) {
        minEditor.setText(if (percent) shift(min, 2) else min ?: "")
        maxEditor.setText(if (percent) shift(max, 2) else max ?: "")
    }

    private fun shift(value: String?, places: Int): String {
        val text = value?.trim() ?: return ""
        return text.toBigDecimalOrNull()?.movePointRight(places)?.stripTrailingZeros()?.toPlainString() ?: text
    }

    fun resetData() = setValue("", "")

    private fun format(value: Double): String =
            if (percent) NumberUtil.formatNumber(value * 100, 2) + "%" else NumberUtil.formatNumber(value, 2)
}
