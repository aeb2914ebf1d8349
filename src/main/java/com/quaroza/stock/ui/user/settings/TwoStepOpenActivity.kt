/*
 * Walks the user through turning on one-time-password two-step verification as a sequence of four
 * panels, with only one shown at a time. The password entered on the verify panel is sent to the
 * server, which returns a name, uuid and secret key. The next step hands these to an authenticator
 * app. The code then typed into the grid is sent to turn the feature on, and the result comes back
 * as a broadcast event that shows the success panel and draws a QR code of the same secret.
 * currentPanel decides what onResume, onNewIntent and showPanel do, and a single delayed Runnable
 * is tracked so that pausing can cancel it.
 */
package com.quaroza.stock.ui.user.settings

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.ImageUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.RightVisiblePwdEditText
import com.dtr.zxing.utils.QRCodeUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthGenkeyRequest
import com.quaroza.kernel.oauth.UniversalOauthModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.gridpwd.GridPasswordView

class TwoStepOpenActivity : BaseStockActivity(), View.OnClickListener {
    private val pageName = "开启两步验证页"
    private lateinit var panelVerify: View
    private lateinit var panelFirst: View
    private lateinit var panelSecond: View
    private lateinit var panelSuccess: View
    /**
     * Null until onCreate calls showPanel(panelVerify); it is compared by identity, not equality,
     * to pick behaviour.
     */
    private var currentPanel: View? = null

    private lateinit var passwordEdit: RightVisiblePwdEditText
    private lateinit var confirmVerify: Button
    private lateinit var tokenGrid: GridPasswordView
    private lateinit var qrView: ImageView

    /**
     * key, name and uuid are set only by a successful getSecretKey response with status 0, and are
     * read by the first_confirm click and by showQrCode.
     */
    private var key: String? = null
    private var name: String? = null
    private var uuid: String? = null
    /**
     * Non-null while a save is running; cleared in onPostExecute.
     */
    private var imageStoreTask: PhotoSaveTask? = null

    /**
     * Holds the download prompt while it is open, so at most one prompt is shown at a time.
     */
    private var currentDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.common_enable_step_verification_1)
        setContentView(R.layout.activity_two_step_open)
        panelVerify = findViewById(R.id.panel_verify)
        panelFirst = findViewById(R.id.panel_first)
        panelSecond = findViewById(R.id.panel_second)
        panelSuccess = findViewById(R.id.panel_success)

        findViewById<View>(R.id.first_confirm).setOnClickListener(this)
        confirmVerify = findViewById(R.id.verify_confirm)
        confirmVerify.setOnClickListener(this)
        qrView = findViewById(R.id.qr_code)
        findViewById<View>(R.id.success_confirm).setOnClickListener(this)
        findViewById<View>(R.id.open_authenticator).setOnClickListener(this)
        findViewById<View>(R.id.save_qr).setOnClickListener(this)
        initPasswordEdit()
        initTokenGrid()
        showPanel(panelVerify)
    }

    private fun initPasswordEdit() {
        passwordEdit = findViewById(R.id.login_password)
        // The keyboard's next action submits the same way the confirm button does; returning false
        // keeps the editor's default handling.
        passwordEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                getSecretKey()
            }
            false
        }
        passwordEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Confirm stays enabled only while the field has text, so deleting the last
                // character disables it.
                confirmVerify.isEnabled = s.toString().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initTokenGrid() {
        tokenGrid = findViewById(R.id.otp_password)
        tokenGrid.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener {
            override fun onChanged(password: CharArray) {
            }

            override fun onMaxLength(password: CharArray) {
            }
        })
        // Submits as soon as the grid is full, with no separate button.
        tokenGrid.setOnCompleteInputListener { setOtpTurnOn() }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.verify_confirm -> {
                getSecretKey()
            }
            R.id.first_confirm -> {
                // The non-null assertions require that getSecretKey has already filled name, uuid
                // and key.
                Navigations.startAppForAssociateToken(this, name!!, uuid!!, key!!)
                showPanel(panelSecond)
            }
            R.id.success_confirm -> finish()
            R.id.open_authenticator -> {
                TrackUtils.onActionClick(pageName, "打开T令牌查看密码")
                // When startTokenApp returns false, the account service's check runs instead.
                if (!Navigations.startTokenApp(this)) {
                    KernelService.getAccountService().checkTokenApp(this)
                }
            }
            R.id.save_qr -> saveQrCode()
            else -> {
            }
        }
    }

    /**
     * Holds the most recently posted delayed task, so onPause can cancel it and onResume can
     * repost it.
     */
    private var runable: Runnable? = null
    private fun postDelay(runable: Runnable) {
        // The wrapper clears the field once it has run, so a finished task is not reposted.
        val task = Runnable {
            runable.run()
            this.runable = null
        }
        this.runable = task
        // Posted on panelSuccess whatever panel is visible; the view only serves as the handler
        // for the 500 ms delay.
        panelSuccess.postDelayed(task, 500)
    }

    override fun onResume() {
        super.onResume()
        // Returning to the second panel, for example from the authenticator app, taps the grid and
        // asks it to check the clipboard after 500 ms.
        if (currentPanel === panelSecond) {
            postDelay {
                tokenGrid.performClick()
                tokenGrid.checkClipboard(false)
            }
        } else if (currentPanel === panelVerify) {
            // A pending keyboard-focus task is pushed back another 500 ms from the moment of
            // resuming.
            runable?.let {
                panelSuccess.removeCallbacks(it)
                panelSuccess.postDelayed(it, 500)
            }
            KernelService.getAccountService().checkTokenApp(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending task while paused but keeps the field, so onResume can post it
        // again.
        if (runable != null) {
            panelSuccess.removeCallbacks(runable)
        }
    }

    private fun showPanel(panel: View) {
        // Showing the current panel again does nothing, which stops a second keyboard task from
        // being posted.
        if (currentPanel === panel) {
            return
        }
        ViewUtil.setVisibleOrGone(panel, true)
        ViewUtil.setVisibleOrGone(currentPanel, false)
        currentPanel = panel
        // Only the verify panel takes typed text; its keyboard is raised through postDelay so that
        // a pause can cancel it.
        if (panelVerify === panel) {
            postDelay {
                ViewUtil.showKeyboardAndFocusEdit(
                    this@TwoStepOpenActivity,
                    passwordEdit
                )
            }
        } else {
            ViewUtil.hideKeyboard(passwordEdit)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent on any panel other than the second acts like pressing back; on the second
        // panel it is ignored, keeping the user at code entry.
        if (currentPanel !== panelSecond) {
            onBackPressed()
        }
    }

    // 未安装T令牌时提示下载
    private fun checkTokenApp() {
        // Returns early if a prompt is already open, or if the version check returns above 0; an
        // empty download URL gives a toast instead of the prompt.
        if (currentDialog != null) {
            return
        }
        if (AndroidUtil.getTigerSecurityVersion() > 0) {
            return
        }
        if (TextUtils.isEmpty(Api.BASE_TOKEN_APP_URL)) {
            Toasts.show(R.string.common_service_is_not_available_please)
            return
        }
        // The one-character placeholder is covered by an ImageSpan over range 0 to 1, so the
        // message shows only the icon; ImageSpan needs explicit bounds, which are set to the
        // drawable's intrinsic size.
        val msg = SpannableString("x")
        val drawable = ResourceUtil.getDrawable(R.drawable.ic_security_tiger)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val span = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
        msg.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        currentDialog = MessageDialogs.showMessage(this, msg,
                getString(R.string.common_youve_not_install_tiger_key), R.string.common_download_now_1) { dialog, _ ->
            AndroidUtil.openExternalBrowser(this, Api.BASE_TOKEN_APP_URL)
            dialog.dismiss()
        }
        // Clearing the field on dismiss lets a later call show the prompt again.
        currentDialog!!.setOnDismissListener { currentDialog = null }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The result of setOtpTurnOn arrives here, not as a callback; the loading dialog that call
        // opened is closed in both outcomes.
        registerEvent(Event.AUTH_OTP_TURN_ON, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideLoadingDialog()
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // 开启成功，显示成功界面和二维码
                    showPanel(panelSuccess)
                    showQrCode()
                } else {
                    // On failure the user stays on the second panel, with the message from the
                    // intent shown on the grid.
                    tokenGrid.setError(IntentUtil.extractMsg(intent))
                }
            }
        })
    }

    private fun showQrCode() {
        // The doubled %% produces a literal %, so the URI contains %20; name, key and uuid are
        // inserted in that order, and a null prints as "null".
        val content = String.format("otpauth://totp/Tiger%%20App:%s?secret=%s&uuid=%s", name, key, uuid)
        // The size is given as 165 by 170 dp, converted to pixels.
        val qrBmp = QRCodeUtil.createQRCodeBitmap(content, DensityUtil.dp2px(165f), DensityUtil.dp2px(170f))
        qrView.setImageBitmap(qrBmp)
    }

    private fun saveQrCode() {
        // The bitmap is whatever the ImageView currently displays.
        val bmp = ImageUtil.getBitmapFromView(qrView)
        // A tap while a save is still running is ignored.
        if (imageStoreTask != null) {
            return
        }
        imageStoreTask = object : PhotoSaveTask() {
            override fun onPostExecute(url: String?) {
                super.onPostExecute(url)
                imageStoreTask = null
                // A null or empty url is reported as a failure.
                if (!TextUtils.isEmpty(url)) {
                    Toasts.show("${getString(R.string.mobile_comm_common_save_successfully)} $url")
                } else {
                    Toasts.show(R.string.common_fail_to_create_screenshot)
                }
            }
        }
        imageStoreTask!!.execute(bmp)
    }

    /**
     * 获取密钥
     */
    fun getSecretKey() {
        showLoadingDialog(R.string.common_loading)
        ViewUtil.hideKeyboard(passwordEdit)
        // The password is encrypted before sending and is paired with "v2" in the request.
        val password = AndroidUtil.encryptSignInPassword(passwordEdit.text.toString())
        UniversalOauthModel.getGenkeyFix(OauthGenkeyRequest(
                password, "v2")).scheduleUIResumed(this).whenComplete { body, e ->
            hideLoadingDialog()
            if (body.isSuccess()) {
                // A successful body without data ends quietly with no panel change; the loading
                // dialog is already hidden.
                val data = body.data ?: return@whenComplete
                try {
                    // Only status 0 advances to the first panel; any other status closes the
                    // activity.
                    if (data.status != 0) {
                        finish()
                        return@whenComplete
                    }
                    name = data.name
                    uuid = data.uuid
                    key = data.key
                    showPanel(panelFirst)
                } catch (ignored: Exception) {
                    finish()
                }
            } else {
                // Shows the first element of the pair from getErrorInfo, built from the body and
                // the error e.
                Toasts.show(body.getErrorInfo(e).first)
            }
        }
    }

    private fun setOtpTurnOn() {
        showLoadingDialog(R.string.common_loading)
        // Sends the grid's content; the outcome arrives later as the AUTH_OTP_TURN_ON event
        // handled in onCreateEventHandler.
        AccountKernelModel.setOtpTurnOn(tokenGrid.getPassWord())
        ViewUtil.hideKeyboard(tokenGrid)
    }
}
