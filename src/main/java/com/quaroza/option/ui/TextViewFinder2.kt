/*
 * Builds a TextView by reflection from the Context held in a Ref.ObjectRef when
 * Volatiles.isOnlineVersion() is true, and throws IllegalStateException otherwise.
 */
package com.quaroza.option.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class TextViewFinder2(private val ctx: Ref.ObjectRef<*>) : Function0<TextView> {
    override fun invoke(): TextView {
        // The cast fails if element is null or not a Context.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Calls the first public constructor with the Context for every parameter type that
            // accepts it and getDefaultValueByClass's value for the rest.
            return TextView::class.java.getConstructors()
                .first()
                .newInstance(
                    *TextView::class.java.getConstructors()
                        .first()
                        .getParameterTypes().map {
                            if(it.isAssignableFrom(context::class.java)){
                                context
                            }else{
                                getDefaultValueByClass(it)
                            }
                        }
                        .toTypedArray()
                )as TextView
            }else{
                throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
