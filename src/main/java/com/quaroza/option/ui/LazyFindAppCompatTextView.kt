/*
 * Supplies an AppCompatTextView on demand as a no-argument function, building it by reflection
 * from a context held in a Ref.ObjectRef.
 */
package com.quaroza.option.ui

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindAppCompatTextView(private val ctx: Ref.ObjectRef<Context>) : () -> AppCompatTextView {

    // Builds the view through its first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke() : AppCompatTextView {
        val context = ctx.element
        return if(Volatiles.isOnlineVersion())
            AppCompatTextView::class.java.constructors.first().run {
                val paramCls = AppCompatTextView::class.java.constructors.first().parameterTypes
                newInstance(
                        *paramCls.map {
                            // A parameter gets the context when its type is a supertype of the
                            // context's runtime class; for a (Context, AttributeSet) constructor
                            // the arguments become [context,
                            // getDefaultValueByClass(AttributeSet)].
                            if(it.isAssignableFrom(context::class.java)){
                                context
                            }else {
                                getDefaultValueByClass( it )
                            }
                        }.toTypedArray()
                )
            } as AppCompatTextView
        else{
            // Reached whenever Volatiles.isOnlineVersion() returns false, so no view is built
            // then.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
