/*
 * Drives a screen that turns off two-step verification over up to three panels. The first panel
 * takes the sign-in password. setOtpTurnOff sends the encrypted password, the grid's token,
 * extraLinkCode and "v2" in one request. On success it shows the success panel. Error code 11401
 * moves the user to the token panel, and any other error is shown on the current panel. showPanel
 * keeps only one panel visible. A single delayed task is stored in runable and posted on
 * panelSuccess; onPause cancels it and onResume posts it again.
 */
package com.quaroza.stock.ui.user.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.RightVisiblePwdEditText
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.OauthDisableTwoStepRequest
import com.quaroza.kernel.oauth.UniversalOauthModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IAuthNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.gridpwd.GridPasswordView
import com.quaroza.stock.utils.ExtraArguments
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

// Extra arguments are served by a dynamic proxy using the shared arguments handler
class TwoStepCloseActivity : BaseStockActivity(), TwoStepCloseActivityExtra by Proxy.newProxyInstance(
        TwoStepCloseActivityExtra::class.java.classLoader,
        arrayOf(TwoStepCloseActivityExtra::class.java),
        ExtraArguments.argumentsHandler as InvocationHandler
) as TwoStepCloseActivityExtra, View.OnClickListener {

    /**
     * These panels are used one at a time: showPanel makes the chosen one visible, hides the
     * previous one and records it in currentPanel.
     */
    private lateinit var panelFirst: View
    private lateinit var panelSecond: View
    private lateinit var panelSuccess: View

    /**
     * Null until onCreate calls showPanel. It is compared by identity (===) to pick the onResume
     * behaviour and where errors are shown.
     */
    private var currentPanel: View? = null

    private lateinit var confirmFirst: Button
    private lateinit var passwordEdit: RightVisiblePwdEditText
    private lateinit var tokenGrid: GridPasswordView

    val pageName: String = "关闭两步验证页"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setBackEnabled(true)
        setTitle(R.string.common_turn_off_step_verification)
        setContentView(R.layout.activity_two_step_close)

        this.confirmFirst = findViewById(R.id.first_confirm)
        confirmFirst.setOnClickListener(this)
        findViewById<View>(R.id.success_confirm).setOnClickListener(this)
        findViewById<View>(R.id.open_authenticator).setOnClickListener(this)
        val associateKeyAgainView = findViewById<View>(R.id.associate_key_again)
        associateKeyAgainView.setOnClickListener(this)
        // When isTradeUp is set, the link for associating the key again is hidden.
        if (KernelService.androidService.isTradeUp)
            associateKeyAgainView.visibility = View.GONE

        this.panelFirst = findViewById(R.id.panel_first)
        this.panelSecond = findViewById(R.id.panel_second)
        this.panelSuccess = findViewById(R.id.panel_success)
        findViewById<View>(R.id.two_step_problem).setOnClickListener(this)

        initPasswordEdit()
        initTokenGrid()

        // Showing the first panel also schedules keyboard focus on the password field after 500
        // ms.
        showPanel(panelFirst)
    }

    private fun initPasswordEdit() {
        passwordEdit = findViewById(R.id.login_password)
        // The IME "next" action submits the form. Returning false leaves the editor's default
        // handling of the action in place.
        passwordEdit.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                setOtpTurnOff()
            }
            return@OnEditorActionListener false
        })
        passwordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Confirm stays disabled while the password is empty. Clearing the field after an
                // error therefore disables it again.
                confirmFirst.isEnabled = s.toString().isNotEmpty()
            }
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
        // Filling every grid cell submits at once, so the token panel needs no confirm button.
        tokenGrid.setOnCompleteInputListener(GridPasswordView.OnCompleteInputListener { setOtpTurnOff() })
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.first_confirm) {
            setOtpTurnOff()
        } else if (id == R.id.success_confirm) {
            finish()
        } else if (id == R.id.open_authenticator) {
            TrackUtils.onActionClick(pageName, "打开T令牌查看密码")
            // If startTokenApp returns false, checkTokenApp is used as the fallback.
            if (!Navigations.startTokenApp(this)) {
                KernelService.accountService.checkTokenApp(this)
            }
        } else if (id == R.id.two_step_problem) {
            TrackUtils.onActionClick(pageName, "其他问题")
            IAuthNavigations.showProblemDialog(this)
        } else if (id == R.id.associate_key_again) {
            TrackUtils.onActionClick(pageName, "重新绑定T令牌")
            Navigations.startReassociateTigerKey(getContext())
        }
    }

    /**
     * Only the most recently scheduled delayed task is tracked here, so onPause and onResume can
     * cancel it and post it again.
     */
    private var runable: Runnable? = null
    private fun postDelay(runable: Runnable) {
        // The wrapper clears the field after it runs, so onResume does not post a task that has
        // already finished.
        val task = Runnable {
            runable.run()
            this@TwoStepCloseActivity.runable = null
        }
        this.runable = task
        panelSuccess.postDelayed(task, 500)
    }

    override fun onResume() {
        super.onResume()
        // On the token panel, every resume schedules a click on the grid and a clipboard check
        // after 500 ms, for example after returning from the token app.
        if (currentPanel === panelSecond) {
            postDelay(Runnable {
                tokenGrid.performClick()
                tokenGrid.checkClipboard(false)
            })
        } else {
            // On other panels, a task that onPause cancelled is posted again with the full 500 ms
            // delay.
            runable?.let {
                panelSuccess.removeCallbacks(it)
                panelSuccess.postDelayed(it, 500)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (runable != null) {
            panelSuccess.removeCallbacks(runable)
        }
    }

    private fun showPanel(panel: View) {
        // Showing the current panel again does nothing, so the keyboard task is not scheduled
        // twice.
        if (currentPanel === panel) return

        ViewUtil.setVisibleOrGone(panel, true)
        ViewUtil.setVisibleOrGone(currentPanel, false)

        currentPanel = panel
        // Only the password panel gets keyboard focus; any other panel hides the keyboard.
        if (panelFirst === panel) {
            postDelay(Runnable { ViewUtil.showKeyboardAndFocusEdit(this, passwordEdit) })
        } else {
            ViewUtil.hideKeyboard(passwordEdit)
        }
    }

    fun setOtpTurnOff() {
        showLoadingDialog(R.string.common_loading)
        ViewUtil.hideKeyboard(passwordEdit)
        // 解绑双重验证
        UniversalOauthModel.disableTwoStepFix(OauthDisableTwoStepRequest(
                AndroidUtil.encryptSignInPassword(passwordEdit.text.toString()),
                String(tokenGrid.getPassWord()),
                extraLinkCode,
                "v2"
        )).scheduleUIResumed(this).whenComplete { result, error ->
            hideLoadingDialog()
            // A successful result ends the flow on the success panel, whichever panel sent the
            // request.
            val isSuccess = result.isSuccess()
            if (isSuccess) {
                showPanel(panelSuccess)
                return@whenComplete
            }
            // getErrorInfo merges the result and the thrown error into a pair: the message first,
            // then an object that carries errorCode.
            val errorInfo = result.getErrorInfo(error)
            val errorMessage = errorInfo.first
            val errorCode = errorInfo.second.errorCode
            // The password is not cleared here. The grid's completion then calls setOtpTurnOff
            // again, which sends that password together with the token.
            if (errorCode == 11401) {
                showPanel(panelSecond)
                return@whenComplete
            }
            // On the token panel the message appears on the grid. Otherwise the password is
            // cleared and a toast shows the message.
            if (currentPanel === panelSecond) {
                tokenGrid.setError(errorMessage)
            } else {
                passwordEdit.setText("")
                Toasts.show(errorMessage)
            }
        }
    }
}
