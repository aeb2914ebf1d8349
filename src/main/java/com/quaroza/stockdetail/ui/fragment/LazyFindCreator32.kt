/*
 * Builds a fresh View through reflection each time it is invoked, with the Context read from the
 * shared Ref.ObjectRef at that moment.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindCreator32(private val ctx: Ref.ObjectRef<*>) : Function0<View> {

    override fun invoke(): View {
        val context = ctx.element as Context
        // Throws IllegalStateException before any reflection unless Volatiles.isOnlineVersion()
        // returns true.
        if (Volatiles.isOnlineVersion().not()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate through the first public constructor: the context goes where accepted, defaults elsewhere
        val constructor = View::class.java.constructors.first()
        val args = constructor.parameterTypes.map { argType ->
            when {
                argType.isAssignableFrom(context.javaClass) -> context
                else -> getDefaultValueByClass(argType)
            }
        }.toTypedArray()
        // Each call returns a new instance; nothing is cached here.
        return constructor.newInstance(*args) as View
    }
}
