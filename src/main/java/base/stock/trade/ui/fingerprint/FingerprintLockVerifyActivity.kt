/*
 * Gates entry behind a fingerprint check, with the six-digit trading password as the fallback. On
 * creation the activity fires a click on its own content view, which opens
 * FingerprintUnlockDialogFragment and attaches its listeners. A successful scan and an accepted
 * password both end in verifySuccess, which records the unlock time, returns RESULT_OK and
 * finishes. A failed scan, or the dialog's password button, opens the password dialog instead. The
 * back key opens the main screen rather than returning to the caller.
 */
package base.stock.trade.ui.fingerprint

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import base.stock.consts.Event
import base.stock.tiger.trade.model.FingerprintModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.FontScaleType
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.SixPasswordDialog
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockActivity

/**
 * Description: 指纹解锁验证界面
 *
 */
class FingerprintLockVerifyActivity : BaseStockActivity(), View.OnClickListener {
    /**
     * Set while the unlock dialog is showing and cleared by its dismiss listener, so a tap reopens
     * it but never stacks a second one.
     */
    var dialogFragment: FingerprintUnlockDialogFragment? = null
    lateinit var userHead: ImageView

    override fun getMaxFontScaleType(): FontScaleType = FontScaleType.Normal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setTitle(R.string.common_verify)

        val contentView = ViewUtil.newInstance(this, R.layout.activity_fingerpint_unlock_verify)
        setContentView(contentView)

        contentView.setOnClickListener(this)
        userHead = findViewById(R.id.image_user_head)
        ICommunityNavigations.loadAndDisplayAvatar(userHead)
        // The synthetic click starts verification at once; the same listener lets the user tap the
        // screen to reopen the dialog after it is dismissed.
        contentView.performClick()
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back is intercepted so the verification screen can't be skipped to reach the
                    // screen underneath; it opens main and then finishes.
                    Navigations.startMain(this@FingerprintLockVerifyActivity, 1)
                    finish()
                }
            })
    }

    override fun isInstallExitSlider() = false

    override fun onClick(v: View?) {
        // With no enrolled fingerprint the screen closes without calling setResult, so the caller
        // receives RESULT_CANCELED.
        if (!FingerprintUtils.hasFingerprint(this)) {
            finish()
            return
        }

        if (dialogFragment != null) {
            return
        }

        // showDialog returns null when the fragment manager's state is already saved; no listeners
        // are attached then, and the next click tries again.
        dialogFragment = FingerprintUnlockDialogFragment.showDialog(
            supportFragmentManager,
            FingerprintUnlockDialogFragment()
        )

        dialogFragment?.apply {
            setOnDismissListener { dialogFragment = null }
            setOnCompleteListener { isSuccess: Boolean ->
                if (isSuccess) {
                    verifySuccess()
                } else {
                    // The dialog reports false both after fingerprint lockout and when its
                    // password button is pressed, so both cases lead here.
                    PasswordDialog().show()
                }
            }
        }
    }

    /**
     * Shared end point of the fingerprint path and the password path; the unlock time is recorded
     * before the activity closes.
     */
    fun verifySuccess() {
        setResult(RESULT_OK)
        FingerprintModel.recordFingerprintUnlockTime()
        finish()
    }

    inner class PasswordDialog : SixPasswordDialog(
        this@FingerprintLockVerifyActivity,
        Event.TRADE_VERIFY_PASSWORD
    ) {
        init {
            content.text = ResourceUtil.getString(R.string.common_please_enter_the_trading_password)
        }

        /**
         * The login request is tagged with this dialog's event, and its outcome arrives through
         * onReceiveIntent.
         */
        override fun onVerify(password: CharArray?) {
            TigerAccountModel.logInTrade(event, password)
        }

        override fun onReceiveIntent(intent: Intent) {
            // Either success flag counts as verified; any other result is left to the base
            // dialog's own handling.
            if (IntentUtil.isSuccessWithoutError(intent) || IntentUtil.getExtraBoolean(intent)) {
                dialog.dismiss()
                verifySuccess()
            } else {
                super.onReceiveIntent(intent)
            }
        }
    }
}
