package com.quaroza.quote.data

/**
 * How the option chain is laid out: a list (0) or the T-shaped calls-strikes-puts table (1).
 */
enum class OptionChainDisplayType(val value: Int) {
    List(0),
    T(1);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): OptionChainDisplayType? = values().firstOrNull { it.value == value }
    }
}
