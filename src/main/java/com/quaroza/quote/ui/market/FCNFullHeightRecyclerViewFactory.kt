/*
 * Reflectively constructs a FullHeightRecyclerView using the context in a Ref.ObjectRef, feeding
 * every other constructor parameter a default value.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import kotlin.jvm.internal.Ref

class FCNFullHeightRecyclerViewFactory(private val ctx: Ref.ObjectRef<Context>) : () -> FullHeightRecyclerView {
    override fun invoke(): FullHeightRecyclerView {
        val ins = ctx.element
        // Unless Volatiles.isOnlineVersion() is true this throws IllegalStateException, so no
        // reflection happens.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Throws NoSuchElementException when the class exposes no public constructor.
        val constructor = FullHeightRecyclerView::class.java.constructors.first()
        // The context goes to parameters that accept it, the rest get default values
        val args = FullHeightRecyclerView::class.java.constructors.first().parameterTypes.map {
            // Example: for (Context, AttributeSet, int) the context goes first and
            // getDefaultValueByClass supplies the AttributeSet and int values.
            if (it.isAssignableFrom(ins.javaClass)) ins else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as FullHeightRecyclerView
    }
}
