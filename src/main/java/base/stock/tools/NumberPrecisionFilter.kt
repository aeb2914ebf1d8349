/*
 * Input filter that drops any inserted text NumberUtil.isNumberFormat rejects. It also trims
 * accepted text from its end so that no more than maxPrecision characters follow the last decimal
 * point of the edited field.
 */
package base.stock.tools

import android.text.InputFilter
import android.text.Spanned

class NumberPrecisionFilter
/**
 * 构造器
 *
 * @param maxPrecision：小数点后精度
 */
    (var maxPrecision: Int = 2) : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (NumberUtil.isNumberFormat(source?.toString())) {
            if (source != null){
                //小数点
                val result = if (dest != null) {
                    dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length)
                } else source.toString()
                val indexDec = result.lastIndexOf('.')

                // Cuts inserted digits that would put the field past maxPrecision, e.g. "1.2345" with 2
                // gives "1.23".
                if (indexDec >= 0 && result.length - 1 - indexDec > maxPrecision) {
                    val excess = result.length - 1 - indexDec - maxPrecision
                    // If the extra digits were already in the field, the cut can go below zero,
                    // and then all of source is dropped. For example, typing "5" at the end of
                    // "1.234" with 2 gives an excess of 2, so nothing is inserted.
                    return source.subSequence(0, (source.length - excess).coerceAtLeast(0))
                }
                return source.toString()
            }else{
                return ""
            }
        }
        // Source that fails the number check is dropped.
        return ""
    }
}
