package com.quaroza.kernel.data.discovery

/**
 * One extra column value of a screener or ranking row: the field key [c], the text [v] to show,
 * the signed number [ev] that picks its rise/fall colour (null for no colour) and the column
 * title [name].
 */
data class ExtValue(
    val c: String? = null,
    val v: String? = null,
    val ev: Double? = null,
    val name: String? = null
)
