/*
 * Holds one replaceable shared CaptchaFutureImpl, which testFutureCaptchaSetInstance can swap out.
 */
package com.quaroza.stock.ui.user.settings

private var futureCaptcha = CaptchaFutureImpl()

val captchaFuture: CaptchaFutureImpl
    get() = futureCaptcha

fun testFutureCaptchaSetInstance(instance: CaptchaFutureImpl) {
    futureCaptcha = instance
}
