/*
 * Builds a PtrClassicFrameLayout reflectively from the context held in the shared reference, and
 * throws unless the online-version flag is set.
 */
package com.quaroza.quote.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindPtrClassicFrameLayout17(private val ctx: Ref.ObjectRef<Context>) : Lambda<PtrClassicFrameLayout>(0), Function0<PtrClassicFrameLayout> {
    override fun invoke(): PtrClassicFrameLayout {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Uses the first public constructor; reflection returns constructors in no particular
        // order, so the signature chosen may vary.
        val constructor = PtrClassicFrameLayout::class.java.constructors.first()
        val parameterTypes = PtrClassicFrameLayout::class.java.constructors.first().parameterTypes
        val parameter = parameterTypes.map {
            // Parameters that can take the context get it, and the others get
            // getDefaultValueByClass; for (Context, AttributeSet), that gives (context, default).
            if (it.isAssignableFrom(context.javaClass)) {
                // 使用ctx
                context
            } else {
                // 其余参数使用默认值
                getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return constructor.newInstance(*parameter) as PtrClassicFrameLayout
    }
}
