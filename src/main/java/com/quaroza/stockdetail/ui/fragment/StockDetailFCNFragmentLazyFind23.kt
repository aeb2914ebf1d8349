/*
 * Creates a TextView by reflection when invoked, and only while Volatiles.isOnlineVersion()
 * returns true.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere. */
class StockDetailFCNFragmentLazyFind23(
    private val ctx: Ref.ObjectRef<Context>
) : Lambda<TextView>(0), Function0<TextView> {

    override fun invoke(): TextView {
        // The context is read from the shared holder on each call, so later reassignments are
        // picked up.
        val ctx = this.ctx.element
        // If the check fails, throws IllegalStateException with this message.
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        val constructor = TextView::class.java.constructors.first()
        val paramters = TextView::class.java.constructors.first().parameterTypes.map {
            // For a constructor taking (Context, AttributeSet), the first slot gets the context
            // and the second gets getDefaultValueByClass().
            if (it.isAssignableFrom(ctx.javaClass)) {
                ctx
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()
        return constructor.newInstance(* paramters) as TextView
    }
}
