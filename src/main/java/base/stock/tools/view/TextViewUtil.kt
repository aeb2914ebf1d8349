/*
 * Kotlin extensions for TextView and strings: compound drawables, width estimates from the view's
 * paint, foreground-colour spans, and a fitter that shortens text so an ellipsis and a label fit
 * within the view's line limit.
 */
package base.stock.tools.view

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import base.stock.tools.ResourceUtil

fun TextView.compoundDrawable(
        left: Int = 0, top: Int = 0,
        right: Int = 0, bottom: Int = 0) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

fun TextView.compoundDrawable(
        left: Drawable? = null, top: Drawable? = null,
        right: Drawable? = null, bottom: Drawable? = null) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

// Estimate how many lines the text takes at the current measured width.
fun TextView.getLineCountForText(text: String?): Double {
    if (measuredWidth <= 0 || text.isNullOrEmpty()) {
        return 0.0
    }
    val paint = paint
    // Divides the full text width by the measured width, e.g. 300px of text in a 120px view gives
    // 2.5; word wrapping and padding are not considered.
    return paint.measureText(text).toDouble() / measuredWidth
}

// Measure text's average width, which is width divide by its length.
fun TextView.getAvgCharWidth(text: String?): Float {
    if (measuredWidth <= 0 || text.isNullOrEmpty()) {
        return 0f
    }
    val paint = paint
    return paint.measureText(text) / text.length
}

fun TextView.setTextMedium(bold: Boolean = true) = TextViewUtil.setTextMedium(this, bold)

/**
 * Starts from a copy of charSequence, lets the block append text or set spans on the builder, and
 * returns it.
 */
inline fun spannable(charSequence: CharSequence = "", build: SpannableStringBuilder.() -> Unit):
        SpannableStringBuilder
        = SpannableStringBuilder(charSequence).apply { build() }

/**
 * Resolves the colour resource through ResourceUtil before colouring.
 */
fun String.foreColorRes(colorResId: Int, coverLength: Int = length)
        = foreColor(ResourceUtil.getColor(colorResId), coverLength)

fun String.foreColor(color: Int, coverLength: Int = length): QuickSpannableBuilder {
    return QuickSpannableBuilder(this).apply {
        // coverLength must not exceed the string length. INCLUSIVE_EXCLUSIVE means text later
        // appended with plus stays uncoloured.
        setSpan(ForegroundColorSpan(color), 0, coverLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

fun String.setSpanForColor(target: String, color: Int,
        spanParam: SpannableStringBuilder? = null): SpannableStringBuilder {
    var span = spanParam
    if (span == null) {
        span = SpannableStringBuilder(this)
    }
    // Only the first occurrence is coloured; when target is absent, target.length characters from
    // index 0 are coloured instead. Indices come from this string, so a passed-in span must hold
    // the same text.
    var index = indexOf(target)
    if (index < 0) {
        index = 0
    }
    span.setSpan(ForegroundColorSpan(color),
            index, index + target.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    return span
}

fun TextView.setLabelAfterEllipsis(textToEllipsize: String, label: String, maxLine: Int = 0) {
    if (maxLine > 0) {
        maxLines = maxLine
    }
    // With no line limit, or before layout has given a width, the text is set as is without the
    // label.
    if (maxLines <= 0 || width <= 0) {
        text = textToEllipsize
        return
    }
    val dotLabel = "..." + label
    val scaleTextSize = textSize * 3
    // Room is all lines' content width minus a margin of three text sizes, e.g. 2 lines of 300px
    // content at 14px text gives 600 - 42 = 558px.
    val newWidth = (maxLines * (width - paddingLeft - paddingRight) - scaleTextSize)

    val labelWidth = ViewUtil.getTextWidth(this, label)
    val dotLabelWidth = ViewUtil.getTextWidth(this, dotLabel)

    var string = textToEllipsize
    var textWidth = ViewUtil.getTextWidth(this, string)

    // If the whole text plus the label fits, no ellipsis is added.
    if (labelWidth + textWidth < newWidth) {
        text = textToEllipsize + label
        return
    }

    // Each pass drops one trailing character, trims whitespace (chars <= ' ') at both ends and
    // measures again, until the text plus "..." and the label fits or nothing is left.
    while (string.isNotEmpty() && textWidth + dotLabelWidth > newWidth) {
        val subResultString = string.substring(0, string.length - 1)
        var leftSpaceLength = 0
        var rightSpaceLength = subResultString.length - 1
        var noSpaceMatched = true
        var loop = true
        // Moves leftSpaceLength to the first non-space character, then moves rightSpaceLength back
        // to the last one.
        while (loop && leftSpaceLength <= rightSpaceLength) {
            val checkLength = if (noSpaceMatched) leftSpaceLength else rightSpaceLength
            val isSpace: Boolean = subResultString[checkLength] <= ' '
            if (noSpaceMatched) {
                if (!isSpace) {
                    noSpaceMatched = false
                } else {
                    leftSpaceLength++
                }
            } else {
                if (isSpace) {
                    rightSpaceLength--
                } else {
                    loop = false
                }
            }
        }
        // For all-whitespace or empty input, the bounds cross and an empty string results, which
        // ends the outer loop.
        string = subResultString.subSequence(leftSpaceLength, rightSpaceLength + 1).toString()
        textWidth = ViewUtil.getTextWidth(this, string)
    }

    this.text = string + dotLabel
}
