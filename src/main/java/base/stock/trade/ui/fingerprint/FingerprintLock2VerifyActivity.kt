/*
 * This activity hosts the fingerprint lock dialog over a themed background. Its companion holds
 * static helpers that track whether a sensitive page is open and decide when to ask for
 * verification again. enterSensitivePage sets the sensitive flag, marks the window secure and
 * updates a persisted lock state. enterBackground saves a timestamp, and enterForeground compares
 * the time elapsed since then with the configured lock duration. When verification is due,
 * startVerify launches this activity on top of the currently active activity.
 */
package base.stock.trade.ui.fingerprint

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.FingerprintModel
import base.stock.tools.FontScaleType
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.component.ActivityUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.BaseStockActivity

class FingerprintLock2VerifyActivity : BaseStockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorFromTheme(getContext(), R.attr.itemBgColor)))
        setTranslucentActionBar()
        enableTranslucentStatusAndNotPadding()
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back to this activity shows the dialog again.
        FingerprintUnlockDialogFragment.showDialog(supportFragmentManager, FingerprintLock2DialogFragment())
    }

    /**
     * Back does not close the lock screen; it only moves the app to the background.
     */
    override fun onBackPressed() {
        ActivityUtil.minimizeApp(this)
    }

    override fun isInstallExitSlider(): Boolean {
        return false
    }

    override fun getMaxFontScaleType() = FontScaleType.Normal

    companion object {
        val TAG: String = "FingerPrintLockView"

        @JvmStatic
        fun startVerify(activity: Activity) {
            // This guard stops a second copy of the lock screen from being launched on top of
            // itself.
            if (activity is FingerprintLock2VerifyActivity) {
                return
            }
            activity.startActivity(Intent(activity, FingerprintLock2VerifyActivity::class.java))
        }

        /**  二次锁屏功能 */

        @JvmStatic
        fun enterSensitivePage(activity: AppCompatActivity) {
            // When the lock is disabled, none of the following happens: no flag, no secure window
            // and no lifecycle observer.
            if (!TradePrefs.isFingerprintLockEnable()) return

            Volatiles.setIsSensitive(true)
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            var needCheck: Boolean = false
            // A nonzero state on entry means the page must verify on its first resume. A zero
            // state is set to 1, so the page opens without checking.
            if (TradePrefs.getFingerLock2State() != 0) {
                needCheck = true
            } else {
                TradePrefs.setFingerLock2State(1)
            }
            // needCheck is captured by the observer and cleared on first use, so only the first
            // ON_RESUME can verify. Destroying the activity calls leaveSensitivePage.
            activity.addLifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    if (needCheck) {
                        needCheck = false;
                        verifyResumedFromBackground(activity)
                    }
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    leaveSensitivePage()
                }
            }
        }

        @JvmStatic
        fun leaveSensitivePage() {
            // State 2 leaves both the sensitive flag and the state in place. Any other state
            // resets them to false and 0.
            if (TradePrefs.getFingerLock2State() != 2) {
                Volatiles.setIsSensitive(false)
                TradePrefs.setFingerLock2State(0)
            }
        }

        @JvmStatic
        fun enterBackground(context: Context) {
            // The background time is saved only in state 1. In state 2 verification does not
            // depend on it.
            if (Volatiles.isSensitive() && TradePrefs.getFingerLock2State() == 1) {
                TradePrefs.setLastLockForBackGroundTime(System.currentTimeMillis())
            }
        }

        @JvmStatic
        fun enterForeground(context: Context) {
            // Verification is skipped when no sensitive page is marked or the state is 0.
            if (Volatiles.isSensitive() && TradePrefs.getFingerLock2State() != 0) {
                verifyResumedFromBackground(context)
            }
        }

        @JvmStatic
        fun verifyResumedFromBackground(context: Context) {
            if (!TradePrefs.isFingerprintLockEnable()) {
                return
            }
            // State 2 goes straight to the lock screen without checking the elapsed time.
            if (TradePrefs.getFingerLock2State() == 2) {
                //direct to show verify page
                val activity: Activity? = KernelService.getAndroidService().activatedActivity?.get()
                if (activity != null) {
                    startVerify(activity)
                }
            } else {
                val now: Long = System.currentTimeMillis()
                val lastCheckedTime: Long = TradePrefs.getLastLockForBackGroundTime()
                // The condition now < lastCheckedTime catches a clock that has moved backwards. As
                // an example, if duration times unit is 300000 and the app went to the background
                // at 1000000, returning at 1200000 skips verification, while returning at 1300000
                // triggers it.
                if (now < lastCheckedTime || now >= (lastCheckedTime + TradePrefs.getFingerLockDuration() * FingerprintModel.getDurationTimeUnit())) {
                    val activity: Activity? = KernelService.getAndroidService().activatedActivity?.get()
                    if (activity != null) {
                        startVerify(activity)
                    }
                }
            }
        }
    }
}
