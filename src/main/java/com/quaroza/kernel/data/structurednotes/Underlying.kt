/*
 * Identifies a structured note's underlying by its market and symbol.
 */
package com.quaroza.kernel.data.structurednotes

data class Underlying (
    val market : String,
    val symbol : String
)
