package com.quaroza.quote.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondZoneFragmentSpecialLazyFind11(
    private val ctx: Ref.ObjectRef<*>
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val context: Context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Builds an instance through the first public constructor, passing the context where it fits
            TextView::class.java.constructors.first().let { constructor ->
                val args = constructor.parameterTypes.map {
                    // A parameter whose type the context's class can be assigned to, such as
                    // Context given an Activity, receives the context; any other parameter takes
                    // getDefaultValueByClass(it).
                    it.takeIf { it.isAssignableFrom(context.javaClass) }?.let { cls ->
                        context
                    } ?: getDefaultValueByClass(it)
                }.toTypedArray()
                // newInstance wraps any exception the constructor throws in
                // InvocationTargetException.
                constructor.newInstance(*args) as TextView
            }
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
