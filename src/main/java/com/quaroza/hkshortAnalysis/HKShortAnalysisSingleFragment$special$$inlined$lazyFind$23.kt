/*
 * Builds a StockDetailBoard by reflection when invoked. It reads a Context from the shared
 * reference and stops unless Volatiles.isOnlineVersion() is true. It then calls the first public
 * constructor, passing that Context to every parameter that can take it and a
 * getDefaultValueByClass value to every other parameter.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockDetailBoard
import kotlin.jvm.internal.Ref

class `HKShortAnalysisSingleFragment$special$$inlined$lazyFind$23`(private val ctx: Ref.ObjectRef<*>) :
    () -> StockDetailBoard {
  override fun invoke(): StockDetailBoard {
    // The Context is read at call time, so the reference's current value is used; a null or
    // non-Context element makes this cast throw.
    val _ctx = ctx.element as (Context)
    if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
    val ctor = StockDetailBoard::class.java.constructors.first()
    val parameterTypes = ctor.parameterTypes
    val args = parameterTypes.map { clz ->
      when {
        clz.isAssignableFrom(_ctx::class.java) -> {
          _ctx
        }
        else -> getDefaultValueByClass(clz)
      }
    }
    @Suppress("UNCHECKED_CAST") return ctor.newInstance(*args.toTypedArray()) as StockDetailBoard
  }
}
