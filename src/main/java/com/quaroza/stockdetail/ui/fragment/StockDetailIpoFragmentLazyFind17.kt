/*
 * Reflectively creates a StockFundamentalLiteView from the Context in a Ref.ObjectRef box,
 * producing a new instance per invoke and throwing IllegalStateException off the online version.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockFundamentalLiteView
import kotlin.jvm.internal.Ref

class StockDetailIpoFragmentLazyFind17(private val ctx: Ref.ObjectRef<*>) : Function0<Any> {

    override fun invoke(): Any {
        // The cast precedes the check, so a null or non-Context element throws here even when the
        // version check would pass.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate via the first public constructor: the context where it fits, default values elsewhere
        return StockFundamentalLiteView::class.java.constructors.first().newInstance(*StockFundamentalLiteView::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()) as StockFundamentalLiteView
    }
}
