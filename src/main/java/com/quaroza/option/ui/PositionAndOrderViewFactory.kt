/*
 * Creates an AbStockDetailPositionAndOrderView by reflection when invoked, taking the context out
 * of the shared reference at call time.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView
import kotlin.jvm.internal.Ref

class PositionAndOrderViewFactory(private val ctx: Ref.ObjectRef<*>) : Function0<AbStockDetailPositionAndOrderView> {
    override fun invoke(): AbStockDetailPositionAndOrderView {
        val kClass = AbStockDetailPositionAndOrderView::class.java
        // A null element or a non-Context value makes this cast throw before the online check
        // runs.
        val context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Build through the first public constructor: the context where it fits, defaults elsewhere
        return kClass.constructors.first().run {
            newInstance(
                *parameterTypes.map {
                    // isAssignableFrom also matches supertypes of the context's class, so an
                    // Object parameter would receive the context too.
                    if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }.toTypedArray()
            )
        } as AbStockDetailPositionAndOrderView
    }
}
