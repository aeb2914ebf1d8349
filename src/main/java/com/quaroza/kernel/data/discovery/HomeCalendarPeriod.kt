package com.quaroza.kernel.data.discovery

/** A period choice of the home calendar: its key sent to the server and its label. */
data class HomeCalendarPeriod(
    val key: String? = null,
    val name: String? = null
) {
    override fun toString(): String = name ?: key ?: ""
}
