/*
 * Wraps an optional captcha code; a null code means the check failed.
 */
package base.stock.tools.captcha

@JvmInline
value class CaptchaCodeResponse(val captchaCode: ICaptcha.CaptchaCode? = null)
