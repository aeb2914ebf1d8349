/*
 * Groups popular and further products with a setup flag; every field defaults to null.
 */
package com.quaroza.kernel.data.fund

data class TigerVault(
    val popular: List<TigerVaultProduct>? = null,
    val more: List<TigerVaultProduct>? = null,
    val showTVSetUp: Boolean? = null,
)
