/*
 * Creates a TextView through reflection rather than by view lookup, and only when
 * Volatiles.isOnlineVersion() holds; otherwise invoke throws IllegalStateException. Each call
 * builds a new instance.
 */
package base.stock.trade.ui.couponlist

import android.app.Activity
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment

class ConstructedTextViewLookup14(private val fragment: LoaderDialogFragment) : () -> TextView {
    override fun invoke(): TextView {
        // Falls back from the fragment's context, if it is an Activity, to the current activity,
        // then to the global context.
        val ctx = fragment.context as? Activity
                ?: AndroidUtil.getCurrentActivity()
                ?: Contexts.getContext()

        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds a stand-in instance through the first public constructor:
        // context-typed parameters get ctx, all others a default value.
        val constructor = TextView::class.java.constructors.first()

        val constructorParams = TextView::class.java.constructors.first().parameterTypes.map { c ->
            return@map if (c.isAssignableFrom(ctx.javaClass)) ctx
            else getDefaultValueByClass(c)
        }.toTypedArray()

        // Reflection errors, such as a throwing constructor, propagate out of invoke uncaught.
        return constructor.newInstance(*constructorParams) as TextView
    }
}
