/*
 * Opens the index-setting bottom menu for a chart. It picks ChartIndexSettingPopupMenusMinHour
 * when ChartConditionUtil.isTimeIndex holds for the period, and ChartIndexSettingPopupMenusDayK
 * otherwise.
 */
package com.quaroza.stockdetail.ui.popup

import android.content.Context

import androidx.fragment.app.FragmentManager

import base.stock.chart.utils.ChartConditionUtil
import base.stock.data.ChartPeriod
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil

object ChartIndexSettingDialogs {
    fun showChartIndexSettingPopupMenu(
        currentPeriod: ChartPeriod,
        context: Context,
        chart: ChartIndexSettingPopupMenus.ChartProvider,
        supportFragmentManager: FragmentManager
    ) {
        // Both menus inflate their views from this context, so the font scale passed to
        // FontScaleUtil is limited to FontScaleType.Normal before either menu is built.
        val adjustContext = FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal)
        if (ChartConditionUtil.isTimeIndex(currentPeriod)) {
            ChartIndexSettingPopupMenusMinHour(adjustContext, chart).show(supportFragmentManager)
        } else {
            ChartIndexSettingPopupMenusDayK(adjustContext, chart).show(supportFragmentManager)
        }
    }
}
