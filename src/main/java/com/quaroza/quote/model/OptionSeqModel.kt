package com.quaroza.quote.model

import base.stock.tools.io.PrefUtil
import com.quaroza.service.quote.R

/**
 * The order of the option chain's data columns, chosen by the user per chain style (0 list, 1 T
 * style) and saved as comma separated keys.
 */
object OptionSeqModel {

    private const val PREF_KEY_OPTION_SEQUENCE = "pref_key_option_sequence_"

    /** Strike, direction and price stay where they are; they are not sortable. */
    private val FIXED_ITEMS = setOf("STR", "DIR", "PRI")

    private val DEFAULT_SEQUENCE = listOf("LAT", "BID", "ASK", "CHG", "CHA", "VOL", "OPE", "\u0394OP", "BRE",
            "IV", "IV/", "PRE", "PRO", "INT", "TIM", "DEL", "GAM", "THE", "VEG", "RHO")

    private val READABLE_TEXT = mapOf(
            "LAT" to R.string.common_latest_price,
            "BID" to R.string.common_bid,
            "ASK" to R.string.common_ask,
            "CHG" to R.string.common_chg,
            "CHA" to R.string.common_change,
            "VOL" to R.string.common_vol,
            "OPE" to R.string.common_open_int,
            "\u0394OP" to R.string.common_open_int_change,
            "BRE" to R.string.common_breakeven,
            "IV" to R.string.common_iv,
            "IV/" to R.string.common_ivhist_vol_2,
            "PRE" to R.string.common_premium,
            "PRO" to R.string.common_profit_margin,
            "INT" to R.string.common_intrinsic_value,
            "TIM" to R.string.common_time_value,
            "DEL" to R.string.common_delta,
            "GAM" to R.string.common_gamma,
            "THE" to R.string.common_theta,
            "VEG" to R.string.common_vega,
            "RHO" to R.string.common_rho,
            "STR" to R.string.common_strike,
            "DIR" to R.string.common_direction,
            "PRI" to R.string.common_price)

    /** The list-style order the chain was last built with, to tell when it must be rebuilt. */
    private var appliedListSequence: String? = null

    private fun key(type: Int) = PrefUtil.genKey(PREF_KEY_OPTION_SEQUENCE, type.toString())

    private fun savedSequence(type: Int): String? = PrefUtil.getString(key(type), null)

    fun getDefaultOptionSortable(type: Int): List<String> = DEFAULT_SEQUENCE

    /**
     * The saved order, with keys no longer known dropped and new default keys appended.
     */
    fun getOptionSortable(type: Int): List<String> {
        val saved = savedSequence(type)
        if (type == 0) {
            appliedListSequence = saved
        }
        if (saved.isNullOrEmpty()) {
            return getDefaultOptionSortable(type)
        }
        val keys = saved.split(",").filter { READABLE_TEXT.containsKey(it) && !FIXED_ITEMS.contains(it) }.distinct()
        return keys + getDefaultOptionSortable(type).filter { !keys.contains(it) }
    }

    @JvmOverloads
    fun saveOptionSortable(sequence: String, type: Int, isRestore: Boolean = false) {
        // back to the defaults: an empty value lets later default changes apply
        PrefUtil.putString(key(type), if (isRestore && sequence == getDefaultOptionSortable(type).joinToString(",")) "" else sequence)
    }

    /**
     * Whether the list-style order changed since the chain was last built.
     */
    fun isSettingChanged(): Boolean = savedSequence(0) != appliedListSequence

    fun isFixedItem(key: String): Boolean = FIXED_ITEMS.contains(key)

    fun getReadableText(key: String): Int = READABLE_TEXT[key] ?: R.string.common_empty_3
}
