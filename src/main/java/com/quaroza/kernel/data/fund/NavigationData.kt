/*
 * Wraps the list of navigation categories, empty by default.
 */
package com.quaroza.kernel.data.fund

data class NavigationData(
    val items: List<NavigationCategory> = listOf()
)
