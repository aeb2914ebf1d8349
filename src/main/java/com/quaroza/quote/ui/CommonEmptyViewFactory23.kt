/*
 * Builds a CommonEmptyView by reflection from a shared context reference, but only when
 * Volatiles.isOnlineVersion() returns true.
 */
package com.quaroza.quote.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.widget.CommonEmptyView

import kotlin.jvm.internal.Ref

class CommonEmptyViewFactory23(private val ctx: Ref.ObjectRef<Context>) : () -> CommonEmptyView {
    /**
     * Each parameter that the context's runtime class can fill, including Context itself or
     * Object, gets the context. For a (Context, AttributeSet) constructor, the AttributeSet gets
     * getDefaultValueByClass's value.
     */
    override fun invoke(): CommonEmptyView {
        // The ref is read on every call, so the current context is used; a null element makes this
        // cast throw.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
        return CommonEmptyView::class.java
            .constructors.first()
            .newInstance(*CommonEmptyView::class.java
                .constructors.first()
                .parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else getDefaultValueByClass(it) }
                .toTypedArray()) as CommonEmptyView
    }
}
