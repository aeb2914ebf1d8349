/*
 * Holds a type and code pair, both defaulting to empty strings.
 */
package com.quaroza.kernel.data.trade

data class AdditionalInfo(
    val type: String = "",
    val code: String = "",
)
