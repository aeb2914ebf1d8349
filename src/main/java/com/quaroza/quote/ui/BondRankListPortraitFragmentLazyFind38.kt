/*
 * Supplies an ImageView for a lazy lookup by unboxing a Context from the ObjectRef, then either
 * building the view reflectively or throwing IllegalStateException, as Volatiles.isOnlineVersion()
 * decides.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.widget.ImageView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

@Suppress("UNCHECKED_CAST")
class BondRankListPortraitFragmentLazyFind38<V : Any>(private val ctx: Ref.ObjectRef<*>) : kotlin.Function0<V> {
    override operator fun invoke(): V {
        // Any element that is not a Context fails this cast before the branch is reached.
        val ctx = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Online builds get a detached view from the first public constructor instead of a crash
            return ImageView::class.java.constructors.first().run {
                // Each parameter type that accepts ctx's class gets ctx and each other gets
                // getDefaultValueByClass, so (Context, AttributeSet) becomes (ctx, default).
                newInstance(*parameterTypes.map { if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it) }.toTypedArray())
            } as V
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
