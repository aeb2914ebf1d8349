/*
 * Handler that consumes a single, possibly null, ModuleRule.
 */
package com.quaroza.common

import com.quaroza.kernel.data.config.ModuleRule

interface ISubModuleRuleSolver {

    fun handleData(moduleRules: ModuleRule?)
}
