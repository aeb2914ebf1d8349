/*
 * Lazily produces a TextView: the Context is read from the shared Ref.ObjectRef at each invoke, so
 * the holder must be filled first, and construction by reflection only runs when
 * Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

@Suppress("NestedLambdaShadowedImplicitParameter")
class StockDetailFCNFragmentSpecialInlinedLazyFind41(private val ctx: Ref.ObjectRef<Any?>) : Function0<TextView> {
    override fun invoke(): TextView {
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Build the view through its first public constructor, passing the context where it fits
            val constructor = TextView::class.java.constructors.first()
            return constructor.newInstance(*constructor.parameterTypes.map { if (it.isAssignableFrom(context::class.java)) context else it.getDefaultValueByClass() }.toTypedArray()) as TextView
        }
        // Any other state ends here with IllegalStateException, and no view is created.
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }

}
