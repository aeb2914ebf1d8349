/*
 * TypeStrategy for plain string periods: it reads the current period, the title and a JSON array
 * of periods from the arguments, and displays each period as is.
 */
package com.quaroza.stock.ui.dialogs

import android.os.Bundle

import base.stock.tools.GsonHelper

import com.google.gson.reflect.TypeToken

class StringStrategy : TypeStrategy<String>() {

    /**
     * A missing Bundle or key gives an empty string.
     */
    override fun parseCurPeriod(arguments: Bundle?): String = arguments?.getString("cur_period") ?: ""

    override fun parsePeriodList(arguments: Bundle?): List<String> =
        GsonHelper.fromJson(arguments?.getString("periods", ""), object : TypeToken<List<String>>(){}.type) ?: listOf()

    override fun parseCurTitle(arguments: Bundle?): String = arguments?.getString("title") ?: ""

    override fun getPeriodText(t: String): String = t

}
