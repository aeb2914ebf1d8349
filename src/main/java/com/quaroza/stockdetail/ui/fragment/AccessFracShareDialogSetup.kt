/*
 * Fills in the fractional-share access bottom dialog and decides when the deferred nextAction
 * runs. The instance is applied to the dialog as a function. The positive button opens the
 * fraction-share link in the inner browser for a result. The negative button stops future
 * reminders before trading and runs nextAction. Dismissal runs nextAction again unless
 * ViewUtil.isFastClick() returns true.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs

internal class AccessFracShareDialogSetup(private val nextAction: () -> Unit) :
    (SimpleBottomDialog) -> Unit {

  override fun invoke(dialog: SimpleBottomDialog) {
    dialog.apply {
      title = ResourceUtil.getString(R.string.mobile_comm_common_access_fractional_shares)
      subTitle = ResourceUtil.getString(R.string.mobile_comm_common_fractional_shares_available)
      positiveText = ResourceUtil.getString(R.string.mobile_comm_common_go_access)
      negativeText = ResourceUtil.getString(R.string.mobile_comm_common_do_not_remind_again)
      onPositiveClick {
        ViewUtil.isFastClick()
        Navigations.startInnerBrowserForResult(activity, KernelService.tradeService.fractionShareLink, 5)
        TrackUtils.onActionClick("标的详情页", "sg碎股协议-去开通")
      }
      onNegativeClick {
        ViewUtil.isFastClick()
        // Persisting false here means later trades skip this dialog.
        StockDetailUIPrefs.setNeedRemindAccessFracShareDialogBeforeTrade(false)
        nextAction()
        TrackUtils.onActionClick("标的详情页", "sg碎股协议-不再提示")
      }
      // Continue with the pending action once the dialog goes away
      setOnDismissListener {
        if (ViewUtil.isFastClick().not()) {
          nextAction()
        }
      }
    }
  }
}
