/*
 * Creates a TextView on demand through reflection, filling constructor arguments from the Context
 * in the shared ref, and raises an exception when Volatiles.isOnlineVersion() is false.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.defaultValueByClass
import kotlin.jvm.internal.Ref

/**
 *
 * lazy creator
 * @property ctx Ref.ObjectRef<Context>
 */
@Suppress("SpellCheckingInspection")
class FCNFragmentCreateTextView35(private val ctx: Ref.ObjectRef<Context>) : Function0<TextView> {
    override fun invoke(): TextView {
        // The ref is read at invoke time, not when this creator was built.
        val ctxGot = ctx.element
        if (Volatiles.isOnlineVersion()) {
            val first = TextView::class.java.constructors.first()
            return first.newInstance(*ctor@ TextView::class.java.constructors.first().parameterTypes.map ctorParams@ {
                return@ctorParams when {
                    // Any parameter typed as a supertype of the context's class, Object included,
                    // receives the context; every other parameter gets its defaultValueByClass.
                    it.isAssignableFrom(ctxGot.javaClass) -> ctxGot
                    else -> it.defaultValueByClass
                }
            }.toTypedArray()) as TextView
        } else {
            // No TextView is created on this path.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
