/*
 * Decides whether a sub-module of a named module is available for the current account. The module
 * list is cached per account uniqueId and reloaded only when that id changes. A sub-module counts
 * as supported only if both names are non-empty, the module exists and shows the sub-module, and
 * the options lookup for the account type returns a non-empty list.
 */
package base.stock.trade.utils

import android.content.Context
import android.text.TextUtils

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.trade.ui.GlobalAccountOptionsActivity
import base.stock.trade.ui.OmnibusAccountOptionsActivity

import com.quaroza.kernel.data.config.Module

class FunctionModuleHelper(private val context: Context) : Module.IModuleHelper {
    private var uniqueId: String? = null
    private var modules: List<Module>? = null

    override fun isSupported(moduleName: String, subModule: String): Boolean {
        if (!moduleName.isNullOrEmpty() && !subModule.isNullOrEmpty()) {
            ensureModules()
            val module: Module? = modules?.find { it.moduleName == moduleName }
            if (module != null && module.showSubModule(subModule)) {
                // FD/ND accounts check the global options and other non-virtual accounts check the
                // omnibus options. Virtual accounts fall through to false.
                if (TigerAccountModel.isUsingFdOrNd()) {
                    val options = GlobalAccountOptionsActivity.options(context, moduleName, listOf(subModule))
                    return if (options?.options != null && options.options!!.isNotEmpty()) {
                        true;
                    } else false;
                } else if (!TigerAccountModel.isUsingVirtual()) {
                    val options = OmnibusAccountOptionsActivity.options(context, moduleName, listOf(subModule))
                    return if (options?.options != null && options.options!!.isNotEmpty()) {
                        true;
                    } else false;
                }
            }
        }
        return false
    }

    private fun ensureModules() {
        val id = TigerAccountModel.getCurrentStatus().uniqueId
        // TextUtils.equals treats two nulls as equal, so a null id on the first call loads nothing
        // and leaves modules null.
        if (!TextUtils.equals(uniqueId, id)) {
            uniqueId = id
            modules = when {
                TigerAccountModel.isUsingFdOrNd() -> TradePrefs.getAllFunctionIbBff()
                // A null list makes every lookup fail, so virtual accounts never support any
                // module.
                TigerAccountModel.isUsingVirtual() -> null
                else -> TradePrefs.getAllFunctionBsBff()
            }
        }
    }
}
