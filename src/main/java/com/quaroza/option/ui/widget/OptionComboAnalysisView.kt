/*
 * Hosts a combo analysis fragment inside an inflated frame and decides on each update whether to
 * reuse or replace it. update compares the legs, serialized to JSON, with the legs the current
 * fragment was built from. A match only refreshes the price and clears the chart state, while a
 * mismatch builds a new fragment and swaps it into the container.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import base.stock.data.contract.ContractLeg
import base.stock.tools.GsonHelper

import com.quaroza.option.ui.OptionComboAnalysisFragment
import com.quaroza.stockdetail.R

class OptionComboAnalysisView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val optionComboAnalysisTitle: TextView
    private val optionComboAnalysisFragmentContainer: FrameLayout

    /**
     * Null until the first update; after that it holds the fragment last placed in the container.
     */
    private var optionComboAnalysisFragment:OptionComboAnalysisFragment?=null
    init {
        inflate(context, R.layout.view_option_combo_analysis, this)

        optionComboAnalysisTitle = findViewById(R.id.option_combo_analysis_title)
        optionComboAnalysisFragmentContainer = findViewById(R.id.option_combo_analysis_fragment_container)
    }

    fun update(fragmentManager: FragmentManager, legs:List<ContractLeg>, stockLatestPrice: Double,onClickRefresh:() -> Unit) {
        // Same legs as the shown fragment: only refresh its price instead of recreating it
        if (optionComboAnalysisFragment != null
            && GsonHelper.toJson(legs) == optionComboAnalysisFragment?.initLegsArg) {
            optionComboAnalysisFragment?.stockLatestPrice = stockLatestPrice
            optionComboAnalysisFragment?.clearAll(isClearClickPoint = false)
        } else {
            // Leg order matters: the same legs in another order serialize differently and produce
            // a new fragment.
            optionComboAnalysisFragment = OptionComboAnalysisFragment.newInstance(legs,stockLatestPrice,
                    onClickRefresh = onClickRefresh, isNeedShowClose = true)
            if (optionComboAnalysisFragment != null) {
                // commitAllowingStateLoss lets the swap run even after the host's state was saved,
                // at the risk of the change being lost on restore.
                fragmentManager.beginTransaction().replace(R.id.option_combo_analysis_fragment_container, optionComboAnalysisFragment!!).commitAllowingStateLoss()
            }
        }
    }



}
