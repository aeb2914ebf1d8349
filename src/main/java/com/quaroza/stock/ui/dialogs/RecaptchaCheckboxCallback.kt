package com.quaroza.stock.ui.dialogs

/**
 * Results arrive through onReCaptchaResult; onClose reports the checkbox being closed.
 */
interface RecaptchaCheckboxCallback {
    fun onReCaptchaResult(result: RecaptchaCheckboxResult)
    fun onClose()
}
