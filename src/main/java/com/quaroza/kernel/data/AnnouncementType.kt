/*
 * Lists announcement kinds, each with the string used to identify it.
 */
package com.quaroza.kernel.data

enum class AnnouncementType(val value: String) {
    INSIDERTRADES("insiderTrades"),
    EARNINGS("earnings")
}
