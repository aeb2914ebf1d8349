package com.quaroza.stock.ui.gridpwd

import android.text.InputType

/**
 * What a grid password accepts: digits, or any text, hidden or shown.
 */
enum class PasswordType(val inputType: Int) {
    NUMBER(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD),
    TEXT(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD),
    TEXTVISIBLE(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD),
    TEXTWEB(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
}
