/*
 * Instantiates a SingleChoiceView reflectively with the Context from a Ref.ObjectRef, creating a
 * new object per invoke and failing with IllegalStateException unless isOnlineVersion() holds.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.SingleChoiceView
import kotlin.jvm.internal.Ref

class StockDetailIpoFragmentLazyFind20(private val ctx: Ref.ObjectRef<*>) : Function0<Any> {

    override fun invoke(): Any {
        // Read at call time, so the latest value stored in the holder is used; a null or
        // non-Context value fails this cast.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate via the first public constructor: the context where it fits, default values elsewhere
        return SingleChoiceView::class.java.constructors.first().newInstance(*SingleChoiceView::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()) as SingleChoiceView
    }
}
