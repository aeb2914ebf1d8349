package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.tools.view.ViewFinder

import com.garvidex.IndexType
import com.quaroza.stockdetail.R

class IndexExplainView : FrameLayout {

    private var title: TextView? = null
    private var content: TextView? = null
    internal var explainText: MutableMap<IndexType, Pair<Int, Int>> = HashMap()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(rootLayoutId, this)
        val finder = ViewFinder(this)
        title = finder.`$`(R.id.tv_index_explain_title) as TextView?
        content = finder.`$`(R.id.tv_index_explain_content) as TextView?

        explainText[IndexType.VOL] = Pair(
                R.string.common_volume_index_1,
                R.string.common_volume_refers_to_the_number)

        explainText[IndexType.KDJ] = Pair(
                R.string.common_stochastic_indicator_kdj_index,
                R.string.common_nan_220)

        explainText[IndexType.MA] = Pair(
                R.string.common_moving_average_1,
                R.string.common_moving_average_nmoving_average_is)
        explainText[IndexType.EMA] = Pair(
                R.string.common_exponential_moving_average_1,
                R.string.common_an_exponential_moving_average_ema)
        explainText[IndexType.BOLL] = Pair(
                R.string.common_bollinger_bands_1,
                R.string.common_the_boll_bollinger_track_was)
        explainText[IndexType.RSI] = Pair(
                R.string.common_relative_strength_index_2,
                R.string.common_the_relative_strength_index_is)

        explainText[IndexType.MACD] = Pair(
                R.string.common_moving_average_convergence_divergenc_1,
                R.string.common_the_macd_indicator_is_a)

        explainText[IndexType.OBV] = Pair(
                R.string.common_on_balance_volume_1,
                R.string.common_the_energy_tide_is_to)
        explainText[IndexType.WR] = Pair(
                R.string.common_nan_222,
                R.string.common_nan_221)

        explainText[IndexType.EMV] = Pair(
                R.string.common_ease_of_movement_value_1,
                R.string.common_the_simple_volatility_indicator_is
        )

        explainText[IndexType.DMA] = Pair(
                R.string.common_different_of_moving_average_1,
                R.string.common_the_difference_between_the_shortterm)

        explainText[IndexType.DMI] = Pair(
                R.string.common_directional_movement_index_1,
                R.string.common_dmi_adapts_quantitative_analysis_method
        )
        explainText[IndexType.ARBR] = Pair(
                R.string.common_arbr_1,
                R.string.common_both_popularity_index_and_willingness
        )

        explainText[IndexType.CCI] = Pair(
                R.string.common_commodity_channel_index_1,
                R.string.common_the_cci_indicator_was_proposed
        )

        explainText[IndexType.MFI] = Pair(
                R.string.common_mfimoney_flow_index,
                R.string.common_mfi_is_used_to_measure
        )

        explainText[IndexType.SKDJ] = Pair(
                R.string.common_skdj_slow_random_index_1,
                R.string.common_values_of_k_and_d
        )

        explainText[IndexType.ROC] = Pair(
                R.string.common_roc_change_rate_index,
                R.string.common_the_roc_indicator_is_plotted
        )

        explainText[IndexType.UDL] = Pair(
                R.string.common_udl_gravitation_pull,
                R.string.common_udl_is_a_meanreversion_indicator
        )

        explainText[IndexType.DKX] = Pair(
                R.string.common_dks_multi_short_line,
                R.string.common_a_buy_signal_is_defined
        )


        explainText[IndexType.WAD] = Pair(
                R.string.common_wad_william_dover_strength_lin,
                R.string.common_williams_accumulation_distribution_is_traded
        )

        explainText[IndexType.PCNT] = Pair(
                R.string.common_pctn_amplitude_ratio,
                R.string.common_pcnt_focuses_on_the_volatility
        )

        explainText[IndexType.XS] = Pair(
                R.string.common_xs_xerxes_channel_1,
                R.string.common_based_on_the_circulation_theory
        )

        explainText[IndexType.VRSI] = Pair(
                R.string.common_relative_strength_and_weekness_of,
                R.string.common_the_vrsi_is_most_typically
        )

        explainText[IndexType.BIAS] = Pair(
                R.string.common_bias_deviation_ratio,
                R.string.common_bias_is_a_meanreversion_indicator
        )

        explainText[IndexType.BBI] = Pair(
                R.string.common_bbi_line,
                R.string.common_the_stock_price_is
        )

        explainText[IndexType.HMA] = Pair(
                R.string.common_ma_high,
                R.string.common_moving_average_generally_be_calculated
        )

        explainText[IndexType.LMA] = Pair(
                R.string.common_low_price_average,
                R.string.common_moving_average_generally_be_calculated_1
        )

        explainText[IndexType.VMA] = Pair(
                R.string.common_mean_line_of_variation_mv,
                R.string.common_a_vma_is_an_ema
        )

        explainText[IndexType.BBIBOLL] = Pair(
                R.string.common_bbiboll,
                R.string.common_bbi_algorithm_n_day_average
        )

        explainText[IndexType.ALLIGAT] = Pair(
                R.string.common_alligator,
                R.string.common_the_alligator_is_as_much
        )

        explainText[IndexType.PBX] = Pair(
                R.string.common_waterfall,
                R.string.common_when_the_stock_price
        )

        explainText[IndexType.ENE] = Pair(
                R.string.common_track_line,
                R.string.common_ene_is_a_meanreversion_indicator
        )

        explainText[IndexType.MIKE] = Pair(
                R.string.common_mic_support_pressure,
                R.string.common_mike_base_channels_allows_users
        )

        explainText[IndexType.XT] = Pair(
                R.string.common_box_body_1,
                R.string.common_the_specific_operation_of_the
        )

        explainText[IndexType.ATR] = Pair(
                R.string.common_average_true_range_atr_average,
                R.string.common_average_true_range_atr_is
        )

        explainText[IndexType.TRIX] = Pair(
                R.string.common_triple_exponential_smoothing_average_tri_1,
                R.string.common_trix_index_is_to_smooth
        )


        explainText[IndexType.SAR] = Pair(
                R.string.common_parabolic_sar,
                R.string.common_when_price_goes_across_sar
        )

        explainText[IndexType.MTM] = Pair(
                R.string.common_momentum_index,
                R.string.common_momentum_index_mtm_is_a
        )

        explainText[IndexType.ADTM] = Pair(
                R.string.common_adtm_index,
                R.string.common_adtm_is_an_index_to
        )

        explainText[IndexType.CR] = Pair(
                R.string.common_cr_index,
                R.string.common_cr_index_also_known_as
        )
        explainText[IndexType.WVAD] = Pair(
                R.string.common_wvad_index,
                R.string.common_wvad_is_a_weighted_measure
        )
    }

    val rootLayoutId: Int
        get() = R.layout.layout_index_explain_text


    fun setContentByType(type: IndexType) {

        explainText[type]?.apply {
            title?.setText(first)
            content?.setText(second)
        }
    }
}
