/*
 * Fills a bottom-sheet dialog for the latest-report holder with an introduction title, an
 * indicator-explanation subtitle and a confirm label, all read from string resources.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.ResourceUtil
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.stockdetail.R

internal object LatestReportHolder2BindDataDialogInit : Function1<SimpleBottomDialog, Unit> {
    override fun invoke(dialog: SimpleBottomDialog) {
        dialog.apply {
            title = ResourceUtil.getString(R.string.mobile_comm_common_analysistab_latest_introduction)
            subTitle = ResourceUtil.getString(R.string.mobile_comm_common_analysistab_latest_indicator_content)
            // The value 2 is passed to SimpleBottomDialog unchanged, and that class interprets it.
            subTitleAlign = 2
            positiveText = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
        }
    }
}
