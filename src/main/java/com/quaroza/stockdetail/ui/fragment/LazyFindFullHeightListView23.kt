/*
 * Builds a FullHeightListView by reflection from the Context held in a shared Ref.ObjectRef. It
 * serves as a lazy initializer and throws IllegalStateException when Volatiles.isOnlineVersion()
 * is false.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.fullheight.FullHeightListView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindFullHeightListView23(private val ctx: Ref.ObjectRef<*>) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // The cast runs before the state check, so an element that is not a Context throws
        // ClassCastException first.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            // Build the view through its first public constructor, passing the context where it fits
            return FullHeightListView::class.java.constructors.first()
                    .newInstance(*FullHeightListView::class.java.constructors.first().parameterTypes.map {
                        // A parameter gets the context only when its type is a supertype of the
                        // context's runtime class; every other parameter gets
                        // getDefaultValueByClass.
                        if (it.isAssignableFrom(element.javaClass)) {
                            return@map element as Any?
                        } else {
                            return@map getDefaultValueByClass(it)
                        }
                    }.toTypedArray()) as FullHeightListView
        }
    }
}
