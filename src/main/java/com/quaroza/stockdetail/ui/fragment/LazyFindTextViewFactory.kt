/*
 * Builds a TextView by reflection from a context held in a Ref, and throws IllegalStateException
 * unless Volatiles reports the online version.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class LazyFindTextViewFactory(private val ctx: Ref.ObjectRef<*>) : () -> TextView {
    override fun invoke(): TextView {
        return (ctx.element as Context?).let { c ->
            if (!Volatiles.isOnlineVersion()) {
                throw IllegalStateException("当前状态不应该调用lazyFind")
            }
            val constructor = TextView::class.java.constructors.first()
            // Fill constructor parameters: the context where it fits, defaults elsewhere
            val params = TextView::class.java.constructors.first().parameterTypes.map {
                // A null context in the Ref fails here with a NullPointerException.
                if (it.isAssignableFrom(c!!.javaClass)) c else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()
            constructor.newInstance(*params) as TextView
        }
    }
}
