/*
 * Reflectively instantiates StockFundamentalView on each invocation, using the Context held in the
 * shared Ref.ObjectRef at that time.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockFundamentalView
import kotlin.jvm.internal.Ref

class LazyFindCreator5(private val ctx: Ref.ObjectRef<*>) : Function0<StockFundamentalView> {

    override fun invoke(): StockFundamentalView {
        // Reading the element here, not in the constructor, lets the ref be filled after this
        // object is created.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion().not()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate through the first public constructor: the context goes where accepted, defaults elsewhere
        val constructor = StockFundamentalView::class.java.constructors.first()
        val args = constructor.parameterTypes.map { argType ->
            when {
                // Parameters not assignable from the context's class, including primitives, get
                // getDefaultValueByClass for their type.
                argType.isAssignableFrom(context.javaClass) -> context
                else -> getDefaultValueByClass(argType)
            }
        }.toTypedArray()
        return constructor.newInstance(*args) as StockFundamentalView
    }
}
