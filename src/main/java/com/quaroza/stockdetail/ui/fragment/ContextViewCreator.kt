/*
 * Supplies a plain View on demand, reading the context from a shared reference only when invoked,
 * so a context stored there later is still used. Outside the online version it builds nothing and
 * throws IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class ContextViewCreator(private val ctx: Ref.ObjectRef<Any?>): () -> View {
    override fun invoke(): View {
        // Fails if the reference is still empty or holds something that is not a Context.
        val c= ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Build through the first public constructor, passing the context where it fits and defaults elsewhere
            val construct = View::class.java.constructors.first()
            // Every parameter type that the context's runtime class fits receives the context, so
            // an Object parameter would get it too; others take getDefaultValueByClass's value.
            construct.newInstance(*construct.parameterTypes.map {
                if (it.isAssignableFrom(c.javaClass)) {
                    c
                } else {
                    getDefaultValueByClass(it)
                }

            }.toTypedArray()) as View
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

    }
}
