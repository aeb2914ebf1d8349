/*
 * Holds one popup item's settings. displaySettings starts as the shared
 * PopupItemDisplaySetting.DEFAULT instance, so changing that instance's fields in place affects
 * every item still pointing to it.
 */
package com.quaroza.kernel.data

class PopupItemSettings {
    var materialId = ""
    var displaySettings = PopupItemDisplaySetting.DEFAULT
    var order = 0
    var concurrent = 0

    var abGroup = ""

    var styleGroup = ""

    companion object {
        @JvmStatic
        val DEFAULT = PopupItemSettings()

        const val IPO_POPUP_STYLE_GROUP_A = "A"

        const val IPO_POPUP_STYLE_GROUP_B = "B"

        const val IPO_POPUP_STYLE_GROUP_C = "C"
    }
}
