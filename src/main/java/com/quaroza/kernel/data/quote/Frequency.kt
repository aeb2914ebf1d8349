/*
 * Holds a display value and code, plus FrequencyOption entries, each defaulting to empty.
 */
package com.quaroza.kernel.data.quote

class Frequency {
    /**
     * 选中时显示的文字。
     */
    val value: String = ""

    val code: String = ""
    /**
     * options.code的文字和选中时显示的文字为一个单位的时间
     * 例如，code为min，value为分时
     */
    val options: List<FrequencyOption> = emptyList()
}
