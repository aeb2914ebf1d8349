/*
 * Pairs a display value with a code; both default to empty strings.
 */
package com.quaroza.kernel.data.quote

class FrequencyOption {
    val value: String = ""
    val code: String = ""
}
