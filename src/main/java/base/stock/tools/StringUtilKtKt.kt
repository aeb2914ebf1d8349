/*
 * String helpers for capitalizing, removing an enclosing paragraph tag, styling or removing spans,
 * null fallbacks, and checking and parsing percentages and fractions. isPercentage and isFraction
 * accept the shapes that parsePercentage and parseFraction read, and those two throw
 * NumberFormatException on malformed numbers.
 */
package base.stock.tools

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.util.Locale

/**
 * Lowercases the whole string in the default locale, then uppercases the first char, so "hELLO"
 * becomes "Hello"; null or empty gives "".
 */
fun String?.firstCap(): String {
    return this?.takeIf { it.isNotEmpty() }
        ?.let { it.lowercase(Locale.getDefault()).replaceRange(0..0, it[0].uppercaseChar().toString()).toString() } ?: ""
}

fun <T> SpannableStringBuilder.removeKindSpan(kind: Class<T>) {
    getSpans(0, length, kind)?.takeIf { it.isNotEmpty() }?.forEach { removeSpan(it) }
}

/**
 * Removes only one pair of tags, and only when both ends are present: "<p>a</p>" becomes "a", and
 * "<p>a" stays as it is.
 */
fun String?.trimTagP(): String? {
    this ?: return null
    return if (startsWith("<p>") && endsWith("</p>")) substring(
        3,
        this.length - 4
    )
    else this
}

fun String.highlightText(
    highlightText: String,
    color: Int,
    isBold :Boolean = false
): SpannableString {
    val spannableString = SpannableString(this)
    // Only the first match is styled.
    val startIndex = this.indexOf(highlightText)
    if (startIndex >= 0) {
        val endIndex = startIndex + highlightText.length
        spannableString.setSpan(
            ForegroundColorSpan(color),
            startIndex,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        if (isBold){
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
    return spannableString
}

fun Any?.ifNull(block: () -> String):String{
    return if (isNull(this)){
        block()
    }else{
        this.toString()
    }
}

fun String?.ifNullOrEmpty(block: ()-> String):String {
    return if (this.isNullOrEmpty()){
        block()
    }else{
        this
    }
}

fun String?.isPercentage():Boolean{
    // Digits with an optional decimal part, then %, such as "12.5%". Signs and spaces fail, and
    // null is false.
    return "^\\d+(\\.\\d+)?%$".toRegex().matches(this ?: "")
}

/**
 * Divides by 100, so "12.5%" gives 0.125.
 */
fun String.parsePercentage():Double{
    return  this.removeSuffix("%").toDouble() / 100
}

/**
 * "3/4" gives 0.75. If there is not exactly one slash, or the denominator is 0, parseRate is
 * returned. Non-integer parts throw.
 */
fun String.parseFraction(parseRate: Double):Double{
    return this.split("/").takeIf { it.size == 2 }?.let { (num, den) ->
       val numInt = num.toInt()
        val denInt = den.toInt()
        if (denInt != 0) {
            numInt.toDouble() / denInt.toDouble()
        } else parseRate
    } ?: parseRate
}

fun String?.isFraction():Boolean{
    return "^\\d+/\\d+$".toRegex().matches(this ?: "")
}
