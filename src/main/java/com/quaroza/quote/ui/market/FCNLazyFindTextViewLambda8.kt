/*
 * Builds a TextView by reflection when Volatiles reports the online version, and otherwise throws
 * IllegalStateException. It reads the Context from the shared ObjectRef on each call and uses the
 * first constructor that reflection returns.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class FCNLazyFindTextViewLambda8(private val ctx: Ref.ObjectRef<*>) : () -> TextView {
    override fun invoke(): TextView {
        val c = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) TextView::class.java.constructors.first().newInstance(*TextView::class.java.constructors.first().parameterTypes!!.map {
            // Any parameter type the context can be assigned to gets the context, and every other
            // parameter gets its class default.
            if (it.isAssignableFrom(c.javaClass)) {
                c
            } else {
                getDefaultValueByClass(it)
            }
        }.toTypedArray()) as TextView
        else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
