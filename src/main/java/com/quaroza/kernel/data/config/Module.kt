/*
 * Pairs a module name with the sub-module names shown inside it, and adds a contract for support
 * checks.
 */
package com.quaroza.kernel.data.config

data class Module(val moduleName: String, val subModules: List<String>) {
    /**
     * Exact, case-sensitive list match.
     */
    fun showSubModule(name: String): Boolean {
        return subModules.contains(name)
    }

    interface IModuleHelper {
        /**
         * @param moduleName 参考[ModuleName]
         * @param subModule 参考[SubModuleName]
         */
        fun isSupported(moduleName: String, subModule: String): Boolean
    }
}
