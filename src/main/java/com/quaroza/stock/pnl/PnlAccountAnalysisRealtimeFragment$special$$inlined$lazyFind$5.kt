/*
 * Produces a PnlAnalysisPnlView by reflection rather than from XML, feeding it the context kept in
 * a shared Ref.ObjectRef. Unless Volatiles.isOnlineVersion() is true, it throws
 * IllegalStateException first.
 */
package com.quaroza.stock.pnl

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.pnl.widget.PnlAnalysisPnlView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PnlAccountAnalysisRealtimeFragment$special$$inlined$lazyFind$5`(private val ctx: Ref.ObjectRef<*>) : Lambda<PnlAnalysisPnlView>(0), Function0<PnlAnalysisPnlView> {
    public override fun invoke(): PnlAnalysisPnlView {
        val context: Context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Relies on the first public constructor in reflection's list.
        val constructor = PnlAnalysisPnlView::class.java.constructors.first()
        // Pass the context where a parameter accepts it, otherwise a default value
        val iterable = constructor.parameterTypes
        val destination = ArrayList<Any?>(constructor.parameterTypes.size)
        for (item in iterable) {
            // The context goes to every parameter that can hold its class, such as Context. Others
            // take getDefaultValueByClass, giving [context, AttributeSet default] for a (Context,
            // AttributeSet) constructor.
            destination.add(if (item.isAssignableFrom(context.javaClass)) {
                context
            } else {
                getDefaultValueByClass(item)
            })
        }
        val initargs = destination.toTypedArray()
        // newInstance exceptions, such as a mismatched argument, reach the caller unhandled.
        return (constructor.newInstance(*initargs) as PnlAnalysisPnlView)
    }
}
