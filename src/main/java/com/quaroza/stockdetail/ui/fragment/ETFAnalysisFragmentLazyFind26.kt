/*
 * Builds a Chart by reflection from the Context in the shared Ref.ObjectRef when
 * Volatiles.isOnlineVersion() is true, and throws IllegalStateException otherwise. Callers
 * therefore get either a new Chart or an exception.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.chart.Chart

import kotlin.jvm.internal.Ref

@Suppress("FunctionName", "UNCHECKED_CAST")
class ETFAnalysisFragmentLazyFind26(val ctx: Ref.ObjectRef<*>) : Function0<Any> {
  override fun invoke(): Any {
    try {
      // For a constructor taking (Context, AttributeSet), the Context slot gets ctx and the
      // AttributeSet slot gets the value from getDefaultValueByClass. A parameter typed Object
      // would also get ctx.
      val ctx = ctx.element as Context
      // Builds the view through its first public constructor, passing the context where accepted and defaults elsewhere
      return if (Volatiles.isOnlineVersion()) Chart::class.java.constructors.first().newInstance(*Chart::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it) }.toTypedArray()) as Chart
      else throw IllegalStateException("当前状态不应该调用lazyFind")
    } catch (e: Throwable) {
      throw e
    }
  }
}
