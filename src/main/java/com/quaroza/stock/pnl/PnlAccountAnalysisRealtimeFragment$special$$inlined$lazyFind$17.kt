/*
 * Instantiates a PnlAnalysisCalendar through reflection instead of a layout, passing the context
 * held in a shared Ref.ObjectRef. The call is refused with an exception unless
 * Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.stock.pnl

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.pnl.widget.PnlAnalysisCalendar
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PnlAccountAnalysisRealtimeFragment$special$$inlined$lazyFind$17`(private val ctx: Ref.ObjectRef<*>) : Lambda<PnlAnalysisCalendar>(0), Function0<PnlAnalysisCalendar> {
    public override fun invoke(): PnlAnalysisCalendar {
        val context: Context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Uses the first public constructor that reflection returns.
        val constructor = PnlAnalysisCalendar::class.java.constructors.first()
        // Pass the context where a parameter accepts it, otherwise a default value
        val iterable = constructor.parameterTypes
        val destination = ArrayList<Any?>(constructor.parameterTypes.size)
        for (item in iterable) {
            // The context fills every parameter whose type is assignable from its class, for
            // example Context. Other parameters get getDefaultValueByClass, so (Context,
            // AttributeSet) receives the context plus the AttributeSet default.
            destination.add(if (item.isAssignableFrom(context.javaClass)) {
                context
            } else {
                getDefaultValueByClass(item)
            })
        }
        val initargs = destination.toTypedArray()
        // newInstance errors, such as an argument mismatch, are not caught here.
        return (constructor.newInstance(*initargs) as PnlAnalysisCalendar)
    }
}
