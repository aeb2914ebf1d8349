/*
 * Holds push preferences: time zone, start and end times, language and the names of enabled
 * switches.
 */
package com.quaroza.kernel.data.user

class ClientPushSetting(var timeZone: String? = null, var startTime: String? = null,
                        var endTime: String? = null, var lang: String? = null,
                        var enableSwitches: List<String> = ArrayList()) {

    /**
     * Recomputed on every read, it keeps only the switches listed in PushSetting.APP_SWITCH and
     * preserves their order and any duplicates.
     */
    val enableSwitches4App: List<String>
        get() = enableSwitches.filter { PushSetting.APP_SWITCH.contains(it) }
}
