/*
 * Creates an ExpandableTextView3 by reflection when invoked, and only while
 * Volatiles.isOnlineVersion() returns true.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.ui.widget.ExpandableTextView3
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere. */
class StockDetailFCNFragmentLazyFind20(
    private val ctx: Ref.ObjectRef<Context>
) : Lambda<ExpandableTextView3>(0), Function0<ExpandableTextView3> {

    override fun invoke(): ExpandableTextView3 {
        // The context is taken from the shared holder at call time, not when this object was
        // built.
        val ctx = this.ctx.element
        // On false, throws IllegalStateException with this message and creates nothing.
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        val constructor = ExpandableTextView3::class.java.constructors.first()
        val paramters = ExpandableTextView3::class.java.constructors.first().parameterTypes.map {
            // Every parameter whose type accepts the context's runtime class gets the same
            // context, so two such parameters both receive it.
            if (it.isAssignableFrom(ctx.javaClass)) {
                ctx
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()
        return constructor.newInstance(* paramters) as ExpandableTextView3
    }
}
