/*
 * Creates an AbStockDetailPositionAndOrderView by reflection, taking the context from a shared
 * reference at call time. In the online version the instance is built; in every other case it
 * throws IllegalStateException instead.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView
import kotlin.jvm.internal.Ref

internal class PositionOrderViewCreator(private val ctx: Ref.ObjectRef<Any?>): () -> AbStockDetailPositionAndOrderView {
    override fun invoke(): AbStockDetailPositionAndOrderView {
        // A null or non-Context element makes this cast fail before the version check runs.
        val c= ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Build through the first public constructor, passing the context where it fits and defaults elsewhere
            val construct = AbStockDetailPositionAndOrderView::class.java.constructors.first()
            // For a (Context, X) constructor the first slot gets c and the second gets
            // getDefaultValueByClass(X).
            construct.newInstance(*construct.parameterTypes.map {
                if (it.isAssignableFrom(c.javaClass)) {
                    c
                } else {
                    getDefaultValueByClass(it)
                }

            }.toTypedArray()) as AbStockDetailPositionAndOrderView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

    }
}
