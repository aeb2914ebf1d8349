/*
 * Creates a fresh OrderBookView through reflection from the Context stored in a Ref.ObjectRef box,
 * and throws IllegalStateException whenever Volatiles.isOnlineVersion() returns false.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.OrderBookView
import kotlin.jvm.internal.Ref

class StockDetailIpoFragmentLazyFind11(private val ctx: Ref.ObjectRef<*>) : Function0<Any> {

    override fun invoke(): Any {
        // The holder is read at invoke time; a null or non-Context element makes this cast throw
        // before the version check runs.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate via the first public constructor: the context where it fits, default values elsewhere
        return OrderBookView::class.java.constructors.first().newInstance(*OrderBookView::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()) as OrderBookView
    }
}
