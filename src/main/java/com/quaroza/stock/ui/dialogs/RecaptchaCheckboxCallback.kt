package com.quaroza.stock.ui.dialogs

/**
 * Results arrive through onReCaptchaResult; onClose reports the checkbox being closed.
 */
interface RecaptchaCheckboxCallback {
    /** [result] is null when the page sent a result that does not parse. */
    fun onReCaptchaResult(result: RecaptchaCheckboxResult?)
    fun onClose()
}
