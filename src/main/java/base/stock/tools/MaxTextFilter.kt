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
            // Parses the text as it would read after the edit, e.g. "9" then "5" gives 95. Above
            // maxValue, an edit of the whole text (setText included) gives maxValue's text, and
            // any other edit is rejected so the old text stays.
            val old = (dest ?: "").toString()
            val value = NumberUtil.parseInt(old.substring(0, dstart) + (source ?: "").subSequence(start, end) + old.substring(dend))
            if (value > maxValue) {
                //toast
                if (!TextUtils.isEmpty(toastMsg)) {
                    Toasts.show(toastMsg)
                }
                if (dstart == 0 && dend == old.length) "$maxValue" else dest?.subSequence(dstart, dend) ?: ""
            } else {
                null
            }
        } catch (e: Exception) {
            ""
        }
    }
}
