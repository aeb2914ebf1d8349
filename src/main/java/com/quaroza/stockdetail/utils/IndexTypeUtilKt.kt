/*
 * Turns a chart indicator type into its display label by mapping each IndexType constant to a
 * string resource id, then resolving that id through ResourceUtil. It keeps no state, so the label
 * is read fresh on every call.
 */
package com.quaroza.stockdetail.utils

import base.stock.tools.ResourceUtil
import com.garvidex.IndexType
import com.quaroza.stockdetail.R

fun IndexType.getReadableName(): String {
    // The when picks only a resource id. Any constant not named below falls to the else branch and
    // shows the same label as MA, so an indicator needs its own line here to get a distinct name.
    val id = when (this) {
        IndexType.MA -> R.string.common_moving_average
        IndexType.EMA -> R.string.common_exponential_moving_average
        IndexType.VOL -> R.string.common_volume_index
        IndexType.MACD -> R.string.common_moving_average_convergence_divergenc
        IndexType.BOLL -> R.string.common_bollinger_bands
        IndexType.KDJ -> R.string.common_kdj_index
        IndexType.RSI -> R.string.common_relative_strength_index_1
        IndexType.OBV -> R.string.common_on_balance_volume
        IndexType.DMI -> R.string.common_directional_movement_index
        IndexType.WR -> R.string.common_william_index
        IndexType.EMV -> R.string.common_ease_of_movement_value
        IndexType.DMA -> R.string.common_different_of_moving_average
        IndexType.ARBR -> R.string.common_arbr
        IndexType.VRSI -> R.string.common_relative_strength_volume
        IndexType.CCI -> R.string.common_commodity_channel_index
        IndexType.MFI -> R.string.common_money_flow_index_1
        IndexType.ATR -> R.string.common_average_true_range
        IndexType.BIAS -> R.string.common_bias_ratio
        IndexType.LMA -> R.string.common_low_price_average
        IndexType.HMA -> R.string.common_ma_high
        IndexType.BBIBOLL -> R.string.common_bbiboll
        IndexType.VMA -> R.string.common_mean_line_of_variation_mv
        IndexType.ALLIGAT -> R.string.common_alligator
        IndexType.PBX -> R.string.common_waterfall
        IndexType.ENE -> R.string.common_track_line
        IndexType.MIKE -> R.string.common_mic_support_pressure
        IndexType.XT -> R.string.common_box_body
        IndexType.PCNT -> R.string.common_amplitude_ratio
        IndexType.SKDJ -> R.string.common_skdj_slow_random_index
        IndexType.UDL -> R.string.common_udl_gravitational_line
        IndexType.DKX -> R.string.common_dkx_line
        IndexType.SAR -> R.string.common_parabolic_sar
        IndexType.MTM -> R.string.common_momentum_index
        IndexType.ADTM -> R.string.common_adtm_index
        IndexType.CR -> R.string.common_cr_index
        IndexType.WVAD -> R.string.common_wvad_index
        else -> R.string.common_moving_average
    }
    // The text is resolved once, after the branch has chosen the id, through the shared resource
    // helper.
    return ResourceUtil.getString(id)
}
