/*
 * Returns a TextView without a lookup: it throws when isOnlineVersion returns false and otherwise
 * builds a new TextView reflectively around the captured context.
 */
package base.stock.trade.ui.order

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class OrderPreviewLiteFragmentSpecialInlinedLazyFind8(
        private val ctx: Ref.ObjectRef<*>
) : () -> TextView {
    override fun invoke(): TextView {
        // Because this cast precedes the gate, a null or non-Context element fails before the
        // version check.
        val context = ctx.element as Context

        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Build a fallback instance via the first public constructor, passing the context where it fits
        val parameterTypes = TextView::class.java.constructors.first().parameterTypes
        // Only parameters whose type accepts the context's runtime class receive the context;
        // every other slot gets getDefaultValueByClass's result.
        val args = parameterTypes.map { if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass() }.toTypedArray()
        return TextView::class.java.constructors.first().newInstance(*args) as TextView
    }
}
