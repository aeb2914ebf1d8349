/*
 * Configures a bottom dialog offering access to fractional shares. It sets the title, subtitle and
 * positive-button text from string resources, and a positive click opens the trade service's
 * fractional-share link in the in-app browser.
 */
package base.stock.trade.ui

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations

typealias FracShareTTTipsSetup = (SimpleBottomDialog) -> Unit

val FracShareTipsTTSetup: FracShareTTTipsSetup = { dialog ->
    dialog.setTitle(
        ResourceUtil.getString(
            R.string.mobile_comm_common_access_fractional_shares
        )
    )
    dialog.setSubTitle(
        ResourceUtil.getString(
            R.string.mobile_comm_common_fractional_shares_available,
        )
    )
    dialog.setPositiveText(
        ResourceUtil.getString(
            R.string.mobile_comm_common_go_access
        )
    )
    dialog.onPositiveClick {
        // Returns early when ViewUtil reports a fast repeat click, so that tap opens nothing.
        if (ViewUtil.isFastClick(false)) {
            return@onPositiveClick
        }
        // Navigation is skipped when the dialog has no activity attached.
        dialog.activity?.let {
            Navigations.startInnerBrowser(
                it,
                KernelService.getTradeService().fractionShareLink,
                false,
                false
            )
        }
    }
}
