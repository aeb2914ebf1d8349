/*
 * Answers for the "QuoteMinorChart" scene and hands the whole rule list to ChartPrefs as the
 * sub-chart index settings, in one call even when the list is empty.
 */
package com.quaroza.stock.model.user.configSolver

import com.quaroza.common.IModuleRuleSolver
import com.quaroza.common.ISubModuleRuleSolver
import com.quaroza.kernel.data.config.ModuleRuleListItem
import com.quaroza.quotechart.ChartPrefs

object QuoteMinorChartConfig : IModuleRuleSolver {
    override fun getScene(): String {
        return SCENE
    }

    override fun handleData(moduleRules: ModuleRuleListItem) {
        ChartPrefs.setMinHourIndexSubChart(moduleRules.moduleRules)
    }

    private val configSubModuleSolvers = hashMapOf<String, ISubModuleRuleSolver>()

    private const val SCENE = "QuoteMinorChart"
}
