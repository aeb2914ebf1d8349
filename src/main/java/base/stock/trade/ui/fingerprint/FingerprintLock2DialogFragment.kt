/*
 * Adapts the fingerprint unlock dialog for the secondary lock. On start it turns the negative
 * button into a leave action that minimizes the app, swaps in its own message, and blocks
 * cancelling. Success sets the lock state to 1, records the unlock time and finishes the host
 * activity. Failure opens the trade password dialog instead.
 */
package base.stock.trade.ui.fingerprint

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.FingerprintModel
import base.stock.tools.component.ActivityUtil
import base.stock.trade.ui.R

class FingerprintLock2DialogFragment : FingerprintUnlockDialogFragment() {
    override fun onStart() {
        super.onStart()
        // The dialog can be null, and in that case no button, message or completion listener is
        // set up.
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val alertDialog = dialog as AlertDialog
            val mNegativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            mNegativeButton.setText(R.string.common_leave)
            mNegativeButton.setOnClickListener { ActivityUtil.minimizeApp(context) }
            val mAlertMessage = alertDialog.findViewById<TextView>(R.id.message)
            mAlertMessage?.setText(R.string.common_please_verifying_the_existing_touch)
            // Both the fragment flag and the dialog's own flag are cleared, so neither back nor an
            // outside tap dismisses the dialog.
            isCancelable = false
            dialog.setCancelable(false)
            setOnCompleteListener { success ->
                if (success) {
                    TradePrefs.setFingerLock2State(1)
                    FingerprintModel.recordFingerprintUnlockTime()
                    activity?.finish()
                } else {
                    val supportFragmentManager = activity?.supportFragmentManager
                    // The !! throws if the fragment is no longer attached to an activity.
                    showDialog(supportFragmentManager!!, TradePasswordLock2DialogFragment())
                }
            }
        }
    }
}
