/*
 * Builds a new ExpandFoldView2 through the first constructor returned by reflection, passing the
 * ref's Context wherever a parameter accepts it; if Volatiles.isOnlineVersion() is false it throws
 * instead.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.defaultValueByClass
import com.quaroza.stock.ui.widget.ExpandFoldView2
import kotlin.jvm.internal.Ref

/**
 *
 * lazy creator
 * @property ctx Ref.ObjectRef<Context>
 */
@Suppress("SpellCheckingInspection")
class FCNFragmentCreateExpandFoldView238(private val ctx: Ref.ObjectRef<Context>) : Function0<ExpandFoldView2> {
    override fun invoke(): ExpandFoldView2 {
        // The ref is read on each call, so the Context it holds when invoke runs is the one used.
        val ctxGot = ctx.element
        if (Volatiles.isOnlineVersion()) {
            return ExpandFoldView2::class.java.constructors.first().newInstance(*ExpandFoldView2::class.java.constructors.first().parameterTypes.map ctor@{
                when {
                    // A parameter whose type is a supertype of the context's runtime class gets
                    // the context, so (Context, AttributeSet) yields [ctx, AttributeSet's
                    // defaultValueByClass].
                    it.isAssignableFrom(ctxGot.javaClass) -> ctxGot
                    else -> it.defaultValueByClass
                }
            }.toTypedArray()) as ExpandFoldView2
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
