/*
 * Response body that carries only a non-null success flag.
 */
package com.quaroza.auth.data

data class SDKCommonStatusResponse(
    val success: Boolean,
)
