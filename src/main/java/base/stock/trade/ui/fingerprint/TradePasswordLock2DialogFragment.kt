/*
 * Shows a trade password prompt that cannot be cancelled and must be passed before the host
 * activity may continue. The static entry point replaces any dialog already shown under the same
 * tag. onCreateDialog wraps a SixPasswordDialog whose verify step hands the password to
 * TigerAccountModel.logInTrade. Its result callback either records the unlock and finishes the
 * activity, or, after repeated failures, finishes it and logs the account out.
 */
package base.stock.trade.ui.fingerprint

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.FingerprintModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.component.ActivityUtil
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.SixPasswordDialog
import com.quaroza.kernel.oauth.AccountKernelModel

class TradePasswordLock2DialogFragment : AppCompatDialogFragment() {
    var maxRetry = 5

    companion object {
        @JvmStatic
        fun showDialog(manager: FragmentManager) {
            // Showing a fragment after the manager has saved its state throws, so the call is
            // dropped instead.
            if (manager.isStateSaved) return
            // Any dialog already using this tag is dismissed first, so only one prompt is on
            // screen.
            if (manager.findFragmentByTag("FingerprintUnlockDialogFragment") != null) {
                (manager.findFragmentByTag("FingerprintUnlockDialogFragment") as AppCompatDialogFragment).dismissAllowingStateLoss()
            }
            TradePasswordLock2DialogFragment().show(manager, "FingerprintUnlockDialogFragment")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = object : SixPasswordDialog(requireContext(), Event.TRADE_VERIFY_PASSWORD) {
            init {
                content.text = ResourceUtil.getString(R.string.common_please_enter_the_trading_password)
                // The negative button sends the app to the background instead of closing the
                // prompt.
                dialog.buttons.negativeButton.also {
                    it.setText(R.string.common_leave)
                    it.setOnClickListener {
                        ActivityUtil.minimizeApp(context)
                    }
                }

                isCancelable = false
                dialog.setCancelable(false)

            }

            override fun onVerify(password: CharArray) {
                TigerAccountModel.logInTrade(event, password)
            }

            override fun onReceiveIntent(intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent) || IntentUtil.getExtraBoolean(intent)) {
                    // Either success signal sets lock state 1 and stores the unlock time before
                    // the host activity closes.
                    TradePrefs.setFingerLock2State(1)
                    FingerprintModel.recordFingerprintUnlockTime()
                    activity?.finish()
                } else {
                    // Once the retries are used up, close the screen and log the account out
                    if (maxRetry-- > 0) super.onReceiveIntent(intent) else {
                        activity?.finish()
                        AccountKernelModel.logOut()
                    }
                }
            }

            override fun onDismiss() {
                super.onDismiss()
                // Dismissing the prompt by any path also closes the host activity.
                activity?.finish()
            }
        }
        return d.dialog
    }

}
