/*
 * Shows and edits when two-step verification asks for a code: at sign-in, at trade, or both. On
 * each resume it requests the OTP status, and the AUTH_OTP_STATUS receiver turns the reply into
 * the position bit mask and tradeupOpen. updatePosition then redraws the switches, the state text
 * and the location panel from those values. Changing a switch opens VerifyOtpCodeDialog, which
 * sends the new mask with the entered code and redraws when it succeeds or is dismissed. The main
 * toggle either starts enabling (after an account check) or asks to confirm turning verification
 * off.
 */
package com.quaroza.stock.ui.user.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.SixPasswordDialog
import base.stock.widget.PrefItemView
import base.stock.widget.dialog.CommonDialog
import com.google.gson.JsonObject
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.IntentValueHolder
import java.lang.reflect.Proxy

class TwoStepSettingsActivity : BaseStockActivity(), View.OnClickListener {

    /**
     * These views are looked up lazily, so they can only be used after setContentView has run in
     * onCreate.
     */
    private val prefSignIn: PrefItemView by lazyFind(R.id.pref_item_signin)
    private val prefTrade: PrefItemView by lazyFind(R.id.pref_item_trade)
    private val prefState: PrefItemView by lazyFind(R.id.pref_item_2step_state)
    private val perfOnOff: PrefItemView by lazyFind(R.id.pref_item_2step_open)
    private val locationPanel: View by lazyFind(R.id.location_panel)

    // Bit flags: 1 = verify on sign in, 2 = verify on trade
    var position: Int = 0
    /**
     * Read from the launching intent; when true, back only finishes this screen and clears the
     * flag.
     */
    var isFromTokenApp: Boolean = false
    /**
     * Set true only when the status reply has status 1 and the service reports isTradeUp; it then
     * keeps the screen in its enabled state even with a mask of 0.
     */
    private var tradeupOpen = false

    /**
     * Also called from onNewIntent, so relaunching a running instance refreshes the flag; a null
     * intent keeps the old value.
     */
    private fun getExtras(intent: Intent?) {
        if (intent == null) return
        isFromTokenApp = intent.getBooleanExtra(EXTRA_FROM_TOKEN_APP, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.common_step_verification_mgmt)
        setContentView(R.layout.activity_two_step_settings)
        getExtras(intent)

        prefSignIn.setOnClickListener(this)
        prefTrade.setOnClickListener(this)
        perfOnOff.setOnClickListener(this)
        findViewById<View>(R.id.pref_item_relink).setOnClickListener(this)
        // Draw the off state until the first status reply arrives.
        updatePosition(0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getExtras(intent)
    }

    /**
     * Runs on every resume, so changes made in the open or close screens show on return; the
     * AUTH_OTP_STATUS receiver hides the loading dialog.
     */
    override fun loadDataOnResume() {
        AccountKernelModel.getOtpStatus()
        showLoadingDialog(R.string.common_loading)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        this.registerEvent(
            Event.AUTH_OTP_STATUS,
            object : BroadcastReceiver() {
                override fun onReceive(
                    context: Context,
                    intent: Intent
                ) {
                    hideLoadingDialog()
                    // On a failed reply the dialog still closes, but the switches keep their last
                    // drawn state.
                    if (!IntentUtil.isSuccess(intent)) return
                    val result = IntentUtil.extractMsg(intent)
                    // Starts at 0, so a status other than 1 shows everything off; signin 1 and
                    // trade 1 give 1 or 2 = 3.
                    var position = 0
                    try {
                        val data: JsonObject =
                            GsonHelper.getAsJsonObject(result, "data")
                        if (data["status"].getAsInt() != 1) {
                            tradeupOpen = false
                        } else {
                            val verify =
                                data.getAsJsonObject("verify")
                            if (verify.get("signin").asInt == 1) {
                                position = 1
                            }
                            if (verify.get("trade").asInt == 1) {
                                position = position or 2
                            }
                            if (KernelService.getAndroidService().isTradeUp) {
                                tradeupOpen = true
                            }
                        }
                    } catch (e: Exception) {
                    } finally {
                        updatePosition(position)
                    }
                }
            })
    }

    /**
     * Bit 1 drives the sign-in switch and bit 2 the trade switch. The off branch is chosen when
     * the mask is 0, unless isTradeUp and tradeupOpen are both true. Example: mask 0 with both
     * true still shows enabled, with both switches unchecked.
     */
    private fun updatePosition(position: Int) {
        this.position = position
        prefSignIn.setChecked(position and 1 != 0)
        prefTrade.setChecked(position and 2 != 0)
        if (position == 0 && (!KernelService.getAndroidService().isTradeUp || !tradeupOpen)) {
            prefSignIn.setEnabled(false)
            prefTrade.setEnabled(false)
            prefState.setRightText(R.string.common_turn_off)
            perfOnOff.setTitle(R.string.common_enable_step_verification_1)
            ViewUtil.setVisibleOrGone(locationPanel, false)
        } else {
            prefState.setRightText(R.string.common_enabled)
            prefSignIn.setEnabled(true)
            prefTrade.setEnabled(true)
            perfOnOff.setTitle(R.string.common_turn_off_step_verification)
            ViewUtil.setVisibleOrGone(locationPanel, true)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pref_item_signin, R.id.pref_item_trade -> changePosition()

            // Same condition as the off branch of updatePosition, so this button starts enabling
            // exactly when the screen shows off, and otherwise asks to turn off.
            R.id.pref_item_2step_open -> {
                if (position == 0
                    && !(KernelService.getAndroidService().isTradeUp && tradeupOpen)
                ) {
                    if (checkAccount()) startActivity(
                        Intent(
                            this,
                            TwoStepOpenActivity::class.java
                        )
                    )
                } else {
                    showCloseDialog()
                }
            }

            // The restore or relink flow depends on the isTradeUp variant.
            R.id.pref_item_relink -> if (KernelService.getAndroidService().isTradeUp) {
                ITradeUPNavigations.openTwoStepVerificationRestoreActivity(this)
            } else {
                Navigations.startReassociateTigerKey(
                    this
                )
            }
        }
    }

    /**
     * The confirm button opens the native close screen in the isTradeUp variant, and the web close
     * page otherwise; both buttons are tracked.
     */
    private fun showCloseDialog() {
        TrackUtils.onPageView("\u5173\u95ed\u4e24\u6b65\u9a8c\u8bc1\u9875")
        CommonDialog.Builder(this)
            .setTitle(R.string.common_turn_off_step_verification)
            .setContent(R.string.common_after_disabling_step_verification_your)
            .setNegativeButton(
                R.string.mobile_comm_common_cancel
            ) { _, _ ->
                TrackUtils.onActionClick("\u5173\u95ed\u4e24\u6b65\u9a8c\u8bc1\u9875", "\u53d6\u6d88\u6309\u94ae")
            }
            .setPositiveButton(
                R.string.common_ok_4
            ) { _, _ ->
                if (KernelService.getAndroidService().isTradeUp) {
                    startActivity(
                        Intent(
                            this@TwoStepSettingsActivity,
                            TwoStepCloseActivity::class.java
                        )
                    )
                } else {
                    Navigations.startInnerBrowser(this, WebApi.URL_CLOSE_TWO_STEP)
                }
                TrackUtils.onActionClick("\u5173\u95ed\u4e24\u6b65\u9a8c\u8bc1\u9875", "\u786e\u8ba4\u6309\u94ae")
            }
            .show()
    }

    /**
     * Builds the requested mask from the switches' current checked states. At least one must stay
     * on; otherwise a message is shown, and dismissing it redraws from the saved position.
     */
    private fun changePosition() {
        if (!prefSignIn.isChecked() && !prefTrade.isChecked()) {
            MessageDialogs.showMessage(
                this,
                0,
                R.string.common_sv_need_to_be_enabled,
                R.string.mobile_comm_common_confirm,
                null
            ).setOnDismissListener {
                updatePosition(
                    position
                )
            }
            return
        }

        // Example: sign-in checked and trade unchecked gives 1; both checked gives 3.
        var position = if (prefSignIn.isChecked()) 1 else 0
        position =
            if (prefTrade.isChecked()) position or 2 else position
        // The saved position is not changed here; it changes only when the dialog reports success.
        VerifyOtpCodeDialog(position).show()
    }

    /**
     * Code dialog bound to the AUTH_OTP_POSITION event. onVerify sends the requested mask together
     * with the entered characters, and success commits that mask through updatePosition.
     */
    inner class VerifyOtpCodeDialog(var requirePosition: Int) : SixPasswordDialog(
        this@TwoStepSettingsActivity, Event.AUTH_OTP_POSITION
    ) {

        override fun onVerify(charArray: CharArray) {
            AccountKernelModel.setOtpPosition(requirePosition, charArray)
        }

        override fun onEventSuccess() {
            updatePosition(requirePosition)
        }

        /**
         * Uses the activity's saved position. After a success this equals requirePosition;
         * otherwise it reverts the switch the user changed.
         */
        override fun onDismiss() {
            updatePosition(this@TwoStepSettingsActivity.position)
        }
    }

    override fun onBackPressed() {
        if (isFromTokenApp) {
            finish()
            isFromTokenApp = false
            return
        }
        super.onBackPressed()
    }

    /**
     * Enabling needs at least one live account. Without one, this shows a dialog whose button
     * opens account opening unless account permission is limited. It then returns false, so no
     * screen is started.
     */
    private fun checkAccount(): Boolean {
        if (!KernelService.getTradeService().isAnyLiveOpened) {
            val context = this
            MessageDialogs.showMessage(
                context, 0, R.string.common_you_cannot_enable_step_verification_1,
                R.string.common_open_account_1,
                DialogInterface.OnClickListener { dialog, w ->
                    if (!KernelService.getAccountService()
                            .isAccountPermissionLimited(context)
                    ) {
                        Navigations.startOpenAccount(context)
                    }
                    dialog.dismiss()
                })
            return false
        }
        return true
    }

    companion object {
        private const val EXTRA_FROM_TOKEN_APP = "fromTokenApp"

        @JvmStatic
        fun startCloseActivity(context: Context, linkCode: String?) {
            val intent = Intent(context, TwoStepCloseActivity::class.java)
            val holder = IntentValueHolder(intent)
            val handler = ArgumentsHandler(holder)
            val fields = Proxy.newProxyInstance(
                TwoStepCloseActivityExtra::class.java.classLoader,
                arrayOf(TwoStepCloseActivityExtra::class.java), handler
            ) as TwoStepCloseActivityExtra
            with(fields) {
                fields.extraLinkCode = linkCode
            }
            Navigations.startActivity(context, intent)
        }
    }
}
