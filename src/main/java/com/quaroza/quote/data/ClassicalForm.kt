/*
 * Detected chart forms together with their long and short counts.
 */
package com.quaroza.quote.data

data class ClassicalForm(
        val formList: List<DetectedForm>?,
        val longCount: Int?,
        val shortCount: Int?
)
