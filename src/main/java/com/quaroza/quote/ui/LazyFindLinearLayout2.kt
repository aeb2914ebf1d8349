/*
 * Builds a LinearLayout by reflection from the context in the shared reference; it refuses outside
 * the online version.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.widget.LinearLayout

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindLinearLayout2(private val ctx: Ref.ObjectRef<Context>) : Lambda<LinearLayout>(0), Function0<LinearLayout> {
    override fun invoke(): LinearLayout {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Picks the first public constructor, and reflection lists constructors in no fixed order.
        val constructor = LinearLayout::class.java.constructors.first()
        val parameterTypes = LinearLayout::class.java.constructors.first().parameterTypes
        val parameter = parameterTypes.map {
            // Context-compatible parameters receive the context, and the rest receive class
            // defaults; for example, (Context, AttributeSet, int) becomes (context, default,
            // default).
            if (it.isAssignableFrom(context.javaClass)) {
                // 使用ctx
                context
            } else {
                // 其余参数使用默认值
                getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return constructor.newInstance(*parameter) as LinearLayout
    }
}
