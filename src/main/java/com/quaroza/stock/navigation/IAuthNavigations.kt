/*
 * Declares authentication-related navigation: captcha, login, password pages, a problem dialog and
 * two selection calls. Callers reach them through a companion that delegates to initInterface's
 * result.
 */
package com.quaroza.stock.navigation

import android.content.Context
import android.os.Bundle
import base.stock.tools.captcha.CaptchaCodeResponse
import com.quaroza.kernel.initInterface
import java8.util.concurrent.CompletableFuture

interface IAuthNavigations {
    /**
     * 弹验证码框
     */
    fun startCaptchaVerify(action: String): CompletableFuture<CaptchaCodeResponse>

    /**
     * 登录
     */
    fun startLogIn(context: Context, extraData: Bundle? = null)

    /**
     * 修改登录密码页面
     */
    fun startModifyLoginPasswordPage(context: Context?)

    /**
     * 重置交易密码页面
     */
    fun startResetTradePasswordPage(context: Context?)

    /**
     * 修改交易密码页面
     */
    fun startModifyTradePasswordPage(context: Context?)

    fun showProblemDialog(context: Context)

    /**
     * Returns a nullable Boolean without suspending, while selectCDP below must run in a coroutine
     * and yields a non-null Boolean.
     */
    fun selectCDPSimple(context: Context): Boolean?

    suspend fun selectCDP(context: Context?): Boolean

    companion object : IAuthNavigations by initInterface(IAuthNavigations::class.java)
}
