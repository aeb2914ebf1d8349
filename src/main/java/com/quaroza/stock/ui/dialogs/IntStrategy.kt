/*
 * Reads period-picker arguments in which each period is a string resource id, and turns an id into
 * its text.
 */
package com.quaroza.stock.ui.dialogs

import android.os.Bundle

import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil

import com.google.gson.reflect.TypeToken

class IntStrategy : TypeStrategy<Int>() {

    override fun parseCurPeriod(arguments: Bundle?): Int {
        // Gives -1 only when arguments is null; a Bundle without the key yields getInt's default
        // of 0.
        return arguments?.getInt("cur_period_res") ?: -1
    }

    override fun getPeriodText(t: Int): String {
        return ResourceUtil.getString(t) ?: ""
    }

    override fun parsePeriodList(arguments: Bundle?): List<Int> {
        // A missing key or JSON that parses to null gives an empty list.
        return GsonHelper.fromJson(arguments?.getString("period_res", ""),
                object : TypeToken<List<Int>>() {}.type) as List<Int>? ?: emptyList()
    }

    override fun parseCurTitle(arguments: Bundle?): String {
        return arguments?.getString("title") ?: ""
    }

}
