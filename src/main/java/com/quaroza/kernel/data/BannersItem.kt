/*
 * Immutable banner entry whose fields are all nullable and default to null when omitted.
 */
package com.quaroza.kernel.data

data class BannersItem(val materialId: String? = null,
                       val link: String? = null,
                       val picture: String? = null,
                       val description: String? = null,
                       val material: StreamPopupMaterial? = null)
