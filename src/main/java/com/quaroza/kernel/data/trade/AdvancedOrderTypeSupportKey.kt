/*
 * Enumerates the four keys that group advanced order type support options.
 */
package com.quaroza.kernel.data.trade

enum class AdvancedOrderTypeSupportKey {
    CONDITIONAL,
    ATTACHED,
    OCA,
    ATTACHED_OCA;
}
