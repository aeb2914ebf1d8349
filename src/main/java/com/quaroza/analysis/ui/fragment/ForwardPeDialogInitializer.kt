/*
 * Sets up the period picker that switches the valuation brief between forward PE and forward EPS,
 * and writes the choice back to the fragment.
 */
package com.quaroza.analysis.ui.fragment

import base.stock.tools.ResourceUtil

import com.quaroza.stock.ui.dialogs.PeriodSelectDialog
import com.quaroza.stockdetail.R

class ForwardPeDialogInitializer(private val mFragment: StockValuationDetailFragment) : (PeriodSelectDialog<String>) -> Unit {

    override fun invoke(dialog: PeriodSelectDialog<String>) {
            val list = listOf(
                    ResourceUtil.getString(R.string.mobile_comm_common_forward_pe),
                    ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_forward_eps))
            dialog.init(list, ResourceUtil.getString(if (mFragment.isForwardPE) R.string.mobile_comm_common_forward_pe else R.string.mobile_comm_common_analysisfpe_forward_eps),
                    ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_toast_indicator))
            // Index 0 is forward PE because of the list order above; the flag is set before
            // renderBrief so the redraw uses the new choice.
            dialog.onPeriodSelect { index, value ->
                mFragment.vChooserPeOrEps?.setText(value)
                mFragment.isForwardPE = index == 0
                mFragment.renderBrief()
            }
    }
}
