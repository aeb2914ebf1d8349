package com.quaroza.hkshortAnalysis

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockDetailBoard
import kotlin.jvm.internal.Ref

/**
 * Builds the board through its first public constructor, passing the context where the
 * parameter accepts it and a default value for every other parameter.
 */
class HKShortAnalysisAllFragmentLazyFindBoard5(private val ctx: Ref.ObjectRef<Any?>) :()-> StockDetailBoard {
    override fun invoke(): StockDetailBoard{
        // A null or non-Context element makes this cast fail before any version check.
        val element = ctx.element as Context
        // Reaching this outside the online version throws instead of building a board.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Parameter types and the call come from one constructor, so the argument count always
        // matches.
        return StockDetailBoard::class.java.constructors.first().newInstance(*StockDetailBoard::class.java.constructors.first().parameterTypes.map {
            if(it.isAssignableFrom(element.javaClass)) element
            else it.getDefaultValueByClass()
        }.toTypedArray() 
        ) as StockDetailBoard
    }
}
