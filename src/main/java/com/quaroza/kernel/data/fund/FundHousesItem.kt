/*
 * Holds one fund house's optional name and picture with a numeric id.
 */
package com.quaroza.kernel.data.fund

data class FundHousesItem(
    val name: String? = null,
    val id: Int = 0,
    val picture: String? = null
)
