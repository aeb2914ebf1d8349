/*
 * Saves the local-time choice from the time zone dialog for one market, then redraws the detail
 * activity. It stores that market's IANA zone when the box is unchecked and an empty string when
 * it is checked; an empty preference sends the activity's time helpers to their local-time branch.
 * The activity's order must be non-null.
 */
package com.quaroza.stock.order.activity

import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import com.quaroza.stock.order.widget.OrderDialogs

internal class OrderDetailTimeZoneChecker(val activity: OmnibusOrderDetailActivity) : OrderDialogs.OnLocalTimeZoneChecker {
    override fun onLocalTimeZoneChecked(region: Region, isChecked: Boolean) {
        // Checks run in a fixed order, and the first match wins: a US region or a US or bond
        // order, then HK, UK, CN, SI, AU and NZ. If none match, nothing is stored, but the view is
        // still redrawn.
        if (region.isUs || activity.order!!.isUs || activity.order!!.isBond) {
            TradePrefs.setTimeZoneUS(if (!isChecked) "America/New_York" else "")
        } else if (region.isHk || activity.order!!.isHk) {
            TradePrefs.setTimeZoneHK(if (!isChecked) "Asia/Hong_Kong" else "")
        } else if (region.isUk || activity.order!!.isUk) {
            TradePrefs.setTimeZoneUK(if (!isChecked) "Europe/London" else "")
        } else if (region.isCn || activity.order!!.isCn) {
            TradePrefs.setTimeZoneCN(if (!isChecked) "Asia/Shanghai" else "")
        } else if (region.isSi || activity.order!!.isSi) {
            TradePrefs.setTimeZoneSI(if (!isChecked) "Asia/Singapore" else "")
        } else if (region.isAu || activity.order!!.isAu) {
            TradePrefs.setTimeZoneAU(if (!isChecked) "Australia/Sydney" else "")
        } else if (region.isNz || activity.order!!.isNz) {
            TradePrefs.setTimeZoneNZ(if (!isChecked) "Pacific/Auckland" else "")
        }
        activity.updateView()
    }

}
