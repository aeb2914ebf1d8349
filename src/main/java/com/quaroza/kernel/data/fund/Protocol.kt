/*
 * Holds an agreement's id together with its link and description text.
 */
package com.quaroza.kernel.data.fund

data class Protocol(
        val protocolId: Long = 0,
        val link: String? = "",
        val description: String? = ""
)
