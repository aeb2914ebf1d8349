/*
 * Creates a View through its first public constructor on each invoke, but throws
 * IllegalStateException unless Volatiles.isOnlineVersion() is true. No view tree is searched.
 */
package base.stock.trade.ui.couponlist

import android.app.Activity
import android.view.View
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment

class ConstructedViewLookup2(private val fragment: LoaderDialogFragment) : () -> View {
    override fun invoke(): View {
        // Uses the fragment's context only if it is an Activity, else the current activity, else
        // the global context.
        val ctx = fragment.context as? Activity
                ?: AndroidUtil.getCurrentActivity()
                ?: Contexts.getContext()

        // The check runs after ctx is resolved, so the context lookup happens even when invoke
        // then throws.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds a stand-in instance through the first public constructor:
        // context-typed parameters get ctx, all others a default value.
        val constructor = View::class.java.constructors.first()

        val constructorParams = View::class.java.constructors.first().parameterTypes.map { c ->
            return@map if (c.isAssignableFrom(ctx.javaClass)) ctx
            else getDefaultValueByClass(c)
        }.toTypedArray()

        return constructor.newInstance(*constructorParams) as View
    }
}
