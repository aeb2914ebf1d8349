/*
 * Describes one row of a product terms list. type picks among the companion TYPE_ constants, and
 * an unset title or subtitle falls back to R.string.common_22.
 */
package com.quaroza.quote.viewmodel

import androidx.annotation.StringRes
import com.quaroza.service.quote.R

data class FCNProductMainTermItem(
    @StringRes
    val titleRes: Int = R.string.common_22,  // 标题
    val value: String? = null,   // 值
    @StringRes
    val subTitleRes: Int = R.string.common_22,
    val type: Int
) {
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_SINGLE_ROW_ITEM = 1
        const val TYPE_DOUBLE_ROW_TITLE = 2
        const val TYPE_SPACE = 4
    }
}
