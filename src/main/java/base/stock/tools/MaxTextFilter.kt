package base.stock.tools

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

import base.stock.tools.view.Toasts

class MaxTextFilter(var maxValue: Int, var toastMsg: String) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Any exception while parsing drops the typed input by returning an empty string.
        return try {
            // Parses the old text with the new input appended, e.g. "9" then "5" gives 95. Above
            // maxValue, the input is replaced by maxValue's text.
            val value = NumberUtil.parseInt("$dest$source")
            if (value > maxValue) {
                //toast
                if (!TextUtils.isEmpty(toastMsg)) {
                    Toasts.show(toastMsg)
                }
                "$maxValue"
            } else {
                null
            }
        } catch (e: Exception) {
            ""
        }
    }
}
