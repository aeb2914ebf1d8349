/*
 * Zero-argument factory that builds a FullHeightListView by reflection from the Context held in a
 * shared reference, but only while Volatiles.isOnlineVersion() is true; otherwise invoke throws
 * IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import com.quaroza.stock.ui.fullheight.FullHeightListView

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFMaterialFragmentLazyFullHeightListView77(private val ctx: Ref.ObjectRef<Any?>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        // The ref is read on each call; a non-Context element throws ClassCastException here, and
        // a null one fails at the !! below.
        val context = ctx.element as Context?
        return if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits
            FullHeightListView::class.java.constructors.first()
                    .newInstance(*FullHeightListView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context!!.javaClass)) context else it.getDefaultValueByClass() }.toTypedArray()) as FullHeightListView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
