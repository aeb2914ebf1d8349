/*
 * A response holding only the update timestamp, as a nullable string.
 */
package com.quaroza.kernel.data.config

data class BFFUpdateResponse(
    val updatedTimestamp: String?
)
