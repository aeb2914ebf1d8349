/*
 * Holds string options and a default choice, both empty unless given.
 */
package com.quaroza.kernel.data.trade

data class StringList(
    var default: String = "",
    val values: List<String> = listOf()
)
