/*
 * Keeps a process-wide map from ability name to flag. inflate fills the map from a JSON list, and
 * clear empties it. The queries read that map and treat a missing name as false.
 */
package com.quaroza.kernel.data.account

import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken

object AccountAbilities {

    private val abilities = mutableMapOf<String, Boolean>()

    object AbilityNames {
        const val FRACTIONAL_SHARE = "FRACTIONAL_SHARE"
        const val SYEP = "SYEP"
        const val COMBO_ORDER = "COMBO_ORDER"
        const val COMBO_ORDER_4_LEGS = "COMBO_ORDER_4_LEGS" // for 4-legs order
    }



    /**
     * Returns false whatever the map holds.
     */
    fun hasFracShareAbility(): Boolean {
        return false
    }

    @JvmStatic
    fun hasComboAbility(): Boolean {
        return false
    }

    fun hasSYEPAbility(): Boolean {
        return abilities[AbilityNames.SYEP] ?: false
    }

    fun has4LegsAbility(): Boolean {
        return abilities[AbilityNames.COMBO_ORDER_4_LEGS] ?: false
    }

    @JvmStatic
    fun clear() {
        abilities.clear()
    }

    fun inflate(json: String) {
        // Clearing first drops flags from an earlier inflate. If parsing yields null the map stays
        // empty, and a repeated type keeps its last flag.
        abilities.clear()
        val accountAbilities = GsonHelper.fromJson<List<AccountAbility>>(json, object : TypeToken<List<AccountAbility>>() {}.type)
        accountAbilities?.forEach {
            abilities[it.type] = it.ability
        }
    }
}
