/*
 * Factory that builds an ImageView reflectively from the Context held in an object reference, and
 * does so only when the online-version check passes.
 */
package com.quaroza.stock.pnl

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class ContextImageViewCreator(private val ctx: Ref.ObjectRef<Any?>): () -> ImageView{
    override fun invoke(): ImageView {
        // The reference must hold a Context by call time, or this cast throws ClassCastException.
        val context = ctx.element as Context
        if(Volatiles.isOnlineVersion()) {
            // Build the view through its first constructor, passing the context where it fits and defaults elsewhere
            val constructor = ImageView::class.java.constructors.first()
            val tp = constructor.parameterTypes
            val args = tp.map {
                if(it.isAssignableFrom(context.javaClass)) context
                else getDefaultValueByClass(it)
            }.toTypedArray()
            return constructor.newInstance(*args) as ImageView
        }
        else{
            // When the online check fails, the factory refuses to build a view and fails at once.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
