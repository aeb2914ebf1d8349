package base.stock.tools.captcha

const val CAPTCHA_TYPE_DEFAULT = "default"
const val CAPTCHA_TYPE_VOICE = "voice"

fun ICaptcha.verify(action: String) {
    this.verify(action, 0, CAPTCHA_TYPE_DEFAULT)
}

fun ICaptcha.verify(action: String, comeFrom: Int) {
    this.verify(action, comeFrom, CAPTCHA_TYPE_DEFAULT)
}

/**
 * True only when a response exists and carries a non-null code.
 */
fun CaptchaCodeResponse?.isSuccess(): Boolean {
    return this?.captchaCode != null
}
