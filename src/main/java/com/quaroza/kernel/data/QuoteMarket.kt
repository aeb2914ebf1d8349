/*
 * Three quote market kinds, each with its own equality check.
 */
package com.quaroza.kernel.data

enum class QuoteMarket {
    NORMAL,
    GREY,
    UNIT_SHARE;

    fun isNormal(): Boolean = this == NORMAL

    fun isGrey(): Boolean = this == GREY

    fun isUnitShare(): Boolean = this == UNIT_SHARE
}
