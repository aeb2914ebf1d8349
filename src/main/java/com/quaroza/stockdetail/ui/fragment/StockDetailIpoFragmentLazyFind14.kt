/*
 * Constructs a new StockTradeTickAndDistributionView reflectively on each invoke, passing the
 * Context held in a Ref.ObjectRef; the version gate below throws when isOnlineVersion() is false.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockTradeTickAndDistributionView
import kotlin.jvm.internal.Ref

class StockDetailIpoFragmentLazyFind14(private val ctx: Ref.ObjectRef<*>) : Function0<Any> {

    override fun invoke(): Any {
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate via the first public constructor: the context where it fits, default values elsewhere
        return StockTradeTickAndDistributionView::class.java.constructors.first().newInstance(*StockTradeTickAndDistributionView::class.java.constructors.first().parameterTypes.map {
            // A parameter qualifies when its type is a supertype of the context's class, e.g. a
            // Context parameter given an Activity; every qualifying parameter receives the
            // element, not only the first.
            if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()) as StockTradeTickAndDistributionView
    }
}
