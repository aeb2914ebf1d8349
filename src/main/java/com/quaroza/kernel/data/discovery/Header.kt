package com.quaroza.kernel.data.discovery

/** A column of a screener or ranking table: the field key [c] and its title [n]. */
data class Header(
    val c: String? = null,
    val n: String? = null,
    val sortable: Boolean = true
)
