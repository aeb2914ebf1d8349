/*
 * On invocation, reflectively constructs an unattached KeyValueSpinner, using whatever Context the
 * shared reference cell holds at that time.
 */
package com.quaroza.quote.ui

import android.content.Context

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Ref

class KeyValueSpinnerLookup17(private val ctx: Ref.ObjectRef<*>) : () -> Any? {
    override fun invoke(): Any {
        // The cast fails when the cell is empty or holds something other than a Context.
        val context = ctx.element as Context
        // No instance is built unless Volatiles reports the online version, because this check
        // precedes the reflection.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Build a detached instance through the first public constructor, passing the context where accepted
        val constructor = com.quaroza.stock.ui.widget.KeyValueSpinner::class.java.constructors.first()
        val params = com.quaroza.stock.ui.widget.KeyValueSpinner::class.java.constructors.first().parameterTypes
        // The context fills each parameter that can accept it, and getDefaultValueByClass fills
        // the rest, so a (Context, AttributeSet) constructor receives both kinds.
        val paramInstances = params.map { param: Class<*> ->
            if (param.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(param)
        }.toTypedArray()
        val instance = constructor.newInstance(*paramInstances)
        return instance as com.quaroza.stock.ui.widget.KeyValueSpinner
    }
}
