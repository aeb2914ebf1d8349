/*
 * Supplies a View on demand, reading the context from a shared reference only at call time. In the
 * online version it returns a plain placeholder view; in any other state it throws
 * IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.View

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class LazyFindView(
        private val ctx: Ref.ObjectRef<Context>
) : Function0<View> {
    override operator fun invoke(): View {
        val context = ctx.element
        if (Volatiles.isOnlineVersion()) {
            // Builds a placeholder view through its first public constructor, passing the context where accepted
            val constructor = View::class.java.constructors.first()
            return constructor.newInstance(
                    *constructor.parameterTypes.map {
                        // Any parameter type that cannot take the context gets the default value
                        // for its class.
                        if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                    }.toTypedArray()
            ) as View
        }
        error("当前状态不应该调用lazyFind")
    }
}
