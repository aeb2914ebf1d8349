/*
 * A text view that shows an amount string. It masks the amount as six asterisks when both
 * safeState and needHind are on. It can also style the part from the decimal point onward with its
 * own color, size and typeface. Each setter stores its value and then calls updateText, which
 * rebuilds the text from all current fields, so setters may be called in any order.
 */
package com.example.f_retail.wealth.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SafeTextAmount @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var decimalTextColor: Int? = null
    private var decimalTextSize: Int? = null
    private var decimalTypeface: String? = null
    /**
     * setDecimalStyle sets this to true even when all three values are null; a decimal amount then
     * goes through the builder with no spans.
     */
    private var hasDecimalStyle = false

    private var safeState: Boolean = false

    private var amountData: String = ""

    private var needHind: Boolean = true

    fun setData(data: String) {
        amountData = data
        updateText()
    }

    fun setNeedHind(needHind: Boolean) {
        this.needHind = needHind
        updateText()
    }

    fun setSafeState(safeState: Boolean) {
        this.safeState = safeState
        updateText()
    }

    fun setDecimalStyle(
        textColor: Int? = null,
        textSize: Int? = null,
        typeface: String? = null
    ) {
        this.decimalTextColor = textColor
        this.decimalTextSize = textSize
        this.decimalTypeface = typeface
        this.hasDecimalStyle = true
        updateText()
    }

    private fun updateText() {
        if (amountData.isEmpty()) {
            text = ""
            return
        }

        // The mask needs both flags, and needHind starts true, so setSafeState(true) alone masks
        // the amount. An empty amount is checked first and stays blank even when masked.
        if (safeState && needHind) {
            text = "******"
            return
        }

        // 没有设置小数样式，直接显示原始文本
        if (!hasDecimalStyle) {
            text = amountData
            return
        }

        // 没有小数点，直接显示
        if (!amountData.contains(".")) {
            text = amountData
            return
        }

        // limit = 2 keeps any later dots in the decimal part, for example "1.2.3" gives "1" and
        // "2.3".
        val parts = amountData.split(".", limit = 2)
        val integerPart = parts[0]
        val decimalPart = parts.getOrNull(1) ?: ""

        val builder = SpannableStringBuilder()
        builder.append(integerPart)

        // 小数位
        if (decimalPart.isNotEmpty()) {
            val start = builder.length
            builder.append(".$decimalPart")
            val end = builder.length

            // 应用小数位样式
            decimalTextColor?.let {
                builder.setSpan(
                    ForegroundColorSpan(it),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // The size is read in dp because the span's second argument is true.
            decimalTextSize?.let {
                builder.setSpan(
                    AbsoluteSizeSpan(it, true),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            decimalTypeface?.let {
                builder.setSpan(
                    TypefaceSpan(it),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        text = builder
    }
}
