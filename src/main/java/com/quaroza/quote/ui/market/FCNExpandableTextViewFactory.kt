/*
 * Creates an ExpandableTextView3 reflectively from the context stored in a Ref.ObjectRef, so a
 * later-assigned context is the one used.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.ExpandableTextView3
import kotlin.jvm.internal.Ref

class FCNExpandableTextViewFactory(private val ctx: Ref.ObjectRef<Context>) : () -> ExpandableTextView3 {
    override fun invoke(): ExpandableTextView3 {
        val ins = ctx.element
        // Guard runs first: when Volatiles.isOnlineVersion() is false an IllegalStateException is
        // thrown and no view is built.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Throws NoSuchElementException when no public constructor exists.
        val constructor = ExpandableTextView3::class.java.constructors.first()
        // The context goes to parameters that accept it, the rest get default values
        val args = ExpandableTextView3::class.java.constructors.first().parameterTypes.map {
            // A parameter typed Context, or any supertype such as Object, receives the context;
            // all others get getDefaultValueByClass values.
            if (it.isAssignableFrom(ins.javaClass)) ins else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as ExpandableTextView3
    }
}
