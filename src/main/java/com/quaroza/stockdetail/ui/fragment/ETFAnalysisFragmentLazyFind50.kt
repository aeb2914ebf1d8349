/*
 * Builds a FrameLayout, returned as a ViewGroup, by reflection from the Context held in a shared
 * reference, but only while Volatiles.isOnlineVersion() is true; otherwise each call throws.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.ViewGroup
import android.widget.FrameLayout

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class ETFAnalysisFragmentLazyFind50(private val ctx: Ref.ObjectRef<*>) :
    Function0<ViewGroup> {
    override fun invoke(): ViewGroup {
        // The element is read on each call, so the reference may be filled after this object is
        // built; a non-Context element throws ClassCastException.
        val context = ctx.element as android.content.Context
        if (Volatiles.isOnlineVersion()) {
            // Instantiate via the first public constructor: the context where it fits, defaults elsewhere
            val constructor = FrameLayout::class.java.constructors.first()
            val typeList = constructor.parameterTypes
            val parameters = ArrayList<Any?>(typeList.size)

            typeList.forEach {
                // The check uses the runtime class, so a parameter typed as Context also takes a
                // subclass of it.
                if (it.isAssignableFrom(context::class.java)) {
                    parameters += context
                } else {
                    parameters += getDefaultValueByClass(it)
                }
            }
            return constructor.newInstance(*parameters.toTypedArray()) as ViewGroup
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
