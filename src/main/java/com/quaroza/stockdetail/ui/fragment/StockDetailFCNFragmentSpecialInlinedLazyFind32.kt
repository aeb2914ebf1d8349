/*
 * Supplies an ExpandFoldView2 on demand: invoke casts the Ref.ObjectRef element to Context and,
 * only when Volatiles.isOnlineVersion() is true, builds the view by reflection; otherwise it
 * throws.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.ExpandFoldView2
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

@Suppress("NestedLambdaShadowedImplicitParameter")
class StockDetailFCNFragmentSpecialInlinedLazyFind32(private val ctx: Ref.ObjectRef<Any?>) : Function0<ExpandFoldView2> {
    override fun invoke(): ExpandFoldView2 {
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Build the view through its first public constructor, passing the context where it fits
            val constructor = ExpandFoldView2::class.java.constructors.first()
            // A parameter type the context's class is assignable to, such as Context, receives the
            // context; every other parameter receives getDefaultValueByClass for its type.
            return constructor.newInstance(*constructor.parameterTypes.map { if (it.isAssignableFrom(context::class.java)) context else it.getDefaultValueByClass() }.toTypedArray()) as ExpandFoldView2
        }
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }

}
