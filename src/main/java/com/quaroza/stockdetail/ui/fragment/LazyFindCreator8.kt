/*
 * Reflectively instantiates AskBidPriceAmountView each time it is invoked, filling constructor
 * parameters from the Context in the shared Ref.ObjectRef.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import kotlin.jvm.internal.Ref

class LazyFindCreator8(private val ctx: Ref.ObjectRef<*>) : Function0<AskBidPriceAmountView> {

    override fun invoke(): AskBidPriceAmountView {
        val context = ctx.element as Context
        // The online-version check runs after the cast, so a ref without a Context fails with a
        // cast error first.
        if (Volatiles.isOnlineVersion().not()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate through the first public constructor: the context goes where accepted, defaults elsewhere
        val constructor = AskBidPriceAmountView::class.java.constructors.first()
        val args = constructor.parameterTypes.map { argType ->
            when {
                argType.isAssignableFrom(context.javaClass) -> context
                else -> getDefaultValueByClass(argType)
            }
        }.toTypedArray()
        // newInstance wraps any exception thrown by the constructor in InvocationTargetException.
        return constructor.newInstance(*args) as AskBidPriceAmountView
    }
}
