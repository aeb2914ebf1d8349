/*
 * Configures a bottom dialog announcing fractional-share trading, with a done-labelled positive
 * button. Its subtitle text gets a clickable link through ViewUtil.addLink, and tapping that link
 * opens a common agreement page in the in-app browser.
 */
package base.stock.trade.ui

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations

typealias FracShareTradeUpTipsSetup = (SimpleBottomDialog) -> Unit

val FracShareTipsTradeUpSetup: FracShareTradeUpTipsSetup = { dialog ->

    dialog.setTitle(ResourceUtil.getString(R.string.mobile_comm_tup_fractional_share_notification))
    dialog.setSubTitle(
        ViewUtil.addLink(
            ResourceUtil.getString(R.string.mobile_comm_tup_fractional_share_notification_content),
            ResourceUtil.getString(R.string.mobile_comm_common_click_here_link)
        ) { view, url ->
            dialog.activity?.let {
                // The handler opens this fixed agreement page only while the dialog is attached to
                // an activity.
                Navigations.startInnerBrowser(
                    it,
                    WebApi.getCommonAgreementUrl("202"),
                    false,
                    false
                )
            }
        })
    dialog.setPositiveText(ResourceUtil.getString(R.string.common_done))
}
