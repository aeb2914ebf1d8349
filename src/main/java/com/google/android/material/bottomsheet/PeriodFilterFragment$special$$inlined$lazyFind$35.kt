/*
 * Builds a plain View on demand through reflection, using the Context read from the Ref.ObjectRef
 * at call time. It does so only when Volatiles.isOnlineVersion() is true, and otherwise invoke
 * throws IllegalStateException.
 */
package com.google.android.material.bottomsheet

import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PeriodFilterFragment$special$$inlined$lazyFind$35`(val ctx: Ref.ObjectRef<android.content.Context>) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        val ctx = ctx.element
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
            val candidate = View::class.java.constructors.first()
            val types = View::class.java.constructors.first().parameterTypes
            return candidate.newInstance(*types.map {
                val clsType = it
                // For example, a parameter typed Context accepts the context because the context's
                // class is assignable to it, while a parameter of any unrelated type receives
                // getDefaultValueByClass().
                if (clsType.isAssignableFrom(ctx.javaClass)) ctx else clsType.getDefaultValueByClass()
            }.toTypedArray()) as View
        }
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }

}
