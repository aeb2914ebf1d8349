/*
 * Maps each module rule solver to its scene name, so a solver can be looked up by scene. The map
 * is filled once, when the object is first used.
 */
package com.quaroza.stock.sdk

import base.stock.tiger.trade.AllFunctionOmnibusConfig
import base.stock.tiger.trade.LitePortfolioEntryConfig
import base.stock.trade.ShortcutsAllFunctionsConfig

import com.quaroza.common.IModuleRuleSolver
import com.quaroza.stock.model.user.configSolver.QuoteMajorChartConfig
import com.quaroza.stock.model.user.configSolver.QuoteMinorChartConfig

import java.util.HashMap

object ModuleConfigSolvers {
    private val configSolversList = arrayListOf<IModuleRuleSolver>().apply {
        add(QuoteMinorChartConfig)
        add(QuoteMajorChartConfig)
        add(AllFunctionOmnibusConfig)
        add(LitePortfolioEntryConfig)
        add(ShortcutsAllFunctionsConfig)
    }
    val configSolvers = HashMap<String, IModuleRuleSolver>().apply {
        configSolversList.forEach {
            // If two solvers return the same scene, the later one in the list replaces the earlier
            // one.
            this[it.getScene()] = it
        }
    }
}
