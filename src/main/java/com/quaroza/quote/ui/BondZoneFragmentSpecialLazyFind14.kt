package com.quaroza.quote.ui

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.chart.Chart
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondZoneFragmentSpecialLazyFind14(
    private val ctx: Ref.ObjectRef<*>
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // A null element or a non-Context value fails at this cast, before the version check runs.
        val context: Context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Builds an instance through the first public constructor, passing the context where it fits
            Chart::class.java.constructors.first().let { constructor ->
                val args = constructor.parameterTypes.map {
                    // Parameters assignable from the context's runtime class receive it; the rest
                    // get getDefaultValueByClass's value for their type.
                    it.takeIf { it.isAssignableFrom(context.javaClass) }?.let { cls ->
                        context
                    } ?: getDefaultValueByClass(it)
                }.toTypedArray()
                constructor.newInstance(*args) as Chart
            }
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
