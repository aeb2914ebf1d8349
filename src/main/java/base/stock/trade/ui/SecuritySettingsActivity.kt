/*
 * Shows a security settings screen with entries for passwords, auto-logout, the security question,
 * two-step management, device management and fingerprint use. Each entry is shown or hidden based
 * on account state, feature flags and device support. onCreate sets the fixed visibility once and
 * sends every click to onClick, which opens a navigation page or, when fingerprint trading is
 * being turned off, a confirmation dialog. Each resume requests user settings and auth status and
 * redraws from cached state, and the receivers registered in onCreateEventHandler redraw again
 * when those replies arrive. onStop sends personal settings back through AccountKernelModel.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.fingerprint.FingerprintUtils
import base.stock.widget.PrefItemView
import base.stock.widget.dialog.CommonDialog

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity

class SecuritySettingsActivity : BaseStockActivity(), View.OnClickListener {

    /**
     * These views are bound by id through lazyFind, and onCreate first touches them only after
     * setContentView has run.
     */
    private val prefItemModifyLogInPassword: PrefItemView by lazyFind(R.id.pref_item_modify_log_in_password)
    private val prefItemModifyTradePassword: PrefItemView by lazyFind(R.id.pref_item_modify_trade_password)
    private val prefAutoLogout: PrefItemView by lazyFind(R.id.pref_item_auto_logout)
    private val prefSecurityQuestion: PrefItemView by lazyFind(R.id.pref_item_security_question)
    private val prefFingerTrade: PrefItemView by lazyFind(R.id.pref_item_finger_trade)
    private val prefFingerUnlock: PrefItemView by lazyFind(R.id.pref_item_finger_unlock)
    private val layoutSecurity: LinearLayout by lazyFind(R.id.layout_security)
    private val twoStepManagement : PrefItemView by lazyFind(R.id.pref_item_2step_management)
    private val deviceManager : PrefItemView by lazyFind(R.id.pref_item_device_manager)

    private val btnBiometricRules: TextView by lazyFind(R.id.text_biometric_rules)
    private val tvSubtitlePrivacyAndSafety: TextView by lazyFind(R.id.tv_subtitle_privacy_and_safety)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setTitle(R.string.common_security_settings)
        setBackEnabled(true)
        setContentView(R.layout.activity_security_settings)

        prefItemModifyLogInPassword.setOnClickListener(this)
        prefItemModifyTradePassword.setOnClickListener(this)
        prefAutoLogout.setOnClickListener(this)
        prefSecurityQuestion.setOnClickListener(this)
        deviceManager.setOnClickListener(this)
        btnBiometricRules.setOnClickListener(this)
        twoStepManagement.setOnClickListener(this)

        // Two-step management shows only when the "SecuritySettingsHide" feature flag reads false;
        // the security question item below also needs that flag.
        twoStepManagement.visibleOrGone(FeaturesConfigModel.isFalse("SecuritySettingsHide"))

        // The security question needs an opened live account and a non-TradeUp service, on top of
        // the feature flag.
        ViewUtil.setVisibleOrGone(
                prefSecurityQuestion,
                TigerAccountModel.isAnyLiveOpened() && !KernelService.getAndroidService().isTradeUp &&
                        FeaturesConfigModel.isFalse("SecuritySettingsHide")
        )
        // Fingerprint items get a listener and become visible only when the device supports
        // fingerprint and a trade password exists; in every other case they keep their layout
        // visibility and get no click handling.
        if (FingerprintUtils.isDeviceSupport(this)) {
            if (TigerAccountModel.isSetTradePassword()) {
                prefFingerTrade.setOnClickListener(this)
                ViewUtil.setVisibleOrGone(prefFingerTrade, true)
                ViewUtil.setVisibleOrGone(findViewById(R.id.pref_item_finger_note), true)

                prefFingerUnlock.setOnClickListener(this)
                ViewUtil.setVisibleOrGone(prefFingerUnlock, true)
                ViewUtil.setVisibleOrGone(findViewById(R.id.pref_item_finger_text_view), true)
                // The biometric rules link also depends on the remote "me_Biometric_rules" switch,
                // so it can stay hidden while the fingerprint items show.
                ViewUtil.setVisibleOrGone(btnBiometricRules, ConfigModel.isShow("me_Biometric_rules"))
            }
        }

        // This runs after the listeners are attached, so in the TU app these items still hold
        // listeners but cannot be tapped while gone.
        if(SDKFeatureConfig.getConfig().isTUApp) {
            prefAutoLogout.gone()
            deviceManager.gone()
            tvSubtitlePrivacyAndSafety.gone()
        }

        // Only account views are drawn here; the fingerprint switch state is set on resume by
        // updateViews.
        updateAccountViews()
    }

    private fun updateViews() {
        // The switch is synced only when visible, so a hidden fingerprint item never reads
        // TradePrefs.
        if (prefFingerTrade.visibility == View.VISIBLE) {
            prefFingerTrade.isChecked = TradePrefs.isFingerprintEnable()
        }
        updateAccountViews()
    }

    private fun updateAccountViews() {
        // The whole security block is hidden while no third-party account is bound.
        ViewUtil.setVisibleOrGone(layoutSecurity, !AccountKernelModel.isNotBindThirdPartyAccount())

        // Trade password editing shows for a deposited account that is not in virtual mode, or for
        // any account that already has a trade password.
        ViewUtil.setVisibleOrGone(
                prefItemModifyTradePassword,
                (KernelService.getTradeService().isDeposit() && !KernelService.getTradeService().isUsingVirtual)
                        || TigerAccountModel.isSetTradePassword()
        )

        // For example, an interval of 15 gives "15" followed by the minute string; 0 or a negative
        // value shows the stay-logged-in text.
        if (KernelPrefs.getAutoLogoutInterval() > 0) {
            prefAutoLogout.setRightText(
                    KernelPrefs.getAutoLogoutInterval().toString() + ResourceUtil.getString(R.string.common_minute_2))
        } else {
            prefAutoLogout.setRightText(ResourceUtil.getString(R.string.common_stay_logged_in))
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()

        // The request is tagged with GET_USER_SETTING_INFO, so its reply reaches the receiver
        // below, which updates the security question text.
        AccountKernelModel.getUserSettingInfo(Event.GET_USER_SETTING_INFO)
        refreshAuthStatus()
        // Views are drawn at once from cached values and drawn again when the events report back.
        updateViews()

    }

    override fun onStop() {
        super.onStop()
        // Settings are pushed each time the screen stops, not only when a value changed.
        AccountKernelModel.updatePersonalSetting()
    }

    private fun refreshAuthStatus() {
        AccountStatusModel.refreshAuthStatus()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // Auth verification replies end the pending progress state through
        // onUpdateAuthStateComplete.
        registerEvent(Event.AUTH_VERIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onUpdateAuthStateComplete(intent)
            }
        })

        registerEvent(Event.TRADE_VERIFY_PASSWORD, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateAccountViews()
            }
        })

        // Both this receiver and the next redraw only when the intent reports success with no
        // error.
        registerEvent(Event.OPEN_ACCOUNT_AVAILABLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    updateAccountViews()
                }
            }
        })

        registerEvent(Event.GET_USER_SETTING_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    updateSecurityQuestion()
                    updateAccountViews()
                }
            }
        })

        registerEvent(Event.AUTH_FINGERPRINT_OFF, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The pref is cleared only on success, but the switch is always resynced, so a
                // failed close flips it back to checked.
                if (IntentUtil.isSuccess(intent)) {
                    TradePrefs.setFingerprintEnable(false)
                }
                prefFingerTrade.isChecked = TradePrefs.isFingerprintEnable()
            }
        })
    }

    private fun updateSecurityQuestion() {
        // The right text reads set or to-be-set from the cached security question flag.
        prefSecurityQuestion.setRightText(
                ResourceUtil.getString(
                        if (AccountKernelModel.hasSetSecurityQuestion()) {
                            R.string.common_setted
                        } else {
                            R.string.common_to_be_set
                        }
                ))
    }

    /**
     * Clicks are routed by view id; ids with no branch are ignored.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.text_biometric_rules) {
            Navigations.startInnerBrowser(context, WebApi.URL_BIOMETRIC_RULES)
        } else if (id == R.id.pref_item_modify_log_in_password) {
            onClickModifyLogInPassword()
        } else if (id == R.id.pref_item_modify_trade_password) {
            onClickModifyTradePassword()
        } else if (id == R.id.pref_item_auto_logout) {
            onClickAutoLogout()
        } else if (id == R.id.pref_item_security_question) {
            onClickSecurityQuestion()
        } else if (id == R.id.pref_item_2step_management) {
            onClickTwoStepManagement()
        } else if (id == R.id.pref_item_finger_trade) {
            onClickFingerprint()
        } else if (id == R.id.pref_item_finger_unlock) {
            onClickFingerUnlock()
        }else if (id == R.id.pref_item_device_manager) {
            onClickDeviceManager()
        }
    }

    private fun onClickFingerUnlock() {
        ITradeNavigations.startFingerprintLockOpenActivity(this)
    }

    private fun onClickFingerprint() {
        // A checked switch starts the enable flow; otherwise the user must confirm before
        // fingerprint trading is turned off.
        if (prefFingerTrade.isChecked) {
            ITradeNavigations.startFingerprintOpenActivity(this)
        } else {
            var tips: String = ResourceUtil.getString(R.string.common_confirm_to_close_touch_id)
            val oKString: String = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
            val cancelString: String = ResourceUtil.getString(R.string.mobile_comm_common_cancel)

            showCloseFingerprintMessage(this, tips, oKString, cancelString)
        }
    }

    private fun showCloseFingerprintMessage(
            activity: Activity, dialogContent: String, positiveBtnString: String,
            negativeBtnString: String) {
        val builder: CommonDialog.Builder = CommonDialog.Builder(
                activity)
        // This reuses the wait layout as plain message content by hiding its progress bar.
        val view = builder.inflate(R.layout.dialog_wait_layout)
        val bar = view.findViewById(R.id.dialog_progress) as ProgressBar
        val contentText = view.findViewById(R.id.text_dialog_content) as TextView

        ViewUtil.setVisibleOrGone(bar, false)
        contentText.setText(dialogContent)

        builder.setNegativeButton(negativeBtnString, null)
        builder.setCustomContent(view)
        // Confirming starts the close request and shows a progress bar, which
        // onUpdateAuthStateComplete hides.
        builder.setPositiveButton(positiveBtnString) { dialogInterface, i ->
            AccountKernelModel.closeFingerprint()
            showProgressBar()
        }
        val dialog = builder.build()
        // Any dismissal resets the switch from TradePrefs, so cancelling restores checked. After
        // confirming, the switch shows the stored value until AUTH_FINGERPRINT_OFF clears it.
        dialog.setOnDismissListener {
            prefFingerTrade.isChecked = TradePrefs.isFingerprintEnable()
        }
        ViewUtil.showDialog(dialog)
    }

    private fun onClickAutoLogout() {
        Navigations.startAutoLogoutPage(context)
    }

    private fun onClickSecurityQuestion() {
        // The reset or set page is chosen from the cached flag, which GET_USER_SETTING_INFO
        // refreshes on each resume.
        if (AccountKernelModel.hasSetSecurityQuestion()) {
            Navigations.startInnerBrowser(context, WebApi.URL_RESET_SECURITY_QUESTION)
        } else {
            Navigations.startInnerBrowser(context, WebApi.URL_SET_SECURITY_QUESTION)
        }
    }

    private fun onClickTwoStepManagement() {
        Navigations.startTwoStepSettingPage(this)
    }

    private fun onClickModifyLogInPassword() {
        Navigations.startModifyLoginPasswordPage(this)
    }

    private fun onClickModifyTradePassword() {
        // An account without a trade password goes to the create flow; otherwise it opens the
        // modify page.
        if (TigerAccountModel.needSetTradePassword()) {
            ITradeNavigations.startCreateTradePassword(this)
        } else {
            Navigations.startModifyTradePasswordPage(this)
        }
    }

    private fun onUpdateAuthStateComplete(intent: Intent) {
        // The progress bar is hidden even when verification fails, so a failed reply never leaves
        // it showing.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            updateViews()
        }
        hideProgressBar()
    }

    private fun onClickDeviceManager() {
        Navigations.startDeviceManager(context)
    }
}
