/*
 * Limits typed text by weight: code points 0 to 0xFF count 0.5, and all others count 1. Lengths
 * are summed per UTF-16 index, so a surrogate pair counts 2. filter works out the room left after
 * removing the span being replaced, then keeps source characters until that room is exceeded.
 */
package base.stock.tools

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

/**
 * 按字符长度限制输入
 * 码点小于256的字符计长度为0.5，其他字符计长度为1
 */
class Utf16LengthFilter(val max: Float) : InputFilter {
    companion object {

        @JvmStatic
        fun getLengthUtf16(seq: CharSequence): Float {
            return if(TextUtils.isEmpty(seq)) {
                0.0f
            } else getLengthUtf16(seq, 0, seq.length)
        }

        @JvmStatic
        fun getLengthUtf16(seq: CharSequence, start: Int, end: Int): Float {
            if (TextUtils.isEmpty(seq)) {
                return 0.0f
            }
            var count = 0.0f
            for (i in start until end) {
                count += getLengthUtf16At(seq, i)
            }
            return count
        }

        @JvmStatic
        private fun getLengthUtf16At(seq: CharSequence, index: Int): Float {
            val c = Character.codePointAt(seq, index)
            return if (c in 0..0xff) {
                0.50f
            } else 1.0f
        }
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Example: max 5, dest "abcd" weighs 2.0, so keep is 3.0. Six CJK characters stop at the
        // fourth (count 4.0 > 3.0), and three are kept.
        val keep = max - (getLengthUtf16(dest) -
                getLengthUtf16(dest, dstart, dend))
        if (keep <= 0) return ""
        var count = 0.0f

        var i = start
        while (i < end) {
            count += getLengthUtf16At(source, i)
            if (count > keep) break
            i++
        }
        if (i == start) {
            return ""
        }

        if (i == end) {
            return null
        }

        // Steps back one character so a surrogate pair is never split; if that leaves nothing, the
        // input is rejected.
        if (Character.isHighSurrogate(source[i - 1]) && --i == start) {
            return ""
        }

        return source.subSequence(start, i)
    }
}
