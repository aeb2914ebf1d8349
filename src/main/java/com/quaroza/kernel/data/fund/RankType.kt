/*
 * Serializable rank category holding a display value, an optional code, a key and a mutable
 * selected flag.
 */
package com.quaroza.kernel.data.fund

import java.io.Serializable

class RankType(val value: String, val code: String?, val key: String = "", var selected: Boolean = false) : Serializable {
    /**
     * 是否为老虎理财基金
     */
    fun isTigerVaultFund() = "Vault".equals(key, ignoreCase = true)

    /**
     * 基金排名里面有一些specialFund
     */
    fun getTypeString(): String? {
        // Codes 44, 1 and 3 get the label; any other code, or a null code, yields null.
        when (code) {
            "44", "1", "3" -> {
                return "债券型icon"
            }
            else -> {
            }
        }
        return null
    }

}
