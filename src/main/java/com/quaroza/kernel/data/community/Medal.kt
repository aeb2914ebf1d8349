package com.quaroza.kernel.data.community

/** A medal shown next to a community user: its id, name and icon. */
data class Medal(
    val id: Long = 0,
    val name: String? = null,
    val icon: String? = null
)
