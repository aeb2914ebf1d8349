/*
 * Popup display frequency modes, each tied to the string used for it in data.
 */
package com.quaroza.kernel.data

enum class StreamPopupDisplayType(val display:String) {
    Once("once"),
    EveryDay("everyDayOnce"),
    Limited("limited"),
    EveryShow("_everyShow"),
    Random("_random"),
    EveryNthDays("everyNthDays"),
    Empty("")
}
