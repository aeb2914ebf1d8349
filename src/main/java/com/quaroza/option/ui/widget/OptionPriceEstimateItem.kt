/*
 * Builds one labelled input row: a caption, an editable value and a seek bar with min and max
 * captions under it. Callers attach their own listeners for text, focus, clicks and seek changes,
 * and they keep the text value and the seek position in step themselves. The seek range starts at
 * MAX_SEEK_VALUE and can be changed later through seekRange.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stockdetail.R

class OptionPriceEstimateItem @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private lateinit var textKey: TextView
    private lateinit var textValue: EditText
    private lateinit var textValueSeekBar: SeekBar
    private lateinit var textValueSeekBarMin: TextView
    private lateinit var textValueSeekBarMax: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_option_price_estimate_item, this)
        textKey = findViewById(R.id.text_key)
        textValue = findViewById(R.id.text_value)
        textValueSeekBar = findViewById(R.id.text_value_seek_bar)
        textValueSeekBarMin = findViewById(R.id.text_value_seek_bar_min)
        textValueSeekBarMax = findViewById(R.id.text_value_seek_bar_max)

        // This is the default range until a caller sets seekRange.
        textValueSeekBar.max = MAX_SEEK_VALUE
    }

    fun setKey(key: String) {
        textKey.text = key
    }

    /**
     * With focus turned off, the field can no longer take keyboard input, so a tap runs only the
     * given listener.
     */
    fun setValueOnClickListener(onClickListener: View.OnClickListener) {
        textValue.setOnClickListener(onClickListener)
        textValue.isFocusable = false
    }

    fun setKeyQuestion(key: String) {
        val tipRes = ResourceUtil.getDrawableResId(context, R.attr.explanationIcon)
        ViewUtil.setTextViewDrawable(textKey, tipRes, 2)
        // The argument becomes the dialog message under an empty title; the caption text set by
        // setKey stays as it is.
        textKey.setOnClickListener { MessageDialogs.showMessage(context, "", key, 0, null) }
    }

    fun setValueInputType(inputType: Int) {
        textValue.inputType = inputType
    }

    fun setValueTextWatcher(textWatcher: TextViewUtil.SimpleTextWatcher) {
        // Watchers are added rather than replaced, so each call stacks another one; the focus
        // listener below replaces the previous one instead.
        textValue.addTextChangedListener(textWatcher)
    }

    fun setValueFocusChangeListener(focusChangeListener: View.OnFocusChangeListener) {
        textValue.onFocusChangeListener = focusChangeListener
    }

    fun setValueSelection(selection: Int) {
        textValue.setSelection(selection)
    }

    var value: String
        get() = textValue.text.toString()
        set(v) {
            textValue.setText(v)
            // For example, "12345678" (8 chars) is drawn at 10sp and "1234567" at 14sp; the text
            // is set before the size changes, so watchers see the new text first.
            if (v.length >= 8) {
                textValue.textSize = 10f
            } else {
                textValue.textSize = 14f
            }
        }

    var seekValue: Int
        get() = textValueSeekBar.progress
        set(seekValue) {
            textValueSeekBar.progress = seekValue
        }

    var seekRange: Int
        get() = textValueSeekBar.max
        set(seekRange) {
            // This clamps the range to at least 1, so 0 or -5 gives a maximum of 1; SeekBar also
            // pulls the current progress down to the new maximum.
            textValueSeekBar.max = Math.max(seekRange, 1)
        }

    fun setMinMax(min: String, max: String) {
        textValueSeekBarMin.text = min
        textValueSeekBarMax.text = max
    }

    fun setSeekListener(listener: SeekBar.OnSeekBarChangeListener) {
        textValueSeekBar.setOnSeekBarChangeListener(listener)
    }

    companion object {
        const val MAX_SEEK_VALUE = 1000
    }
}
