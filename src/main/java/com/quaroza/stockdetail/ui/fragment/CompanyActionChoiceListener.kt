/*
 * Handles a tab switch in the company-action section. It shows only the pager at the chosen
 * position, then records the exposed tab name on the fragment and sends an impression event. It
 * refreshes the matching dividend or earnings holder, and logs a behavior event only when the user
 * made the choice.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

import base.stock.tools.visibleOrGone

import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.SingleChoiceView

internal class CompanyActionChoiceListener(
    private val holder: USStockDetailMaterialFragment.CompanyActionViewHolder,
    private val pagers: List<View>,
    private val logNames: List<String>,
    private val fragment: USStockDetailMaterialFragment
) : SingleChoiceView.OnChoiceChangedListener {
    override fun onChoiceChanged(pos: Int, byUser: Boolean) {
        // The holder is told not to reset its tab, because a choice has just been made.
        holder.isNeedToResetTab = false
        pagers.forEachIndexed { index, view ->
            run {
                // Every pager except the one at pos is set to gone, so exactly one stays visible
                // when pos is in range.
                view.visibleOrGone(index == pos)

                // Position 0 maps to the dividend tab; any other position, including an
                // out-of-range one, maps to the earnings tab.
                if (pos == 0) {
                    fragment.actionTab = "公司-资料-公司行动-分红派息曝光"
                    ContractTrackUtils.onImpressionExposure(
                        "标的详情页-公司",
                        "公司-资料-公司行动-分红派息曝光",
                        fragment.contract,
                        mutableMapOf<String, Any>()
                    )
                } else {
                    fragment.actionTab = "公司-资料-公司行动-财报曝光"
                    ContractTrackUtils.onImpressionExposure(
                        "标的详情页-公司",
                        "公司-资料-公司行动-财报曝光",
                        fragment.contract,
                        mutableMapOf<String, Any>()
                    )
                }
            }
        }

        // Only positions 0 and 1 trigger a refresh; any other position refreshes nothing.
        when (pos) {
            0 -> holder.actionDividendViewHolder.refresh()
            1 -> holder.actionEarningViewHolder.refresh()
        }

        if (byUser) {
            // getOrNull passes null as the behavior name when pos is past the end of logNames.
            TrackUtils.onAppBehavior("标的详情页", logNames.getOrNull(pos))
        }
    }
}
