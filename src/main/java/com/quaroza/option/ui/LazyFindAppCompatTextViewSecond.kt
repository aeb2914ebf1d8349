/*
 * Reflective factory for AppCompatTextView: a no-argument function that builds the view from the
 * context currently stored in the Ref.ObjectRef.
 */
package com.quaroza.option.ui

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindAppCompatTextViewSecond(private val ctx: Ref.ObjectRef<Context>) : () -> AppCompatTextView {

    // Builds the view through its first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke() : AppCompatTextView {
        // The context is read at call time, so whatever the ref holds at that moment is used.
        val context = ctx.element
        return if(Volatiles.isOnlineVersion())
            AppCompatTextView::class.java.constructors.first().run {
                val paramCls = AppCompatTextView::class.java.constructors.first().parameterTypes
                newInstance(
                        *paramCls.map {
                            // Matching is by runtime class, so a Context parameter accepts an
                            // Activity context, while any other parameter, such as an
                            // AttributeSet, goes to getDefaultValueByClass.
                            if(it.isAssignableFrom(context::class.java)){
                                context
                            }else {
                                getDefaultValueByClass( it )
                            }
                        }.toTypedArray()
                )
            } as AppCompatTextView
        else{
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
