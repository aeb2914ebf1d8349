/*
 * Holds popup group settings; isSequence is true only while displayMode equals "sequence", which
 * is its default.
 */
package com.quaroza.kernel.data

class PopupGroupSettings {
    val isSequence: Boolean
    get() = "sequence" == displayMode

    var everyDayTimes = 0
    var showTimes = 0
    var displayMode = "sequence"
    var location = ""

    companion object {
        @JvmStatic
        val DEFAULT = PopupGroupSettings()
    }
}
