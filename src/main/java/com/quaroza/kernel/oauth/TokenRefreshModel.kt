package com.quaroza.kernel.oauth

import android.text.TextUtils
import base.stock.consts.Event
import base.stock.data.config.AuthConfigs
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import java8.util.concurrent.CompletableFuture

/**
 * Keeps at most one token refresh in flight; concurrent callers share its future.
 */
object TokenRefreshModel {

    //签名过期校验时间间隔
    const val CHECK_DURATION = 30 * 1000

    /**
     * Non-null only while a refresh is running; set and cleared under this object's lock.
     */
    private var currentFuture: CompletableFuture<Void?>? = null

    /**
     * when retry is true means asking for refreshing new permission
     * we must request another refreshing after the last request is finished over
     */
    private var retry: Boolean = false

    /**
     * Zero means the first validateCurrentToken call is never throttled.
     */
    private var lastCheckMs: Long = 0

    /**
     * Check if we need a token refreshing
     *
     * @return Returning <code>true</code> means a token refreshing has been started
     *         Returning <code>false</code> means no refreshing is needed
     */
    @JvmStatic
    fun checkTokenExpire(needRefreshToken: Boolean): Boolean {
        if (needRefreshToken) {
            // A forced refresh counts as a permission update and may queue a second pass.
            refreshToken(true)
            return true
        } else if (!AccountKernelModel.isTouristAccount() && AccountKernelModel.getInstance().authData.needRefreshToken()) {
            refreshToken(false)
            return true
        }
        return false
    }

    @JvmStatic
    @Synchronized
    fun isRefreshing(): Boolean {
        return currentFuture != null
    }

    /**
     * 刷新 token
     *
     * @param isUpdatePermission 为 true 时，若已有刷新正在进行，
     * 则在其完成后需要再进行第二次刷新
     */
    @JvmStatic
    fun refreshToken(isUpdatePermission: Boolean): CompletableFuture<Void?>? {
        val refreshToken = AccountKernelModel.getRefreshToken()
        // A missing refresh token cannot be refreshed, so the session is logged out.
        if (TextUtils.isEmpty(refreshToken)) {
            notifyLogout(null)
            return null
        }
        val future = synchronized(this) {
            // Joins the running refresh. A permission update sets retry so that refresh runs once
            // more when it returns.
            currentFuture?.apply {
                if (isUpdatePermission) {
                    retry = true
                }
                return this
            }
            retry = false
            if (AccountKernelModel.isTouristAccount()) {
                // 游客 (匿名) 账号 -> 登出
                notifyLogout(null)
                return null
            }
            // Set under the lock before the request starts, so later callers join it instead of
            // starting another.
            CompletableFuture<Void?>().also { currentFuture = it }
        }

        val authHeader = AuthConfigs.getAuthHeader()
        // Non-null here, because an empty or null token returned earlier.
        doRefresh(refreshToken!!, authHeader)
        return future
    }

    private fun notifyLogout(msg: String?) {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_VERIFY, false, msg))
    }

    private fun doRefresh(refreshToken: String, authHeader: String) {
        UniversalOauthModel.authRefresh(
            OauthAuthRefreshRequest("refresh_token", refreshToken), authHeader).whenComplete { response, throwable ->
            if (response != null && response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.isSuccess() && body.data != null) {
                    body.data?.apply {
                        // forbid future.done by refresh lock
                        var needAgain = false
                        // retry is read and cleared under the lock. A second pass first stores the
                        // token just received, then uses it and its header. The future stays
                        // pending until that pass ends.
                        synchronized(this@TokenRefreshModel) {
                            if (retry) {
                                retry = false
                                needAgain = true
                            }
                        }
                        AccountKernelModel.getInstance().updateToken(this)
                        if (needAgain) {
                            doRefresh(this.refreshToken!!, this.getAuthHeaderString())
                        } else {
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                                Event.AUTH_TOKEN_REFRESHED, true, ""))
                            completeRefresh()
                            AccountStatusModel.refreshAuthStatus()
                        }
                    }
                } else {
                    // Refresh failed -> logout on invalid token.
                    val errorInfo = body.getErrorInfo(throwable)
                    val msg = errorInfo.first
                    val error = errorInfo.second
                    // Only an invalid-token error logs out; other errors just end the refresh.
                    if (error.isInvalidToken()) {
                        notifyLogout(msg)
                    }
                    completeRefresh()
                }
            } else {
                // A transport failure or empty body ends the refresh without logging out.
                completeRefresh()
            }
        }
    }

    private fun completeRefresh() {
        // Waiters are released first, then the slot is cleared so a new refresh can start.
        currentFuture?.apply {
            this.complete(null)
        }
        synchronized(this) {
            currentFuture = null
        }
    }

    @JvmStatic
    fun validateCurrentToken() {
        if (!AccountKernelModel.isLogIn() || AccountKernelModel.isTouristAccount()) {
            return
        }
        val now = System.currentTimeMillis()
        // 距离上次请求 < 30s，排除掉
        if (now < lastCheckMs + CHECK_DURATION || isRefreshing()) {
            return
        }
        lastCheckMs = now

        // Snapshot of the token, used to tell whether it changed during the check.
        val tokenChecking = AccountKernelModel.getAccessToken()
        UniversalOauthModel.introspectAccessToken().whenComplete { res, t ->
            // 签名验证通过，或者在此期间 已有别的请求刷新了 Token
            if (!res.isSuccess() && AccountKernelModel.getAccessToken() == tokenChecking && !isRefreshing()) {
                val errorInfo = res.getErrorInfo(t)
                if (errorInfo.second.isInvalidToken()) {
                    refreshToken(false)
                }
            }
        }
    }
}
