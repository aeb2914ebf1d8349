/*
 * String-valued twin of Con2 with the same display rules. Because min and max are text, format
 * prints them exactly as received.
 */
package com.quaroza.kernel.data.discovery

import android.text.TextUtils

data class ConDes(
    var n: String? = null,
    val max: String? = null,
    val min: String? = null,
    val vs: List<String>? = null,
    val v: String? = null,
    val bool :String? = null,
    var pe :String? = null
) {

    /**
     * Same priority as Con2.format, so min "10" with no max gives "≥10".
     */
    fun format(separator: String = ""): String {
        return when {

            !TextUtils.isEmpty(n) -> separator + n
            !vs.isNullOrEmpty() -> separator + vs.joinToString()
            !TextUtils.isEmpty(v) -> separator + v
            min != null && max != null -> separator + min + "~" + max
            min == null && max != null -> separator + "≤" + max
            max == null && min != null -> separator + "≥" + min
            else -> ""
        }
    }


    /**
     * Lists all seven fields in declaration order, with null fields shown as "null".
     */
    override fun toString(): String {
        return "ConDes(n=$n, max=$max, min=$min, vs=$vs, v=$v, " +
                "bool=$bool, pe=$pe)"
    }
}
