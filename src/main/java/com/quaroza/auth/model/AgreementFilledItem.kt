/*
 * One key/value entry, tagged with its value_type, as listed in Agreement.data.
 */
package com.quaroza.auth.model

data class AgreementFilledItem(
    val key: String,
    val value: String,
    val value_type: String
)
