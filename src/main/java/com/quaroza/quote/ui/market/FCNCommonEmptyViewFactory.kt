/*
 * Builds a CommonEmptyView by reflection, filling its first public constructor from the context
 * held in a mutable reference read at call time.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.CommonEmptyView
import kotlin.jvm.internal.Ref

class FCNCommonEmptyViewFactory(private val ctx: Ref.ObjectRef<Context>) : () -> CommonEmptyView {
    override fun invoke(): CommonEmptyView {
        val ins = ctx.element
        // Throws IllegalStateException, before any reflection runs, unless
        // Volatiles.isOnlineVersion() returns true.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // first() throws NoSuchElementException if the class has no public constructor.
        val constructor = CommonEmptyView::class.java.constructors.first()
        // The context goes to parameters that accept it, the rest get default values
        val args = CommonEmptyView::class.java.constructors.first().parameterTypes.map {
            // For example, a (Context, AttributeSet) constructor gets the context plus whatever
            // getDefaultValueByClass returns for AttributeSet.
            if (it.isAssignableFrom(ins.javaClass)) ins else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as CommonEmptyView
    }
}
