/*
 * Builds a plain android View by reflection as a no-argument function, taking the context from a
 * Ref.ObjectRef at call time.
 */
package com.quaroza.option.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindView(private val ctx: Ref.ObjectRef<Context>) : () -> View {

    // Builds the view through its first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke() : View {
        val context = ctx.element
        return if(Volatiles.isOnlineVersion())
            View::class.java.constructors.first().run {
                val paramCls = View::class.java.constructors.first().parameterTypes
                newInstance(
                        *paramCls.map {
                            // A parameter is filled with the context when its type is the
                            // context's runtime class or a supertype of it, otherwise with
                            // getDefaultValueByClass.
                            if(it.isAssignableFrom(context::class.java)){
                                context
                            }else {
                                getDefaultValueByClass( it )
                            }
                        }.toTypedArray()
                )
            } as View
        else{
            // Reached whenever Volatiles.isOnlineVersion() is false.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
