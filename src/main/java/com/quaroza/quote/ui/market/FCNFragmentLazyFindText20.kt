/*
 * Builds a TextView by reflection from the Context held in a Ref.ObjectRef when invoked as a
 * function, and throws IllegalStateException instead when Volatiles does not report the online
 * version.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class FCNFragmentLazyFindText20(private val ctx:Ref.ObjectRef<*>): () -> TextView {
    override fun invoke(): TextView {
        val context: Context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {throw IllegalStateException("当前状态不应该调用lazyFind")}
        // Builds a fallback view through the first public constructor, passing the context where it fits
        val constructor = TextView::class.java.constructors.first()
        val args = constructor.parameterTypes.map { c ->
            if (c.isAssignableFrom(context.javaClass)) {
                context
            } else {
                getDefaultValueByClass(c)
            }
        }
        return constructor.newInstance(*args.toTypedArray()) as TextView
    }
}
