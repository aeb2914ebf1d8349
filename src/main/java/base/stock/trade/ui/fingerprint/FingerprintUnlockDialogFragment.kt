/*
 * Runs fingerprint authentication inside a dialog with a limited number of retries. onCreateDialog
 * builds the AlertDialog and a FingerprintAuthentication that reports back to this fragment, and
 * onResume and onPause start and stop scanning. A match reports true and dismisses the dialog.
 * Each failed scan uses up one retry and reveals the password button. Exhausted retries or an
 * authentication error show a failure message and post this Runnable, which reports false and
 * dismisses after five seconds. The password button reports false at once. showDialog keeps at
 * most one fragment under TAG.
 */
package base.stock.trade.ui.fingerprint

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.fingerprint.FingerprintUtils.FingerprintAuthentication
import base.stock.trade.ui.fingerprint.FingerprintUtils.OnAuthenticationListener

/**
 * Description: FingerprintUnlockDialogFragment
 *
 */

open class FingerprintUnlockDialogFragment : AppCompatDialogFragment(), OnAuthenticationListener<Void?>, Runnable {
    companion object {
        const val TAG = "FingerprintUnlockDialogFragment"

        @JvmStatic
        fun <T : AppCompatDialogFragment> showDialog(
            manager: FragmentManager,
            fragment: T
        ): T? {
            // Showing after the state is saved would commit a fragment transaction illegally, so
            // nothing is shown and the caller gets null.
            if (manager.isStateSaved) {
                return null
            }
            // If a fragment of the same class is already showing, it is reused and the new
            // instance is never shown. If the fragment under TAG has a different class, it is
            // dismissed and replaced.
            manager.findFragmentByTag(TAG)?.let {
                return if (it.javaClass == fragment.javaClass) {
                    it as? T
                } else {
                    (manager.findFragmentByTag(TAG) as AppCompatDialogFragment).dismissAllowingStateLoss()
                    fragment.show(manager, TAG)
                    fragment
                }
            } ?: fragment.show(manager, TAG)
            return fragment
        }
    }

    private lateinit var dialog: AlertDialog
    private lateinit var messageView: TextView
    private lateinit var statusView: TextView
    private lateinit var positiveButton: Button
    private lateinit var handler: Handler
    private lateinit var authentication: FingerprintAuthentication
    private var onCompleteListener: ((Boolean) -> Unit)? = null
    private var onDismissListener: ((Boolean) -> Unit)? = null
    /**
     * Counts retries left after a failed scan. The first three failures bring it from 3 to 0; the
     * fourth makes retry return false, and onRetry moves to lockout.
     */
    private var remainRetry = 3
    private var isSuccess = false
    private var isError = false

    fun setOnCompleteListener(listener: (Boolean) -> Unit) {
        this.onCompleteListener = listener
    }

    fun setOnDismissListener(listener: (Boolean) -> Unit) {
        this.onDismissListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_fingerprint_dialog, null)
        messageView = contentView.findViewById(R.id.message)
        statusView = contentView.findViewById(R.id.status)
        messageView.setText(ResourceUtil.getString(R.string.common_please_verify_the_existing_touch))
        val builder = AlertDialog.Builder(requireActivity())
        builder.setNegativeButton(R.string.mobile_comm_common_cancel, null)
        // AlertDialog closes itself after a button click, so onDismiss runs after this failure
        // report.
        builder.setPositiveButton(R.string.common_verify_trading_password) { _: DialogInterface?, _: Int ->
            notifyComplete(false)
        }
        dialog = builder.setView(contentView).create()
        // Created on the thread that builds the dialog, which is the main thread here; it runs the
        // delayed auto-failure.
        handler = Handler()
        authentication = FingerprintAuthentication(requireActivity(), this)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The button can only be fetched after super.onStart, because the dialog's buttons exist
        // only once it has been shown.
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        ViewUtil.setVisibleOrGone(positiveButton, false)
    }

    override fun onResume() {
        super.onResume()
        // Once remainRetry is 0, coming back to the foreground does not restart scanning.
        if (remainRetry <= 0) {
            return
        }
        authentication.resume()
    }

    override fun onPause() {
        super.onPause()
        authentication.pause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Removes the pending five-second auto-failure, so it can't report again after the dialog
        // is gone.
        handler.removeCallbacks(this)
        // Passes the last value given to notifyComplete, which stays false if the user simply
        // cancels.
        onDismissListener?.invoke(isSuccess)
    }

    override fun onSuccess(data: Void?) {
        // Reports before dismissing, so isSuccess is already true when onDismiss passes it to the
        // dismiss listener.
        notifyComplete(true)
        dismissAllowingStateLoss()
    }

    override fun onError() {
        val errorMessage =
            getString(R.string.common_too_many_fingerprint_verification_failure)
        setError(errorMessage)
    }

    override fun onRetry() {
        if (!retry()) {
            authentication.pause()
            val errorMessage =
                getString(R.string.common_too_many_fingerprint_verification_failure)
            setError(errorMessage)
        }
    }

    protected fun notifyComplete(isSuccess: Boolean) {
        this.isSuccess = isSuccess
        onCompleteListener?.invoke(isSuccess)
    }

    /**
     * The isError flag makes the lockout run only once, so an error and an exhausted retry can't
     * post the runnable twice.
     */
    private fun setError(message: String?) {
        if (isError) {
            return
        }
        isError = true
        ViewUtil.setVisibleOrGone(positiveButton, true)
        messageView.text = message
        statusView.setText(R.string.common_fingerprint_verification_failed_please_use)
        handler.postDelayed(this, 5000)
        // Setting remainRetry to zero stops onResume from restarting scanning after lockout.
        remainRetry = 0
    }

    private fun retry(): Boolean {
        return if (remainRetry > 0) {
            remainRetry -= 1
            ViewUtil.setVisibleOrGone(positiveButton, true)
            messageView.setText(R.string.common_fingerprint_login_failed_please_try)
            true
        } else {
            false
        }
    }

    /**
     * Posted by setError; when it fires it reports failure so the host switches to the password,
     * then dismisses.
     */
    override fun run() {
        notifyComplete(false)
        dismissAllowingStateLoss()
    }
}
