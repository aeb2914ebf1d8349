/*
 * Creates a LineOrBarChart by reflection when the lazy value is first needed. In online builds it
 * calls the first constructor reflection lists, filling each parameter with the shared context or
 * a per-type default. In other builds it throws instead.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.LineOrBarChart
import kotlin.jvm.internal.Ref

class HKShortAnalysisAllFragmentCreateLineOrBarChart11(private val ctx: Ref.ObjectRef<*>) : () -> LineOrBarChart<com.quaroza.quote.data.HKShortAnalysisData.AllInterestHSIShortPercent> {
    override fun invoke(): LineOrBarChart<com.quaroza.quote.data.HKShortAnalysisData.AllInterestHSIShortPercent> {
       // The shared reference must already hold a Context here, since the cast fails on any other
       // value, including null.
       val context = ctx.element as Context
       return if (Volatiles.isOnlineVersion()) {
          val constructor = LineOrBarChart::class.java.constructors.first()
          val types = LineOrBarChart::class.java.constructors.first().parameterTypes
          val parameters = types.map { t -> if(t.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(t) }.toTypedArray()
          constructor.newInstance(*parameters) as LineOrBarChart<com.quaroza.quote.data.HKShortAnalysisData.AllInterestHSIShortPercent>
       } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
