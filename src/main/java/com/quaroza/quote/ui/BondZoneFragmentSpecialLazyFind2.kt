package com.quaroza.quote.ui

import android.content.Context
import android.widget.LinearLayout
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondZoneFragmentSpecialLazyFind2(
    private val ctx: Ref.ObjectRef<*>
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // The Ref is read at call time, so it must hold a Context by then; null or another type
        // fails at this cast.
        val context: Context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Builds an instance through the first public constructor, passing the context where it fits
            LinearLayout::class.java.constructors.first().let { constructor ->
                val args = constructor.parameterTypes.map {
                    // The check tests the context's runtime class, so a Context-typed parameter
                    // also accepts an Activity or Application.
                    it.takeIf { it.isAssignableFrom(context.javaClass) }?.let { cls ->
                        context
                    } ?: getDefaultValueByClass(it)
                }.toTypedArray()
                constructor.newInstance(*args) as LinearLayout
            }
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
