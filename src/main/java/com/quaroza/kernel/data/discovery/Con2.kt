/*
 * A filter condition that holds a name, a set of values, a single value, a numeric range or a
 * yes/no flag. format turns it into display text, and equals2 matches conditions more loosely than
 * data-class equality does.
 */
package com.quaroza.kernel.data.discovery

import android.text.TextUtils

data class Con2(
    var n: String? = null,
    val max: Double? = null,
    val min: Double? = null,
    val vs: List<String>? = null,
    val v: String? = null,
    var bool :Boolean? = null,
    val cl :String? = null,
    var pe :String? = null,
    var pes :String? = null
) {
    /** A condition on a set of [values] (sent as vs). */
    constructor(values: List<String>?) : this(vs = values)

    /** A yes/no condition such as "only my watchlist" (sent as bool). */
    constructor(watchlistOnly: Boolean?) : this(bool = watchlistOnly)

    /**
     * The first filled field wins, in order: name, values, single value, range. For example, min
     * 1.0 with max 5.0 gives "1.0~5.0", and max 5.0 alone gives "≤5.0".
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
     * Returns true on full equality, on a shared non-null v, or when both bounds match.
     */
    fun equals2(other: Con2): Boolean {
        if (this == other) return true

        if (v != null && v == other.v) return true
        // With no bounds of its own, the condition matches only through equality or v.
        if (min == null && max == null) return false
        if (max == null && other.max == null && min == other.min) return true
        if (min == null && other.min == null && max == other.max) return true
        if (min == other.min && max == other.max) return true
        return false
    }

    /**
     * Gives the list text when vs is non-empty; otherwise gives bool, which prints "null" when
     * unset.
     */
    override fun toString(): String {
        if (!vs.isNullOrEmpty()) {
            return vs.toString()
        }

        return bool.toString()
    }
}
