/*
 * Shows a screen for entering a phone or email verification code and handles sending, resending
 * and checking it. Its launch options are extra* properties backed by dynamic proxies: the
 * companion builds an Intent whose argument Bundle is filled through one proxy, and the fragment
 * reads options through another. Sending runs in two steps: first a captcha check, whose result
 * arrives in onCaptchaSuccess, and then an AuthModel send request that restarts a 60-second
 * countdown. Checking a code is handed to the VerifyPolicy passed in by the caller, so the outcome
 * of a successful check is decided outside the fragment.
 */
package com.quaroza.stock.ui.user.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.isTriggered
import base.stock.tools.lazyFind
import base.stock.tools.trigger
import base.stock.tools.visible
import base.stock.tools.captcha.ICaptcha
import base.stock.tools.captcha.OnCaptchaListener
import base.stock.tools.captcha.isSuccess
import base.stock.tools.captcha.verify
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.auth.data.Captcha
import com.quaroza.auth.model.AuthModel
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.account.UserInfo
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthEmailCodeRequest
import com.quaroza.kernel.oauth.OauthPhoneCodeRequest
import com.quaroza.kernel.oauth.UniversalOauthModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.FragmentContainerActivity
import com.quaroza.stock.ui.FragmentContainerExtra
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog
import com.quaroza.stock.ui.gridpwd.GridPasswordView
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.BundleValueHolder
import com.quaroza.stock.utils.ExtraArguments
import com.quaroza.stock.utils.IntentValueHolder

import java.lang.reflect.Proxy

/**
 * The extra* properties are implemented by a JDK dynamic proxy built with
 * ExtraArguments.argumentsHandler rather than by fields on this class.
 */
class CodeVerifyFragment : BaseStockFragment(), GlobalVerifyCodeLoginExtra by Proxy.newProxyInstance(
    GlobalVerifyCodeLoginExtra::class.java.classLoader,
    arrayOf<Class<*>>(GlobalVerifyCodeLoginExtra::class.java),
    ExtraArguments.argumentsHandler
) as GlobalVerifyCodeLoginExtra, View.OnClickListener, OnCaptchaListener {

    private val sendResult: TextView by lazyFind(R.id.text_send_result)
    private val gridView: GridPasswordView by lazyFind(R.id.verify_code)
    private val btnSend: TextView by lazyFind(R.id.text_resend)
    private val textAudio: TextView by lazyFind(R.id.send_audio)
    /**
     * Lazy, so the captcha instance is created on first use from onViewCreated or onClick, not
     * when the fragment is constructed.
     */
    private val captcha by lazy { Captcha.getInstance(this) }
    /**
     * True while the resend countdown runs, and drives the enabled state of both send buttons in
     * updateSendText.
     */
    private var pendingSend = false
    private var isEmail = false
    /**
     * Set in onClick before the captcha starts so that onCaptchaSuccess, which runs later, knows
     * whether to request a voice code.
     */
    private var isVoice = false
    /**
     * Tracking page name sent with each event, swapped for the email variant in onViewCreated.
     */
    private var sensorPage = "短信验证码页面"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_global_verify_code_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isEmail = extraIsEmail ?: extraUserName?.contains("@") ?: false
        if (isEmail) {
            sensorPage = "邮箱注册验证码页"
        }
        extraArriveFrom?.let { TrackUtils.onPageView(sensorPage, it) }
        captcha.setOnCaptchaListener(this)
        this.btnSend.setOnClickListener(this)
        this.textAudio.setOnClickListener(this)
        val phoneNumber = extraUserName
        // With a user name supplied, the target is shown directly, for example telCode 65 and user
        // 91234567 give "+65 91234567". Otherwise it is taken from account data.
        if (phoneNumber != null && phoneNumber.isNotEmpty()) {
            updateSendResultText(if (isEmail) extraUserName!! else "+${extraTelCode} ${extraUserName}")
        } else {
            loadUserInfo()
        }
        // Local flag captured by the listener, so the input event is tracked only on the first
        // change after each view creation.
        var hasTrack = false
        gridView.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener {
            override fun onMaxLength(password: CharArray) {
            }

            override fun onChanged(password: CharArray) {
                if (!hasTrack) {
                    hasTrack = true
                    TrackUtils.onActionInput(sensorPage, "输入验证码")
                }
            }
        })
        gridView.setOnCompleteInputListener(object : GridPasswordView.OnCompleteInputListener {
            override fun OnCompleteInput(view: GridPasswordView) {
                ViewUtil.hideKeyboard(gridView)
                // Runs once all cells are filled, so a partial code is never submitted.
                doVerify(String(gridView.getPassWord()))
            }
        })
        // The countdown starts immediately because arriving here implies a code was just sent, so
        // resend stays disabled for the first 60 seconds.
        startVerifyCodeCountDown()
        gridView.showKeyBoard()
        gridView.setPasswordVisibility(true)
        val actionBar = (requireActivity() as AppCompatActivity).supportActionBar
        // Hides the layout's own status/action bar view when the host activity already shows a
        // support action bar, avoiding two bars.
        if (actionBar != null && actionBar.isShowing) {
            view.findViewById<View>(R.id.status_action_bar).gone()
        }
    }

    private fun updateSendResultText(content: String) {
        sendResult.text = StringUtil.getColorTextSpannable(
            ResourceUtil.getString(R.string.common_verification_code_has_been_sent_3, content),
            ResourceUtil.getColorFromTheme(context, R.attr.colorB1),
            false, content
        )
    }

    private fun updateSendResultTextByUserInfo(userInfo: UserInfo) {
        if (isEmail) {
            updateSendResultText(userInfo.email.toString())
        } else {
            updateSendResultText("+${userInfo.telCode} ${userInfo.phone}")
        }
    }

    private fun loadUserInfo() {
        // Shows the cached account info at once, if any, before the network refresh below replaces
        // it.
        AccountKernelModel.getInstance().userInfo?.let { updateSendResultTextByUserInfo(it) }

        UniversalOauthModel.userInfo.scheduleUIResumed(this).whenComplete { response, _ ->
            if (response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                val body = response.body()
                // Also checks the API-level success flag, not just the HTTP status, before saving
                // the user info to AccountKernelModel and updating the label.
                if (body.isSuccess() && body?.data != null) {
                    val userInfo = response.body()!!.data!!
                    AccountKernelModel.getInstance().updateUserInfo(userInfo)
                    updateSendResultTextByUserInfo(userInfo)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_resend -> {
                TrackUtils.onActionClick(sensorPage, "验证码再次发送按钮")
                isVoice = false
                // Only starts the captcha. The actual send happens in onCaptchaSuccess, using
                // extraProcess and the isVoice value set just above.
                captcha.verify(extraProcess ?: "", R.id.btn_send_code)
                if (!isEmail) {
                    TrackUtils.onActionClick("手机验证码登录注册页", "获取验证码按钮")
                    // btnSend is triggered when a countdown finishes, so this second event is
                    // recorded only after at least one countdown has ended.
                    if (btnSend.isTriggered()) {
                        TrackUtils.onActionClick("手机验证码登录注册页", "验证码再次发送按钮")
                    }
                }
            }
            R.id.send_audio -> {
                isVoice = true
                captcha.verify(extraProcess ?: "", R.id.btn_send_code, "voice")
            }
        }
    }

    private fun doVerify(verifyCode: String) {
        EconomyProgressDialog.showLoading(context)
        val verifyPolicy = extraVerifyPolicy
        AndroidUtil.assetSerializable(verifyPolicy)
        // With a null policy, nothing is verified and the loading dialog shown above is not hidden
        // here.
        verifyPolicy?.apply {
            val future = verify(requireActivity() as AppCompatActivity, verifyCode)
            if (future != null) {
                future.scheduleUIResumed(this@CodeVerifyFragment)?.whenComplete { isSuccess, _ ->
                    EconomyProgressDialog.hideLoading()
                    // Null counts as failure as well as false; the grid is cleared and the
                    // keyboard reopened so the user can retype.
                    if (isSuccess != true) {
                        gridView.clearPassword()
                        gridView.showKeyBoard()
                    }
                    TrackUtils.onActionClick(sensorPage, "验证按钮", mapOf(
                        "verify_result" to if (isSuccess == true) "是" else "否"
                    ))
                }
            }
        }
    }

    override fun onCaptchaSuccess(captchaCode: ICaptcha.CaptchaCode?, comeFrom: Int) {
        val process = extraProcess
        // Without a process name no code can be sent, so the hosting activity is closed instead.
        if (process != null && process.isNotEmpty()) {
            EconomyProgressDialog.showLoading(context)
            val future = if (isEmail) {
                AuthModel.sendEmail(process, extraUserName, captchaCode?.getCaptchaToken())
            } else {
                // The last argument selects the channel: "1" for a voice call, "0" for SMS. Email
                // sending has no such option.
                AuthModel.sendPhone(process, extraUserName, captchaCode?.getCaptchaToken(), extraTelCode?.toString(), if (isVoice)"1" else "0")
            }
            future.scheduleUIResumed(this).whenComplete { response, throwable ->
                EconomyProgressDialog.hideLoading()
                // Only a successful send restarts the countdown; on failure the buttons keep their
                // current state and the error message is toasted.
                if (response.isSuccess()) {
                    gridView.showKeyBoard()
                    startVerifyCodeCountDown()
                } else {
                    Toasts.show(response.getErrorInfo(throwable).first)
                }
            }
            // A null captcha code means the captcha step passed without a slide, so the
            // slide-success events are logged only when a code exists.
            if (captchaCode != null) {
                TrackUtils.onAppBehavior("注册", "图形验证码")
                TrackUtils.onActionSlide("图形验证码", "图形验证码滑动按钮", mapOf(
                    "verify_result" to "是"
                ))
            }
        } else {
            activity?.finish()
        }
    }

    private fun startVerifyCodeCountDown() {
        pendingSend = true
        updateSendText()
        // Sixty seconds in one-second ticks; the label shows whole seconds left, for example 59000
        // ms gives 59.
        ViewUtil.startCountDown(60, 1000, object : ViewUtil.CountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks can arrive after the view is destroyed, and touching the lazily found
                // views then would fail, so both callbacks check for a live view.
                if (view != null) {
                    btnSend.text = ResourceUtil.getString(R.string.common_resend_ss, millisUntilFinished / 1000)
                    btnSend.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB2))
                }
            }

            override fun onFinish() {
                if (view != null) {
                    pendingSend = false
                    updateSendText()
                    btnSend.setText(R.string.common_resend_code_1)
                    btnSend.setTextColor(ResourceUtil.getColor(context, R.color.color_link_text))
                    btnSend.trigger()
                    if (!isEmail) {
                        // The voice option appears only for phone codes and only after the first
                        // countdown ends.
                        textAudio.visible()
                    }
                }
            }
        })
    }

    private fun updateSendText() {
        btnSend.isEnabled = !pendingSend
        // Both send paths share pendingSend, so neither SMS nor voice can be requested while the
        // countdown runs.
        textAudio.isEnabled = !pendingSend
    }

    override fun onCaptchaReady(comeFrom: Int) {
        TrackUtils.onPageView("图形验证码")
    }

    override fun onCaptchaError(comeFrom: Int) {
        TrackUtils.onActionSlide("图形验证码", "图形验证码滑动按钮", mapOf(
            "verify_result" to "否"
        ))
    }

    override fun onResume() {
        super.onResume()
        TrackPageUtils.setPagePosition(requireActivity(), {
            "验证码页面"
        })
        FragmentPageArriveFromUtil.pageShow(requireActivity())
    }

    companion object {

        @JvmStatic
        fun getActivityIntent(context: Context, block: GlobalVerifyCodeLoginExtra.() -> Unit): Intent {
            val intent = Intent(context, FragmentContainerActivity::class.java)
            val containerExtra = Proxy.newProxyInstance(
                FragmentContainerExtra::class.java.classLoader,
                arrayOf<Class<*>>(FragmentContainerExtra::class.java),
                ArgumentsHandler(IntentValueHolder(intent))
            ) as FragmentContainerExtra
            with(containerExtra) {
                extraIsHideActionBar = true
                extraIsHideStatusBar = true
                extraIsVerifyLogIn = false//关闭内部验证
                val bundle = Bundle()
                val arguments = Proxy.newProxyInstance(
                    GlobalVerifyCodeLoginExtra::class.java.classLoader,
                    arrayOf<Class<*>>(GlobalVerifyCodeLoginExtra::class.java),
                    ArgumentsHandler(BundleValueHolder(bundle))
                ) as GlobalVerifyCodeLoginExtra
                // Any extra* value the block sets lands in the Bundle, so it must be called before
                // the Bundle is attached below.
                arguments.block()
                extraArgument = bundle
                extraFragmentName = CodeVerifyFragment::class.java.name
            }
            return intent
        }

        @JvmStatic
        fun sendCodeForVerify(activity: AppCompatActivity, process: String,
                              isEmail: Boolean, onSendSuccess: ((Intent) -> Unit)) {
            captchaFuture.verify(process).scheduleUIResumed(activity).whenComplete { response, _ ->
                if(response.isSuccess()){
                    val future = if (isEmail) {
                        AuthModel.sendEmail(process, null, response.captchaCode!!.getCaptchaToken())
                    } else {
                        AuthModel.sendPhone(process, null, response.captchaCode!!.getCaptchaToken(), null)
                    }
                    EconomyProgressDialog.showLoading(activity)
                    future.scheduleUIResumed(activity).whenComplete { r, t ->
                        EconomyProgressDialog.hideLoading()
                        if (r.isSuccess()) {
                            onSendSuccess(getIntentForVerify(activity, process, isEmail))
                        } else {
                            Toasts.show(r.getErrorInfo(t).first)
                        }
                    }
                }
            }
        }

        /**
         * The policy captures process and isEmail. On a correct code it sets RESULT_OK with the
         * AUTH_VERIFY flag and the returned token, then finishes the activity. thenApply turns the
         * response into the Boolean that doVerify expects.
         */
        private fun getIntentForVerify(context: Context, process: String, isEmail: Boolean): Intent {
            val policy = VerifyPolicy { activity, verifyCode ->
                val future = (if (isEmail) {
                    UniversalOauthModel.checkEmailCodeFix(OauthEmailCodeRequest(process, null, null, verifyCode))
                } else {
                    UniversalOauthModel.checkPhoneCodeFix(OauthPhoneCodeRequest(process, null, null, verifyCode))
                }).scheduleUIResumed(activity).whenComplete { response, t ->
                    if (response.isSuccess()) {
                        activity.setResult(Activity.RESULT_OK, IntentUtil.makeIntent(Event.AUTH_VERIFY, true, response.data?.token))
                        activity.finish()
                    } else {
                        Toasts.showForce(activity, response.getErrorInfo(t).first)
                    }
                }.thenApply {
                    it.isSuccess()
                }
                future
            }
            // isEmail is set explicitly, so the fragment does not fall back to the "@" check on a
            // user name, which is never set here.
            return getActivityIntent(context) {
                extraVerifyPolicy = policy
                extraProcess = process
                extraIsEmail = isEmail
            }
        }
    }
}
