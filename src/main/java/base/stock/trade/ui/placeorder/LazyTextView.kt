/*
 * Creates a plain TextView by reflection each time it is invoked, passing the holder's context to
 * parameters that accept it, guarded by the online-version check.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LazyTextView(private val ctx: Ref.ObjectRef<out Context>) : () -> TextView {
    // Instantiates through the first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke(): TextView {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        val const = TextView::class.java.constructors.first()
        val paramTypes = TextView::class.java.constructors.first().parameterTypes
        val params = paramTypes.map {
            // Example: given parameters (Context, AttributeSet), the context fills the first and
            // getDefaultValueByClass supplies the second.
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()

        return const.newInstance(*params) as TextView
    }
}
