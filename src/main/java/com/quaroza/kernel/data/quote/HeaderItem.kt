/*
 * Immutable pair of a display name and a key; equality compares both.
 */
package com.quaroza.kernel.data.quote

data class HeaderItem(val name: String, val key: String)
