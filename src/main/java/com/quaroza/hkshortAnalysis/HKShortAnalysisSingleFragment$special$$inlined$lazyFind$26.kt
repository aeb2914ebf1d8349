/*
 * Creates a LineOrBarChart for short-interest items by reflection, but only when
 * Volatiles.isOnlineVersion() is true. The Context comes from a shared reference, and each
 * parameter of the first public constructor is filled from it or from getDefaultValueByClass.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.stockdetail.ui.widget.LineOrBarChart
import kotlin.jvm.internal.Ref

class `HKShortAnalysisSingleFragment$special$$inlined$lazyFind$26`(private val ctx: Ref.ObjectRef<*>) :
    () -> LineOrBarChart<HKShortAnalysisData.ShortInterestItem> {
  override fun invoke(): LineOrBarChart<HKShortAnalysisData.ShortInterestItem> {
    val _ctx = ctx.element as (Context)
    if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
    val ctor = LineOrBarChart::class.java.constructors.first()
    val parameterTypes = ctor.parameterTypes
    val args = parameterTypes.map { clz ->
      when {
        // If the constructor takes (Context, AttributeSet), it gets the Context first and
        // getDefaultValueByClass(AttributeSet) second.
        clz.isAssignableFrom(_ctx::class.java) -> {
          _ctx
        }
        else -> getDefaultValueByClass(clz)
      }
    }
    // Generic types are erased at runtime, so this cast checks only LineOrBarChart and not the
    // item type.
    @Suppress("UNCHECKED_CAST") return ctor.newInstance(*args.toTypedArray()) as LineOrBarChart<HKShortAnalysisData.ShortInterestItem>
  }
}
