/*
 * Answers for the "QuoteMajorChart" scene and passes the received module rules to ChartPrefs as
 * the main-chart index settings.
 */
package com.quaroza.stock.model.user.configSolver

import com.quaroza.common.IModuleRuleSolver
import com.quaroza.kernel.data.config.ModuleRuleListItem
import com.quaroza.quotechart.ChartPrefs

object QuoteMajorChartConfig:IModuleRuleSolver {
    override fun getScene(): String {
        return SCENE
    }

    override fun handleData(moduleRules: ModuleRuleListItem) {
        for (rule in moduleRules.moduleRules) {
            // Runs once per rule with the whole list each time, so an empty list leaves ChartPrefs
            // unchanged.
            ChartPrefs.setMinHourIndexMainChart(moduleRules.moduleRules)
        }
    }
    private const val SCENE = "QuoteMajorChart"
}
