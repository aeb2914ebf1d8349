/*
 * Zero-argument factory that builds a TextView by reflection from the Context held in a shared
 * reference, only while Volatiles.isOnlineVersion() is true; otherwise invoke throws
 * IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFMaterialFragmentLazyTextView74(private val ctx: Ref.ObjectRef<Any?>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        // Read on each call; a non-Context element throws ClassCastException here, and null throws
        // NullPointerException at the !! below.
        val context = ctx.element as Context?
        return if (Volatiles.isOnlineVersion()) {
            // Builds the view through its first public constructor, passing the context where it fits
            TextView::class.java.constructors.first()
                    .newInstance(*TextView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context!!.javaClass)) context else it.getDefaultValueByClass() }.toTypedArray()) as TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
