/*
 * Plain data holder pairing a nullable code with a nullable id.
 */
package com.quaroza.quote.model

data class BargainHuntingsItem(
    val code: String?,
    val id: Int?
)
