package com.quaroza.kernel.data.account

/** A promotion shown to users who have not opened an account: its image, title and target link. */
data class OpenPromoting(
    val id: String? = null,
    val title: String? = null,
    val imageUrl: String? = null,
    val url: String? = null
)
