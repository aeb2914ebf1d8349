/*
 * Creates an OrderBookView by reflection on each call, using whatever Context the shared reference
 * holds then; a missing or non-Context value makes the cast throw.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.OrderBookView
import kotlin.jvm.internal.Ref

class OrderBookViewFactory(private val ctx: Ref.ObjectRef<*>) : Function0<OrderBookView> {
    override fun invoke(): OrderBookView {
        val kClass = OrderBookView::class.java
        val context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Build through the first public constructor: the context where it fits, defaults elsewhere
        return kClass.constructors.first().run {
            newInstance(
                *parameterTypes.map {
                    if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }.toTypedArray()
            )
        } as OrderBookView
    }
}
