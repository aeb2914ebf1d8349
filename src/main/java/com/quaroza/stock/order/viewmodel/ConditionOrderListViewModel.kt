/*
 * Supplies the five status names that filter condition order lists, with ALL first.
 */
package com.quaroza.stock.order.viewmodel

class ConditionOrderListViewModel : BaseOrderListViewModel() {
    override val orderStatusList: List<String> = listOf(
        OrderStatus.ALL.name,
        OrderStatus.PENDING_TRIGGER.name,
        OrderStatus.ACTIVE.name,
        OrderStatus.FILLED.name,
        OrderStatus.INACTIVE.name
    )
}
