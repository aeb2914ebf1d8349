/*
 * Serializable broker holding figures, with identity based only on orgId.
 */
package com.quaroza.quote.data

import java.io.Serializable

class BrokerHold : Serializable {

    var orgName: String? = null
    var orgId: String? = null
    var marketValue = 0.0
    var sharesHold: Long = 0
    var buyAmount: Long = 0
    var buyAmount5: Long = 0
    var buyAmount20: Long = 0
    var buyAmount60: Long = 0

    // Two holds are equal when they share a non-null orgId
    override fun equals(other: Any?): Boolean =
        if (other == null || other is BrokerHold) {
            // A null other reaches this branch but yields false, since the safe cast gives a null
            // orgId; a hold whose own orgId is null equals nothing.
            val flag = orgId?.let {
                it == (other as BrokerHold?)?.orgId
            } ?: false
            flag
        } else {
            false
        }

    /**
     * Hashes the same field equals compares, so equal holds share a hash.
     */
    override fun hashCode(): Int {
        return orgId?.hashCode() ?: 0
    }
}
