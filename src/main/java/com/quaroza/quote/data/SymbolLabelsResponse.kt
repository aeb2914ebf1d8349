/*
 * Response envelope holding an error code, error message, server time and non-nullable label data.
 */
package com.quaroza.quote.data

data class SymbolLabelsResponse(
    val errorCode: String,
    val serverTime: Long,
    val errorMessage: String,
    val data: SymbolLabelsData
)
