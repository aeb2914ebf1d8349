/*
 * Holds one named group of navigation bars, both empty by default.
 */
package com.quaroza.kernel.data.fund

data class NavigationCategory(
    val category: String? = "",
    val navigationBars: List<NavigationBar>? = listOf(),
)
