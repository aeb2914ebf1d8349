/*
 * Creates a TextView by reflection from a Context held in a shared reference, for use as a lazily
 * found view, and refuses to run unless Volatiles reports the online version.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class BondZoneFragmentSpecialInlinedLazyFind8(private val ctx: Ref.ObjectRef<Any>) :
    Lambda<TextView>(0), Function0<TextView> {
    override fun invoke(): TextView {
        // The cast throws ClassCastException if the reference holds anything but a Context.
        val text = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Build the view through its first constructor: the context where it fits, defaults for the rest
        val constructor = TextView::class.java.constructors.first()
        return constructor.newInstance(*TextView::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(text.javaClass)) text else it.getDefaultValueByClass()
        }.toTypedArray()) as TextView
    }
}
