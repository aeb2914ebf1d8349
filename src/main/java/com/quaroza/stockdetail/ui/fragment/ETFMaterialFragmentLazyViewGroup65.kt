/*
 * Zero-argument factory that builds a FrameLayout by reflection from the Context in a shared
 * reference and returns it typed as ViewGroup; it builds only while Volatiles.isOnlineVersion() is
 * true and otherwise throws IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFMaterialFragmentLazyViewGroup65(private val ctx: Ref.ObjectRef<Any?>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        // Read on each call; a non-Context element throws ClassCastException, and null throws at
        // the !! below.
        val context = ctx.element as Context?
        return if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits
            FrameLayout::class.java.constructors.first()
                    .newInstance(*FrameLayout::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context!!.javaClass)) context else it.getDefaultValueByClass() }.toTypedArray()) as ViewGroup
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
