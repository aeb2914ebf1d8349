/*
 * Adds a TextView extension that wraps non-empty text in a BlackGoldenTextSpan under the black
 * theme and sets it plainly otherwise; the JvmName wrapper gives Java callers a static form.
 */
@file:JvmName("BlackGoldenTextSpanKt")

package base.stock.drawable

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import base.stock.tools.ResourceUtil

fun TextView.setBlackGoldenText(text: CharSequence, visible: () -> Boolean = { true }) {
    if (ResourceUtil.isBlackTheme(context) && !TextUtils.isEmpty(text)) {
        val sp = SpannableString(text)
        // The else branch never resets this layer type, so it stays software after later plain
        // calls.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        sp.setSpan(BlackGoldenTextSpan(visible), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        setText(sp)
    } else {
        setText(text)
    }
}

@JvmName("setBlackGoldenTextOf")
fun setBlackGoldenText(textView: TextView, text: CharSequence, visible: () -> Boolean = { true }) =
    textView.setBlackGoldenText(text, visible)
