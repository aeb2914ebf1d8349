/*
 * Creates a plain ScrollView by reflection on each call, with its context read from the shared
 * reference at that moment.
 */
package com.quaroza.option.ui

import android.content.Context
import android.widget.ScrollView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class ScrollViewFactory(private val ctx: Ref.ObjectRef<*>) : Function0<ScrollView> {
    override fun invoke(): ScrollView {
        val kClass = ScrollView::class.java
        val context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Build through the first public constructor: the context where it fits, defaults elsewhere
        return kClass.constructors.first().run {
            newInstance(
                *parameterTypes.map {
                    // For example, a (Context, AttributeSet, int) constructor gets the context,
                    // then the defaults for AttributeSet and int.
                    if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }.toTypedArray()
            )
        } as ScrollView
    }
}
