/*
 * Groups one app's domain config items with their location and environment.
 */
package com.quaroza.kernel.data.network

data class Item(
    val appName: String,
    val items: List<DomainConfigItem>,
    val location: String,
    val environment: String
)
