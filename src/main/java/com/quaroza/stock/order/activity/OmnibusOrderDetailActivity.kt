package com.quaroza.stock.order.activity

/**
 * Intent extra keys; whoever starts this screen must use the same strings.
 */
private const val EXTRA_ORDER = "order"
private const val EXTRA_ORDER_ID = "order_id"
private const val EXTRA_ORDER_ACCOUNT = "order_account"
private const val EXTRA_ORDER_ERROR = "order_error"
