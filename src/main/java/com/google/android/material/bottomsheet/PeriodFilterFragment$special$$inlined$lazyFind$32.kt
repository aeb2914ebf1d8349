/*
 * Supplies an AppCompatTextView on demand. When Volatiles.isOnlineVersion() is true, it calls the
 * view's constructor by reflection with the Context read from the Ref.ObjectRef, and otherwise
 * invoke throws IllegalStateException.
 */
package com.google.android.material.bottomsheet

import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `PeriodFilterFragment$special$$inlined$lazyFind$32`(val ctx: Ref.ObjectRef<android.content.Context>) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        val ctx = ctx.element
        if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
            val candidate = AppCompatTextView::class.java.constructors.first()
            // The parameter types come from the same first constructor as candidate, so the
            // argument array matches that constructor's count and order; an argument gets the
            // context when its type is a supertype of the context's class, and a default from
            // getDefaultValueByClass() otherwise.
            val types = AppCompatTextView::class.java.constructors.first().parameterTypes
            return candidate.newInstance(*types.map {
                val clsType = it
                if (clsType.isAssignableFrom(ctx.javaClass)) ctx else clsType.getDefaultValueByClass()
            }.toTypedArray()) as AppCompatTextView
        }
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
