/*
 * Immutable record of a quote detail module's edition, market, name and display flags.
 */
package com.quaroza.kernel.data.config

data class QuoteDetailModule(
    val edition: String,
    val market: String,
    val name: String,
    val removable: Boolean,
    val visible: Boolean
)
