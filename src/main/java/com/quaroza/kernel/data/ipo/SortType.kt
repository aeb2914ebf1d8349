/*
 * Enumerates sort keys; value lowercases the constant name, so GREY_CHG yields grey_chg.
 */
package com.quaroza.kernel.data.ipo

enum class SortType {

    LIST_DATE,
    GREY_CHG,
    GREY_PRICE_DIFF,
    FIRST_DAY_CHG,
    FIRST_DAY_MAX_CHG,
    FIRST_DAY_EARNINGS,
    TOTAL_CHG,
    ALLOCATION_PRICE,
    LATEST_PRICE,
    SUBSCRIBED_RATIO;

    val value: String
        get() = name.lowercase()

}
