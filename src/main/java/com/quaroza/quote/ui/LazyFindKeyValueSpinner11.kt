/*
 * Builds a KeyValueSpinner by reflection from the context in the shared reference; this is allowed
 * only in the online version.
 */
package com.quaroza.quote.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.widget.KeyValueSpinner

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindKeyValueSpinner11(private val ctx: Ref.ObjectRef<Context>) : Lambda<KeyValueSpinner>(0), Function0<KeyValueSpinner> {
    override fun invoke(): KeyValueSpinner {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Takes the first public constructor, and reflection returns constructors in no fixed
        // order.
        val constructor = KeyValueSpinner::class.java.constructors.first()
        val parameterTypes = KeyValueSpinner::class.java.constructors.first().parameterTypes
        val parameter = parameterTypes.map {
            // Parameters that can accept the context get the context, and the others get a class
            // default; for (Context, AttributeSet), that gives (context, default).
            if (it.isAssignableFrom(context.javaClass)) {
                // 使用ctx
                context
            } else {
                // 其余参数使用默认值
                getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return constructor.newInstance(*parameter) as KeyValueSpinner
    }
}
