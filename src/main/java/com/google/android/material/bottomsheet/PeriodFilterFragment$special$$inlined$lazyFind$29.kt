/*
 * Produces a TextView lazily through reflection, using the Context read from the Ref.ObjectRef.
 * This happens only while Volatiles.isOnlineVersion() returns true, and in any other case invoke
 * throws IllegalStateException.
 */
package com.google.android.material.bottomsheet

import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PeriodFilterFragment$special$$inlined$lazyFind$29`(val ctx: Ref.ObjectRef<android.content.Context>) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        val ctx = ctx.element
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
            val candidate = TextView::class.java.constructors.first()
            val types = TextView::class.java.constructors.first().parameterTypes
            return candidate.newInstance(*types.map {
                val clsType = it
                // The context fills every parameter whose type can hold it, such as Context or
                // Object, and every remaining parameter is filled by getDefaultValueByClass() for
                // its type.
                if (clsType.isAssignableFrom(ctx.javaClass)) ctx else clsType.getDefaultValueByClass()
            }.toTypedArray()) as TextView
        }
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }

}
