/*
 * Describes one combo strategy whose nullable key is compared against OptionComboStrategyKeys
 * constants, so each predicate returns false when key is null or unmatched.
 */
package com.quaroza.kernel.data.quote

data class OptionComboStrategy(
    val key: String?,
    val name: String?,
    val description: String?,
    val strategyKey: String?
) {
    fun isSingle() = OptionComboStrategyKeys.SINGLE_OPTION == key

    /**
     * Only BULL_VERTICAL matches, so a BEAR_VERTICAL key returns false here.
     */
    fun isVertical() = OptionComboStrategyKeys.BULL_VERTICAL == key

    fun isStrangle() = OptionComboStrategyKeys.STRANGLE == key

    fun isCustom() = OptionComboStrategyKeys.CUSTOM == key

    fun isCalendar() = OptionComboStrategyKeys.CALENDAR_SPREAD == key

    fun isDiagonal() = OptionComboStrategyKeys.DIAGONAL_SPREAD == key

    fun isCalendarSpread() = isCalendar() || isDiagonal()

}
