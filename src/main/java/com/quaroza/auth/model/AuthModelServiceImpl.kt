/*
 * Builds the login, registration, account-binding and account-switching requests, and sends each
 * resulting future through shared completion handling. Most login methods pass a request-building
 * lambda to doLogin. doLogin runs the lambda once with the current activity and no one-time code,
 * and also wraps the same lambda in LoginPolicyWithLambda as the policy handed to
 * AuthModel.handleLoginComplete. The bind-new-account methods skip that path and log in directly
 * in handleBindAccount. switchAccount may refresh the token first, then checks the account status
 * before swapping accounts, and reports its outcome through a Boolean future.
 */
package com.quaroza.auth.model

import android.app.Activity
import android.text.TextUtils

import base.stock.Contexts
import base.stock.consts.Event
import base.stock.tools.Volatiles
import base.stock.tools.captcha.ICaptcha
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.data.account.SwitchAccount
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthAuthRefreshRequest
import com.quaroza.kernel.oauth.OauthSignUpRequest
import com.quaroza.kernel.oauth.OauthSnsSignInParam
import com.quaroza.kernel.oauth.UniversalAccountStatusModel
import com.quaroza.kernel.oauth.UniversalOauthModel
import com.quaroza.kernel.retrofit.UIThreadExecutor
import com.quaroza.kernel.utils.TrackUtils

import java8.util.concurrent.CompletableFuture

/**
 * Open, so subclasses can override switchAccount; the class keeps no state of its own and reads
 * account state from AccountKernelModel.
 */
open class AuthModelServiceImpl {

    /**
     * 验证码登录，用户名含@时按邮箱处理
     */
    fun logInByVerifyCode(userName: String, verifyCode: String, inviteCode: String? = null,
                          telCode: String? = null, signOnly: Boolean = false):
            CompletableFuture<AuthResponse<AuthData>> {

        // A null telCode becomes "86", but an empty string is passed on unchanged.
        val finalTelCode = telCode ?: "86"
        val grantType = if (userName.contains("@")) "email" else "phone"
        // The lambda builds a fresh request from its otpCode argument each time it runs, and
        // signOnly goes to both the request and the completion handler.
        return doLogin { activity, otpCode, policy ->
            val loginFuture = AuthModelService._verifyCodeSignIn(userName, verifyCode, inviteCode, finalTelCode, grantType, otpCode, signOnly)
            AuthModel.handleLoginComplete(activity, loginFuture, LoginType.QUICK, userName, finalTelCode, policy, otpCode.isNullOrEmpty(), null, signOnly)
        }
    }

    /**
     * @param captchaToken 注册接口使用
     */
    fun registerByEmail(activity: Activity?, userName: String, password: String,
                        verifyCode: String?, inviteCode: String? = null,
                        region: String?, skipVerifyCode: Boolean = false,
                        captchaToken: String? = null):
            CompletableFuture<AuthResponse<AuthData>> {

        // If no activity is given and none is current, no request is sent and the caller gets a
        // future that is already cancelled.
        val ac = activity ?: AndroidUtil.getCurrentActivity() ?: return CompletableFuture<AuthResponse<AuthData>>().apply { cancel(false) }

        // The password is encrypted before it is sent, and the arguments follow the positional
        // order of OauthSignUpRequest's constructor.
        val loginFuture = UniversalOauthModel.signUpFix(OauthSignUpRequest(
                "email",
                null,
                userName,
                AndroidUtil.encryptSignInPassword(password),
                verifyCode,
                inviteCode,
                region,
                "v2",
                skipVerifyCode,
                captchaToken))
        // No policy is passed here, so registration does not go through the doLogin rerun path.
        return AuthModel.handleLoginComplete(ac, loginFuture, LoginType.EMAIL, userName, null, null)
    }

    /**
     * The same handler object serves as the first call and as the policy's lambda, so a rerun
     * rebuilds the whole request with the new code.
     */
    private fun doLogin(handler: (Activity?, String?, FutureVerifyPolicy<AuthData>?) -> CompletableFuture<AuthResponse<AuthData>>): CompletableFuture<AuthResponse<AuthData>> {
        return handler(AndroidUtil.getCurrentActivity(), null, LoginPolicyWithLambda(handler))
    }

    /**
     * IPification一键登录，成功后上报是注册还是登录
     */
    fun logInByIPificationCode(userName: String, authorizationCode: String, state: String?,
                               clientId: String?, inviteCode: String? = null,
                               telCode: String = "62"):
            CompletableFuture<AuthResponse<AuthData>> {

        return doLogin { activity, otpCode, policy ->
            val loginFuture = AuthModelService._IPificationCodeSignIn(userName, authorizationCode, state, clientId, inviteCode, telCode, otpCode)
            // The caller receives the whenComplete stage, which carries the same result as
            // handleLoginComplete; tracking runs only on success.
            AuthModel.handleLoginComplete(activity, loginFuture, LoginType.QUICK, userName, telCode, policy, otpCode.isNullOrEmpty())
                    .whenComplete { authResponse, _ ->
                        if (authResponse.isSuccess) {
                            // isNewAccount true reports "Signup", while false or missing data
                            // reports "Login".
                            val action = if (authResponse?.data?.isNewAccount == true) "Signup" else "Login"
                            TrackUtils.onActionClick("TBMS一键登录页", "注册成功",
                                    mapOf("IP_signup_login" to action))
                        }
                    }
        }
    }

    /**
     * @param captchaCode 账号密码登录使用
     */
    fun logInByPhone(isForeign: Boolean, userName: String, password: String,
                     captchaCode: ICaptcha.CaptchaCode? = null,
                     telCode: String? = null):
            CompletableFuture<AuthResponse<AuthData>> {
        // Phone login uses the shared account path with isEmail set to false.
        return logInByAccount(isForeign, userName, password, false, captchaCode, telCode)
    }

    /**
     * phone与email都用同一个接口
     * @param captchaCode 账号密码登录使用
     */
    fun logInByEmail(userName: String, password: String, captchaCode: ICaptcha.CaptchaCode? = null):
            CompletableFuture<AuthResponse<AuthData>> {
        // Email and phone both go through logInByAccount and differ only in the isEmail flag and
        // telCode.
        return logInByAccount(false, userName, password, true, captchaCode, null)
    }

    /**
     * 机构账号登录
     * @param captchaCode 账号密码登录使用
     */
    fun logInByInstitutionAccount(userName: String, password: String, captchaCode: ICaptcha.CaptchaCode? = null,
                                  institutionAccount: String? = null):
            CompletableFuture<AuthResponse<AuthData>> {
        // isEmail is true here, but a non-empty institutionAccount overrides the grant type inside
        // logInByAccount.
        return logInByAccount(false, userName, password, true, captchaCode, null, institutionAccount)
    }

    /**
     * @param captchaCode 账号密码登录使用
     */
    private fun logInByAccount(isForeign: Boolean, userName: String, password: String, isEmail: Boolean, captchaCode: ICaptcha.CaptchaCode? = null, telCode: String?,
                               institutionAccount: String? = null):
            CompletableFuture<AuthResponse<AuthData>> {

        // Only a phone login with a null telCode gets "86"; email keeps null.
        val finalTelCode = if (!isEmail && telCode == null) "86" else telCode
        // TextUtils.isEmpty treats null and "" alike, so an empty institutionAccount falls back to
        // the email grant.
        val isInstitution = !TextUtils.isEmpty(institutionAccount)
        // Institution takes precedence over email, then phone, e.g. institutionAccount "X" with
        // isEmail true gives "username".
        val grantType = if (isInstitution) "username" else if (isEmail) "email" else "phone"
        val pwd = AndroidUtil.encryptSignInPassword(password)
        // loginType ignores the institution case, so an institution login is recorded as EMAIL,
        // and isForeign takes precedence over email.
        val loginType = if (isForeign) LoginType.FOREIGN else if (isEmail) LoginType.EMAIL else LoginType.PHONE
        // The "/test" path is used only when the auto-test preference is set and the build is not
        // the online version.
        val signInPath = if (KernelPrefs.isSignInForAutoTest() && !Volatiles.isOnlineVersion()) "/test" else ""

        return doLogin { activity, otpCode, policy ->
            val account = if (isInstitution) institutionAccount!! else userName
            val loginFuture = AuthModelService._passwordSignIn(account, pwd, captchaCode?.getCaptchaToken(), finalTelCode, grantType, otpCode,
                    signInPath = signInPath)
            AuthModel.handleLoginComplete(activity, loginFuture, loginType, userName, finalTelCode, policy, otpCode.isNullOrEmpty(), institutionAccount)
        }
    }

    /**
     * sns登录
     */
    fun logInBySns(platform: SocialPlatform, snsParam: OauthSnsSignInParam):
            CompletableFuture<AuthResponse<AuthData>> {

        return doLogin { activity, otpCode, policy ->
            snsParam.otpCode = otpCode
            val loginFuture = UniversalOauthModel.snsSignInFix(platform.toString(), snsParam)
            // SNS logins pass an empty user name and no tel code to the completion handler.
            AuthModel.handleLoginComplete(activity, loginFuture, platform.toLoginType(), "", null, policy, otpCode.isNullOrEmpty())
        }
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(snsName: String, snsId: String, telCode: String?,
                  userName: String, verifyCode: String, inviteCode: String):
            CompletableFuture<AuthResponse<AuthData>> {

        val finalTelCode = telCode ?: "86"
        return doLogin { activity, otpCode, policy ->
            val loginFuture = AuthModelService._bindUser(snsName, snsId, finalTelCode, userName, verifyCode, inviteCode, "phone", otpCode)
            AuthModel.handleLoginComplete(activity, loginFuture, LoginType.QUICK, userName, finalTelCode, policy, otpCode.isNullOrEmpty())
        }
    }

    /**
     * 绑定新手机号
     */
    fun bindNewPhoneAccount(snsName: String, snsId: String, telCode: String?,
                            userName: String, verifyCode: String, inviteCode: String):
            CompletableFuture<AuthResponse<AuthData>> {

        val finalTelCode = telCode ?: "86"
        // No grant type or one-time code is passed, so _bindUser's defaults apply, and there is no
        // policy to rerun the request.
        val future = AuthModelService._bindUser(snsName, snsId, finalTelCode, userName, verifyCode, inviteCode)
        return handleBindAccount(future)
    }

    private fun handleBindAccount(future: CompletableFuture<AuthResponse<AuthData>>): CompletableFuture<AuthResponse<AuthData>> {
        // Runs on UIThreadExecutor, and the returned stage carries the original response.
        return future.whenCompleteAsync({ authResponse, throwable ->
            if (authResponse.isSuccess && (authResponse.data != null)) {
                // Logging in comes before the broadcast and the user-info fetch, so both see the
                // new account.
                AccountKernelModel.getInstance().logIn(authResponse.data!!)
                val successIntent = IntentUtil.makeIntent(Event.AUTH_TOKEN_REFRESHED, true, "")
                BroadcastUtil.sendBroadcast(successIntent)
                KernelService.getAccountService().getUserBaseInfo(Event.NULL)
            } else {
                // The error text comes from the response or from the throwable when the request
                // failed.
                val reason = authResponse.getErrorInfo(throwable).first
                Toasts.showForce(Contexts.getContext(), reason)
            }
        }, UIThreadExecutor())
    }

    /**
     * 绑定邮箱
     */
    fun bindEmail(snsName: String, snsId: String, userName: String, verifyCode: String, inviteCode: String):
            CompletableFuture<AuthResponse<AuthData>> {

        return doLogin { activity, otpCode, policy ->
            val loginFuture = AuthModelService._bindUser(snsName, snsId, null, userName, verifyCode, inviteCode, "email", otpCode)
            AuthModel.handleLoginComplete(activity, loginFuture, LoginType.EMAIL, userName, null, policy, otpCode.isNullOrEmpty())
        }
    }

    /**
     * 绑定新邮箱
     */
    fun bindNewEmailAccount(snsName: String, snsId: String, userName: String, verifyCode: String, inviteCode: String): CompletableFuture<AuthResponse<AuthData>> {

        val future = AuthModelService._bindUser(snsName, snsId, null, userName, verifyCode, inviteCode, "email")
        return handleBindAccount(future)
    }

    /**
     * 游客登录
     */
    fun touristLogin(userClick: Boolean): CompletableFuture<AuthResponse<AuthData>> {
        return TouristLoginModel.touristLogin(userClick)
    }

    /**
     * 切换账号，必要时先刷新token
     */
    open fun switchAccount(activity: Activity, newAccount: SwitchAccount) : CompletableFuture<Boolean> {
        // Completes false when the user is not logged in, the refresh token is missing, the
        // refresh fails or the status check fails; it completes true only in the status-success
        // branch.
        val resultFuture = CompletableFuture<Boolean>()
        if (!AccountKernelModel.isLogIn()) {
            // 未登录
            resultFuture.complete(false)
            return resultFuture
        }
        val refreshToken = newAccount.refreshToken
        if (TextUtils.isEmpty(refreshToken)) {
            // 无刷新token
            resultFuture.complete(false)
            return resultFuture
        }

        // The user name handed to handleLoginSuccess is the account's original email or phone,
        // chosen by login type.
        val userName = if (newAccount.loginType.isEmail()) {
            newAccount.originalEmail
        } else {
            newAccount.originalPhone
        }

        // Deferred so it can run either at once or after updateAuthAccessToken, so the status
        // request is built from the updated account.
        val doNextWork = {
            val statusService = UniversalAccountStatusModel
            statusService.getAccountStatusFix(newAccount.getAuthHeaderString()).whenCompleteAsync({ authResponse, throwable ->
                if (authResponse.isSuccess && (authResponse.data != null)) {
                    // 登出上一个账号
                    AccountKernelModel.getInstance().logOutBySwitchAccount()

                    // 登录新账号
                    AccountKernelModel.getInstance().updateAfterSwitchAccount(authResponse.data!!, newAccount)
                    // The old account is logged out before the new one is stored, and true is
                    // reported whatever handleLoginSuccess ends with.
                    AuthModel.handleLoginSuccess(activity, AccountKernelModel.getInstance().authData, newAccount.loginType, userName, newAccount.telCode.toString(), newAccount.institutionAccount).whenComplete { _, _ ->
                        resultFuture.complete(true)
                    }
                } else {
                    // The result is completed before the toast is shown.
                    resultFuture.complete(false)
                    val reason = authResponse.getErrorInfo(throwable).first
                    Toasts.showForce(Contexts.getContext(), reason)
                }
            }, UIThreadExecutor())
        }

        val refreshTokenNeedHandle = newAccount.needRefreshToken()
        if (refreshTokenNeedHandle) {
            // The !! relies on the isEmpty check above, which has already returned for a null or
            // empty token.
            val refreshFuture = UniversalOauthModel.authRefresh(OauthAuthRefreshRequest("refresh_token", refreshToken!!), newAccount.getAuthHeaderString())
            refreshFuture.whenComplete { authResponse, throwable ->
                if (authResponse != null && authResponse.isSuccessful && (authResponse.body() != null)) {
                    val body = authResponse.body()
                    if (!body.isSuccess) {
                        val reason = body.getErrorInfo(throwable).first
                        Toasts.showForce(Contexts.getContext(), reason)
                        resultFuture.complete(false)
                        return@whenComplete
                    }
                    // The new access token is stored on newAccount before the status check reads
                    // its header.
                    newAccount.updateAuthAccessToken(body!!.data!!)
                    doNextWork()
                } else {
                    resultFuture.complete(false)
                    // The toast shows the HTTP message, then the throwable's message, and
                    // otherwise an empty string.
                    Toasts.showForce(Contexts.getContext(), authResponse?.message() ?: throwable?.message.orEmpty())
                }
            }
        } else {
            // When no refresh is needed, the status check runs straight away.
            doNextWork()
        }
        // Returned at once; unless an early check has already completed it, it completes later
        // from the async callbacks.
        return resultFuture
    }
}
