/*
 * Holds a typed holiday notice; hasData is true only when content is non-empty.
 */
package com.quaroza.kernel.data.fund

import android.text.TextUtils

data class FundHolidayNotice(
    val type: String = "",
    val content: String = ""
) {
    fun hasData() = !TextUtils.isEmpty(content)
}
