/*
 * Supplies a StockDetailBoard for lazy lookup by calling its first reflected constructor with the
 * shared context; non-online builds throw instead.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockDetailBoard
import kotlin.jvm.internal.Ref

class HKShortAnalysisAllFragmentCreateStockDetailBoard14(private val ctx: Ref.ObjectRef<*>) : () -> StockDetailBoard {
    override fun invoke(): StockDetailBoard {
       // The reference is read at invoke time, so it must hold a Context before the first access.
       val context = ctx.element as Context
       return if (Volatiles.isOnlineVersion()) {
          val constructor = StockDetailBoard::class.java.constructors.first()
          val types = StockDetailBoard::class.java.constructors.first().parameterTypes
          val parameters = types.map { t -> if(t.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(t) }.toTypedArray()
          constructor.newInstance(*parameters) as StockDetailBoard
       } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
