/*
 * Builds a TextView by reflection from the Context held in a shared reference, only while
 * Volatiles.isOnlineVersion() is true; otherwise each call throws IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class ETFAnalysisFragmentLazyFind8(private val ctx: Ref.ObjectRef<*>) :
    Function0<TextView> {
    override fun invoke(): TextView {
        // The element is read at call time, so the reference can be set after construction; a
        // non-Context element throws ClassCastException.
        val context = ctx.element as android.content.Context
        if (Volatiles.isOnlineVersion()) {
            // Instantiate via the first public constructor: the context where it fits, defaults elsewhere
            val constructor = TextView::class.java.constructors.first()
            val typeList = constructor.parameterTypes
            val parameters = ArrayList<Any?>(typeList.size)

            typeList.forEach {
                // The match uses the runtime class of the context, so Context-typed parameters
                // accept its subclasses.
                if (it.isAssignableFrom(context::class.java)) {
                    parameters += context
                } else {
                    parameters += getDefaultValueByClass(it)
                }
            }
            return constructor.newInstance(*parameters.toTypedArray()) as TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
