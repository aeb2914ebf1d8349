/*
 * Turns on fingerprint verification for trading. Confirm first checks that the device supports
 * fingerprints and has one enrolled, and prompts for system settings when none is enrolled. It
 * then opens a trading password dialog. While that dialog shows, a background AsyncTask creates a
 * key pair, and the confirm button stays disabled until the public key has been encoded.
 * Submitting sends that encoded key with the password. On success the fingerprint-enabled
 * preference is set, the show-first flag is cleared and the activity finishes. Dismissing the
 * dialog cancels the key task.
 */
package base.stock.trade.ui.fingerprint

import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.FontScaleType
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.dialogs.SixPasswordDialog
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.BaseStockActivity
import java.security.PublicKey

/**
 * Description: 指纹解锁开启界面
 *
 */
class FingerprintOpenActivity : BaseStockActivity(), View.OnClickListener {

    companion object {
        val TAG = "Fingerprint"
    }

    override fun getMaxFontScaleType(): FontScaleType = FontScaleType.Normal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.common_open_touch_id_verification)
        setContentView(R.layout.activity_fingerpint_open)
        findViewById<View>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
        setNotificationPriority(3)
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btn_confirm) {
            openFingerprint()
        } else if (id == R.id.btn_cancel) {
            finish()
        }
    }

    private fun openFingerprint() {
        if (!hasFingerprint()) {
            return
        }
        Log.d(TAG, "FingerprintOpenActivity hasFigerprint")
        VerifyDialog().show()
    }

    /**
     * Returns true only if the device is supported and has an enrolled fingerprint. Unsupported
     * devices return false silently; supported devices with no enrolled fingerprint show the
     * system settings dialog first.
     */
    private fun hasFingerprint(): Boolean {
        if (!FingerprintUtils.isDeviceSupport(this)) {
            return false
        }
        if (FingerprintUtils.hasFingerprint(this)) {
            return true
        }
        TradeDialogs.showSystemFingerprintSettingDialog(this)
        return false
    }

    inner class VerifyDialog : SixPasswordDialog(
        this@FingerprintOpenActivity,
        Event.AUTH_FINGERPRINT_ON
    ) {
        /**
         * Stays null until the key task delivers a key; while it is null, onVerify sends nothing.
         */
        var publicKey: String? = null
        /**
         * Runs on the main thread through onPostExecute. A null key means creation failed, so the
         * user sees a toast and the dialog closes with confirm still disabled.
         */
        private val task = KeyCreateTask { key ->
            if (key == null) {
                Toasts.show(ResourceUtil.getString(R.string.common_sorry_the_function_is_currently))
                dialog.dismiss()
                return@KeyCreateTask
            }
            publicKey = FingerprintUtils.enCodePublicKey(key)
            ViewUtil.setVisibleOrGone(progressBar, false)
            ViewUtil.setEnabled(positiveButton, true)
        }

        override fun onShow(dialog: DialogInterface) {
            super.onShow(dialog)
            // Confirm is disabled and the progress bar shown until the key callback reverses both,
            // so a password can't be sent before a public key exists.
            ViewUtil.setVisibleOrGone(progressBar, true)
            ViewUtil.setEnabled(positiveButton, false)
            // Key creation runs on the shared thread pool rather than the serial executor, so
            // other queued AsyncTasks can't delay it.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            content.setText(R.string.common_please_enter_the_trading_password)
        }

        override fun onVerify(password: CharArray) {
            publicKey?.apply { AccountKernelModel.openFingerprint(this, password) }
        }

        /**
         * Both preferences are written before finishing, so later screens see fingerprint
         * verification as on and no longer offer it first.
         */
        override fun onEventSuccess() {
            TradePrefs.setFingerprintEnable(true)
            TradePrefs.setFingerprintShowFirst(false)
            this@FingerprintOpenActivity.finish()
        }

        override fun onDismiss() {
            // cancel(false) does not interrupt createKey; it only stops onPostExecute, so the
            // callback never touches a dismissed dialog.
            task.cancel(false)
        }
    }

    /**
     * doInBackground creates the key on a worker thread, and the result is passed to block on the
     * main thread.
     */
    class KeyCreateTask(
        val block: (PublicKey?) -> Unit
    ) : AsyncTask<Void?, Void?, PublicKey?>() {

        override fun doInBackground(vararg params: Void?): PublicKey? {
            return FingerprintUtils.createKey()
        }

        override fun onPostExecute(key: PublicKey?) {
            block.invoke(key)
        }
    }
}
