/*
 * Reports advanced order support only when the stored flag is true and at least one listed type
 * resolves through OrderType.fromName.
 */
package com.quaroza.kernel.data.trade

class AdvancedOrderTypeSupport {
    var supported: Boolean = false
        get() = if (field && !availableOrderTypes.isNullOrEmpty()) {
            true
        } else false
    var availableOrderTypes: MutableList<String>? = null
        get() = field?.filter { OrderType.fromName(it, null) != null }?.toMutableList()
}
