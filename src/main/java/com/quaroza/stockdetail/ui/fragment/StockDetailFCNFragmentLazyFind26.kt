/*
 * Creates an ExpandFoldView2 by reflection when invoked, and only while
 * Volatiles.isOnlineVersion() returns true.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.ui.widget.ExpandFoldView2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere. */
class StockDetailFCNFragmentLazyFind26(
    private val ctx: Ref.ObjectRef<Context>
) : Lambda<ExpandFoldView2>(0), Function0<ExpandFoldView2> {

    override fun invoke(): ExpandFoldView2 {
        // The context is read from the shared holder at call time, so the latest stored context is
        // used.
        val ctx = this.ctx.element
        // Otherwise throws IllegalStateException with this message before any reflection runs.
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        val constructor = ExpandFoldView2::class.java.constructors.first()
        val paramters = ExpandFoldView2::class.java.constructors.first().parameterTypes.map {
            // This matches by supertype, so both a Context parameter and an Object parameter
            // receive this context.
            if (it.isAssignableFrom(ctx.javaClass)) {
                ctx
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()
        return constructor.newInstance(* paramters) as ExpandFoldView2
    }
}
