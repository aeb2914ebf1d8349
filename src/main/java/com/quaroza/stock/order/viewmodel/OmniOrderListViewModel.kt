/*
 * Order list view model that uses the base class behaviour unchanged.
 */
package com.quaroza.stock.order.viewmodel

class OmniOrderListViewModel : BaseOrderListViewModel()
