/*
 * Builds a plain View by reflection, taking its Context from a shared Ref. It throws unless
 * Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import android.view.View

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class HKShortAnalysisSingleFragmentSpecialInlinedLazyFind2(val ctx: Ref.ObjectRef<Any?>) : Function0<View?> {
    override fun invoke(): View? {
        // The Ref must already hold a non-null Context, or this throws before the version check.
        val element = ctx.element!! as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
        val constructor = View::class.java.constructors.first()
        val params = constructor.parameterTypes.map {
            // Any parameter type the context's class can be assigned to gets the context,
            // including Object.
            if (it.isAssignableFrom(element.javaClass)) element
            else getDefaultValueByClass(it)
        }.toTypedArray()
        // Constructor exceptions come back wrapped in InvocationTargetException.
        return constructor.newInstance(*params) as View
    }
}
