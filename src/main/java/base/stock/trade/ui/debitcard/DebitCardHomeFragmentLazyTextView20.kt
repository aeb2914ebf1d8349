/*
 * Creates a TextView by reflection from the Context held in the shared ref, but only when
 * Volatiles.isOnlineVersion() returns true; otherwise it throws IllegalStateException.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class DebitCardHomeFragmentLazyTextView20(private val ctx: Ref.ObjectRef<*>) : () -> Any {
    override fun invoke(): Any {
        val ctx = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Builds a placeholder through the first public constructor, passing the context where it fits
            val constructor = 
          TextView::class.java.constructors.first()
            val constructorArgs = constructor.parameterTypes.map {
                // Example: for a (Context, AttributeSet) constructor, the Context parameter
                // accepts the context's class and receives ctx, while AttributeSet does not and
                // gets getDefaultValueByClass()'s value.
                if (it.isAssignableFrom(ctx::class.java))
                    ctx
                else
                    it.getDefaultValueByClass()
            }.toTypedArray()
            return constructor.newInstance(*constructorArgs) as TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
