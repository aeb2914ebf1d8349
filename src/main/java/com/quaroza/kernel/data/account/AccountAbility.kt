/*
 * One type and flag pair that AccountAbilities.inflate puts into its map.
 */
package com.quaroza.kernel.data.account

data class AccountAbility(
        val type: String,
        val ability: Boolean
)
