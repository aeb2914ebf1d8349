/*
 * Shows a dialog for choosing between local time and a region's market time zone.
 * showTimeZoneRadio preselects a radio button from the saved per-region setting in TradePrefs. On
 * confirm it reports the region, and whether the local option is checked, to the caller's
 * OnLocalTimeZoneChecker. It saves nothing itself, and cancel reports nothing.
 */
package com.quaroza.stock.order.widget

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.ResourceUtil
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.KernelService
import com.quaroza.stock.order.R

class OrderDialogs {
    /**
     * A single-method interface, so callers can pass a lambda.
     */
    fun interface OnLocalTimeZoneChecker {
        fun onLocalTimeZoneChecked(region: Region, isLocalTimeZone:Boolean)
    }

    companion object {
        fun showTimeZoneRadio(context: Context?, region: Region?, checker: OnLocalTimeZoneChecker) {
            if(context == null || region == null) return

            // Inflated without a parent, because the dialog builder attaches it as custom content.
            val layout: View = LayoutInflater.from(context).inflate(R.layout.dialog_select_time_zone, null)
            val localTimeZone = layout.findViewById<RadioButton>(R.id.select_time_zone_local)
            val selectionTimeZone = layout.findViewById<RadioButton>(R.id.select_time_zone_market)
            // On TradeUp builds both radios use the theme's checkBoxRadio drawable in place of the
            // default button.
            if (KernelService.androidService.isTradeUp) {
                localTimeZone.buttonDrawable = ResourceUtil.getDrawable(ResourceUtil.getDrawableResId(context, R.attr.checkBoxRadio))
                selectionTimeZone.buttonDrawable = ResourceUtil.getDrawable(ResourceUtil.getDrawableResId(context, R.attr.checkBoxRadio))
            }
            when {
                region.isCn -> {
                    selectionTimeZone.text = context.getString(R.string.common_beijingchina_bjt)
                    if(TextUtils.isEmpty(TradePrefs.getTimeZoneCN()))
                        localTimeZone.isChecked = true
                    else selectionTimeZone.isChecked = true
                }
                region.isUk-> {
                    selectionTimeZone.text = context.getString(R.string.common_londonunited_kingdom_bst)
                    if(TextUtils.isEmpty(TradePrefs.getTimeZoneUK()))
                        localTimeZone.isChecked = true
                    else selectionTimeZone.isChecked = true
                }
                region.isHk-> {
                    selectionTimeZone.text = context.getString(R.string.common_hongkongchina_hkt)
                    if(TextUtils.isEmpty(TradePrefs.getTimeZoneHK()))
                        localTimeZone.isChecked = true
                    else selectionTimeZone.isChecked = true
                }
                region.isUs || region.isBond -> {
                    selectionTimeZone.text = context.getString(R.string.common_new_yorkthe_united_states_e)
                    if(TextUtils.isEmpty(TradePrefs.getTimeZoneUS()))
                        localTimeZone.isChecked = true
                    else selectionTimeZone.isChecked = true
                }
                region.isSi -> {
                    selectionTimeZone.text = context.getString(R.string.common_singaporesingapore_sgt)
                    if(TextUtils.isEmpty(TradePrefs.getTimeZoneSI()))
                        localTimeZone.isChecked = true
                    else selectionTimeZone.isChecked = true
                }
                region.isAu -> {
                    selectionTimeZone.text = context.getString(R.string.common_australiasydney_aut)
                    if(TextUtils.isEmpty(TradePrefs.getTimeZoneAU()))
                        localTimeZone.isChecked = true
                    else selectionTimeZone.isChecked = true
                }
                region.isNz -> {
                    selectionTimeZone.text = context.getString(R.string.common_new_zealandauckland_nzt)
                    if(TextUtils.isEmpty(TradePrefs.getTimeZoneNZ()))
                        localTimeZone.isChecked = true
                    else selectionTimeZone.isChecked = true
                }
            }
            // Confirm reads localTimeZone.isChecked at click time, so if neither button is checked
            // the caller receives false, the same as choosing market time.
            CommonDialog.Builder(context)
                    .setCustomContent(layout)
                    .setTitle(R.string.common_select_time_zone)
                    .setNegativeButton(R.string.mobile_comm_common_cancel,null)
                    .setPositiveButton(R.string.mobile_comm_common_confirm) { _, _ ->
                        checker.onLocalTimeZoneChecked(region, localTimeZone.isChecked)
                    }
                    .build()
                    .show()
        }
    }
}
