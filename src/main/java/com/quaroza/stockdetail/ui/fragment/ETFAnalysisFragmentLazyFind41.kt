/*
 * Lazily produces a HorizontalLegendView by building it through reflection, not by finding it in a
 * layout, using the Context held in the shared Ref.ObjectRef, which is read at each call.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import com.quaroza.chart.legend.HorizontalLegendView

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFAnalysisFragmentLazyFind41(
  private val ctx: Ref.ObjectRef<*>,
) : Lambda<HorizontalLegendView>(0), Function0<HorizontalLegendView> {
  public override fun invoke(): HorizontalLegendView {
    // The cast runs before the version check, so an element that is not a Context fails with
    // ClassCastException even when the check would also fail.
    val element = ctx.element as Context
    // Construction happens only when Volatiles.isOnlineVersion() returns true; otherwise the call
    // throws.
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
    return HorizontalLegendView::class.java.constructors.first().newInstance(*HorizontalLegendView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else it.getDefaultValueByClass() }.toTypedArray()) as HorizontalLegendView
  }
}
