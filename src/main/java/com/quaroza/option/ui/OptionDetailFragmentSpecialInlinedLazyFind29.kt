/*
 * Constructs a plain View from a captured Context while Volatiles.isOnlineVersion() holds;
 * otherwise invoke throws IllegalStateException.
 */
package com.quaroza.option.ui

import android.content.Context
import android.view.View

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `OptionDetailFragment$special$$inlined$lazyFind$29`(private val `$ctx`: Ref.ObjectRef<*>) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        val ctx = `$ctx`.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Build through the first public constructor, passing the context where it fits
            val primary = View::class.java.constructors.first()
            // Parameter types matched by isAssignableFrom against ctx's runtime class receive ctx;
            // each remaining one receives getDefaultValueByClass(param).
            val params = View::class.java.constructors.first().parameterTypes.map { param ->
                if (param.isAssignableFrom(ctx::class.java)) ctx else getDefaultValueByClass(param)
            }
            primary!!.newInstance(*params.toTypedArray()) as View
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }

}
