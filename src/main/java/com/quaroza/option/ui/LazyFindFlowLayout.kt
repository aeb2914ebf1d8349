/*
 * Builds a material FlowLayout lazily through reflection, as a no-argument function that reads its
 * context from a Ref.ObjectRef.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.google.android.material.internal.FlowLayout
import kotlin.jvm.internal.Ref

class LazyFindFlowLayout(private val ctx: Ref.ObjectRef<Context>) : () -> FlowLayout {

    // Builds the view through its first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke() : FlowLayout {
        val context = ctx.element
        return if(Volatiles.isOnlineVersion())
            FlowLayout::class.java.constructors.first().run {
                val paramCls = FlowLayout::class.java.constructors.first().parameterTypes
                newInstance(
                        *paramCls.map {
                            // Each constructor parameter whose type the context's runtime class
                            // can fill gets the context; every other parameter gets
                            // getDefaultValueByClass for its type.
                            if(it.isAssignableFrom(context::class.java)){
                                context
                            }else {
                                getDefaultValueByClass( it )
                            }
                        }.toTypedArray()
                )
            } as FlowLayout
        else{
            // Thrown on every call while Volatiles.isOnlineVersion() is false.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
