/*
 * Shows a bottom dialog whose link text and icons depend on whether the trade service reports a
 * contra status. Tapping the link logs a click event. It then opens a help page in the inner
 * browser for a deposited contra account, or starts the contra info screen otherwise, and closes
 * the dialog.
 */
package com.quaroza.stockdetail.ui.popup

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import base.stock.tools.quickLazy
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stockdetail.R

class ContraDescDialog : BaseBottomDialog() {

    /**
     * Lazy, so it reads customView on first access; customView must be assigned before anything
     * touches this field.
     */
    private val txtHypeLink: TextView by quickLazy {
        customView.findViewById<TextView>(R.id.txt_hyper_link)
    }

    companion object {
        fun newInstance(): ContraDescDialog {
            return ContraDescDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customView = View.inflate(context, R.layout.layout_support_contra_trading, null)
        // Assigned before initViews, which reaches the link through the lazy lookup above.
        this.customView = customView
        initViews()
        return super.onCreateDialog(savedInstanceState)
    }

    private fun initViews() {
        // With a contra status, a left icon is shown beside the right arrow; without one, only the
        // arrow shows.
        if (KernelService.tradeService.hasContraStatus()) {
            txtHypeLink.setText(R.string.mobile_comm_common_icon_supportcontra_h5_yes)
            txtHypeLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_contra_no_account, 0,
                    R.drawable.ic_arrow_right_blue, 0)
        } else {
            txtHypeLink.setText(R.string.mobile_comm_common_icon_supportcontra_h5_no)
            txtHypeLink.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_blue, 0)
        }
        txtHypeLink.setOnClickListener {
            TrackUtils.onActionClick("标的详情页", "Contra图标弹层点击进入H5")
            val contraStatus = KernelService.tradeService.contraStatus
            // A null status goes to the info screen, the same as one that is not deposited.
            if (contraStatus != null && contraStatus.isDeposited) {
                Navigations.startInnerBrowser(context, Api.getStockWebUrl("SGP") +
                        "/help/detail/cash-boost-account",
                        false, false
                )
            } else {
                ITradeNavigations.startContraInfoActivity(it.context)
            }
            dismiss()
        }
    }
}
