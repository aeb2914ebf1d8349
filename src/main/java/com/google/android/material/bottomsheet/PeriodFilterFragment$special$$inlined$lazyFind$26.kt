/*
 * Creates a TextView only when Volatiles.isOnlineVersion() is true. It uses reflection and the
 * Context found in the Ref.ObjectRef at the moment invoke runs, and in every other case it throws
 * IllegalStateException.
 */
package com.google.android.material.bottomsheet

import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PeriodFilterFragment$special$$inlined$lazyFind$26`(val ctx: Ref.ObjectRef<android.content.Context>) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        val ctx = ctx.element
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
            val candidate = TextView::class.java.constructors.first()
            val types = TextView::class.java.constructors.first().parameterTypes
            return candidate.newInstance(*types.map {
                val clsType = it
                // With isAssignableFrom, a parameter typed Context, Object or any supertype of the
                // context's runtime class receives the context, and every other parameter receives
                // getDefaultValueByClass().
                if (clsType.isAssignableFrom(ctx.javaClass)) ctx else clsType.getDefaultValueByClass()
            }.toTypedArray()) as TextView
        }
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }

}
