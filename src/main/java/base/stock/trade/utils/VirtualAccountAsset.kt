/*
 * Shows a yes/no bottom sheet offering to reset the virtual account, found through an
 * AppCompatActivity reached from the given context. If the user answers yes, it sends a reset
 * request for TigerAccountModel's virtual account. A successful result refreshes the auth status,
 * and a failure shows the server's error message as a toast. Nothing is shown when no
 * AppCompatActivity can be found.
 */
package base.stock.trade.utils

import android.content.Context
import android.content.ContextWrapper

import androidx.appcompat.app.AppCompatActivity

import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.network.api.VirtualAccountApi
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.Toasts

import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.account.ResetVirtualAccountRequest
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.commonBottomSheet

class VirtualAccountAsset {

    companion object {

        @JvmStatic
        fun showResetDemoAccountDialog(context: Context) {
            // Walk down the ContextWrapper chain until an AppCompatActivity is found
            val activity: AppCompatActivity = run {
                // Each context in the chain is passed through unwrapTigerContext, the first one
                // included, before it is checked.
                var current: Context? = context.unwrapTigerContext()
                while (current != null) {
                    if (current is AppCompatActivity) {
                        return@run current
                    }
                    // A context that is not a ContextWrapper ends the loop, and run then yields
                    // null.
                    current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                }
                null
            } ?: return
            activity.supportFragmentManager?.let {
                commonBottomSheet {
                    setTitle(R.string.mobile_comm_common_reset_account)
                    setContent(R.string.mobile_comm_common_open_amount)
                    setOnDismissListener {
                        // do nothing
                    }
                    setPositiveButton(R.string.common_yes) {
                        activity.apply {
                            // The request is scheduled against this activity, and the completion
                            // handler looks only at the result t and ignores the second argument.
                            scheduleUIResumed(
                                VirtualAccountApi.resetVirtualAccount(
                                    ResetVirtualAccountRequest(
                                        TigerAccountModel.getVirtualAccount(),
                                        true
                                    )
                                ),
                                this
                            ).whenComplete { t, _ ->
                                if (t.isSuccess) {
                                    AccountStatusModel.refreshAuthStatus()
                                } else {
                                    // When t, its error data or the message is null, the failure
                                    // passes with no toast.
                                    t?.errorData?.errorMessage?.let { msg ->
                                        Toasts.show(msg)
                                    }
                                }
                            }
                        }
                    }
                    // The no button has no action, so it only dismisses the sheet.
                    setNegativeButton(R.string.common_no)
                }.show(it)
            }
        }
    }
}
