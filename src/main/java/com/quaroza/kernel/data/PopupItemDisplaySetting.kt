package com.quaroza.kernel.data

class PopupItemDisplaySetting {
    var type = ""
    var maxTimes = 0
    var forceClose = 0

    var tab = arrayOf<String>()
    var floatingWithIcon = 0

    /**
     * Only exactly 1 shows the button; 0 or any other value hides it.
     */
    val isShowCloseButton: Boolean
        get() = forceClose == 1

    // Whether the display type repeats every N days.
    val isNthDayType: Boolean
        get() = type == "everyNthDays"

    /**
     * "once" and "everyDayOnce" ignore maxTimes. Any other type, including an empty one, uses
     * maxTimes: -1 gives EveryShow and anything else gives Limited.
     */
    val displayType: StreamPopupDisplayType
        get() = when (type) {
            "once" -> {
                StreamPopupDisplayType.Once
            }
            "everyDayOnce" -> {
                StreamPopupDisplayType.EveryDay
            }
            // If maxTimes is -1, it will be popup whenever a trigger occurs.
            else -> if (maxTimes == -1) {
                StreamPopupDisplayType.EveryShow
            } else {
                StreamPopupDisplayType.Limited
            }
        }

    companion object {
        @JvmStatic
        val DEFAULT = PopupItemDisplaySetting()
    }
}
