/*
 * Defines the string identifiers for verification processes and maps some of them to Chinese
 * display labels for tracking.
 */
@file:JvmName("AccountVerificationKt")

package com.quaroza.kernel.data

const val FastSignIn = "fast_signin"
const val ResetLoginPassword = "reset_login_password"
const val ModifyLoginPassword = "modify_login_password"
const val ResetTradePassword = "reset_trade_password"
const val ModifyTradePassword = "modify_trade_password"
const val PositionTransfer = "internal_position_transfer"
const val FundsTransfer = "internal_funds_transfer"
const val Signup = "signup"
const val BindEmail = "bind_email"
const val ModifyEmail = "modify_email"
const val BindPhone = "bind_phone"
const val ModifyPhone = "modify_phone"
const val SnsBindStatus = "sns_bind_status"
const val SnsBindUser = "sns_bind_user"
const val SignIn = "signin"
const val RealnameAuth = "realname_auth"
const val IpoSubscription = "ipo_subscription"
const val Withdrawal="withdrawal"
const val AccountChange = "account_manage"
const val VerifyCodeSignIn = "verify_code_signin"


/**
 * Returns a label only for the password, email and phone flows. Every other process, such as
 * Signup or SignIn, and any unknown string yields an empty string.
 */
fun getProcessTrackText(process: String): String {
    return when (process) {
        ModifyLoginPassword -> "修改登录密码"
        ResetLoginPassword -> "重置登录密码"
        ModifyEmail -> "修改邮箱"
        ModifyPhone -> "修改手机号"
        ModifyTradePassword -> "修改交易密码"
        BindEmail -> "绑定邮箱"
        BindPhone -> "绑定手机号"
        ResetTradePassword -> "重置交易密码"
        else -> ""
    }
}
