package com.example.f_retail.utils

/**
 * A single-method callback that hands a text value back on click.
 */
interface DismissCallbackListener {
    /**
     * 点击回调
     * @param text 回传的内容
     */
    fun onClick(text: String)
}
