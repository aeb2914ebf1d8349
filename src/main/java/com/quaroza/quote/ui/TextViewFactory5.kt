package com.quaroza.quote.ui

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

/**
 * Builds the TextView reflectively; ctx.element is read on each call, not at construction.
 */
class TextViewFactory5(private val ctx: Ref.ObjectRef<Context>) : () -> TextView {
    override fun invoke(): TextView {
        val element = ctx.element as Context
        // Throws IllegalStateException whenever Volatiles.isOnlineVersion() is false; a null
        // element fails first at the cast.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
        return TextView::class.java
            .constructors.first()
            .newInstance(*TextView::class.java
                .constructors.first()
                .parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else getDefaultValueByClass(it) }
                .toTypedArray()) as TextView
    }
}
