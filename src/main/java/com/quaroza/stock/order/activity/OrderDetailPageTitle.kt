/*
 * Supplies the fixed page-name label used on the order detail page.
 */
package com.quaroza.stock.order.activity

internal object OrderDetailPageTitle : Function0<String> {
    override fun invoke(): String = "订单详情页"
}
