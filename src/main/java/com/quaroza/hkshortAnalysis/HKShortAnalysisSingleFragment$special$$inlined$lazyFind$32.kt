/*
 * Constructs an HKShortPositionReportPanel by reflection from the Context in a shared reference,
 * refusing to run unless Volatiles.isOnlineVersion() is true. Each parameter of the first public
 * constructor is given the Context if it can hold it, otherwise a getDefaultValueByClass value.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.HKShortPositionReportPanel
import kotlin.jvm.internal.Ref

class `HKShortAnalysisSingleFragment$special$$inlined$lazyFind$32`(private val ctx: Ref.ObjectRef<*>) :
    () -> HKShortPositionReportPanel {
  override fun invoke(): HKShortPositionReportPanel {
    val _ctx = ctx.element as (Context)
    if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
    val ctor = HKShortPositionReportPanel::class.java.constructors.first()
    val parameterTypes = ctor.parameterTypes
    val args = parameterTypes.map { clz ->
      when {
        // A parameter declared as Context, or as any supertype of the actual Context class such as
        // Object, receives the Context.
        clz.isAssignableFrom(_ctx::class.java) -> {
          _ctx
        }
        else -> getDefaultValueByClass(clz)
      }
    }
    @Suppress("UNCHECKED_CAST") return ctor.newInstance(*args.toTypedArray()) as HKShortPositionReportPanel
  }
}
