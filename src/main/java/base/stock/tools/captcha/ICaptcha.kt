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

/**
 * A captcha check: verify starts it for an action; the listener gets the code when it passes.
 */
interface ICaptcha {

    fun setOnCaptchaListener(listener: OnCaptchaListener?)

    fun verify(action: String, comeFrom: Int, type: String)

    /** What a passed check hands to the request that needed it. */
    interface CaptchaCode {
        fun getCaptchaToken(): String?
    }

    /** Marks an activity (or the parameter taking one) as able to host a captcha check. */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER)
    annotation class SupportCaptchaCheck
}
