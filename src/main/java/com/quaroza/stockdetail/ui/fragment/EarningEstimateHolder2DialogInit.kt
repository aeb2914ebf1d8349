/*
 * Fills a bottom-sheet dialog for the earnings-estimate holder with an explanation title, a
 * subtitle and a confirm-button label, all read from string resources.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.ResourceUtil
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.stockdetail.R

internal object EarningEstimateHolder2DialogInit : Function1<SimpleBottomDialog, Unit> {
    override fun invoke(dialog: SimpleBottomDialog) {
        dialog.apply {
            title = ResourceUtil.getString(R.string.mobile_comm_common_explanation)
            subTitle = ResourceUtil.getString(R.string.mobile_comm_common_eps_predicted_value_nongaap_standard)
            // The value 2 is passed to SimpleBottomDialog unchanged, and that class interprets it.
            subTitleAlign = 2
            positiveText = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
        }
    }
}
