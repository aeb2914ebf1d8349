/*
 * Creates a KeyValueSpinner reflectively, using the context held in the shared reference; it
 * throws unless the online version is active.
 */
package com.quaroza.quote.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.widget.KeyValueSpinner

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindKeyValueSpinner14(private val ctx: Ref.ObjectRef<Context>) : Lambda<KeyValueSpinner>(0), Function0<KeyValueSpinner> {
    override fun invoke(): KeyValueSpinner {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Uses the first public constructor, and reflection does not guarantee the order of
        // constructors.
        val constructor = KeyValueSpinner::class.java.constructors.first()
        val parameterTypes = KeyValueSpinner::class.java.constructors.first().parameterTypes
        val parameter = parameterTypes.map {
            // Any parameter type that accepts the context gets it, and the others get
            // getDefaultValueByClass; for example, (Context, AttributeSet) becomes (context,
            // default).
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
