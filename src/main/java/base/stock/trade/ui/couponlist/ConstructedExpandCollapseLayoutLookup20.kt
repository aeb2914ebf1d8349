/*
 * Produces an ExpandCollapseLayout by reflection instead of finding one in a view tree. Callers
 * get an instance only when Volatiles.isOnlineVersion() is true; otherwise invoke throws
 * IllegalStateException.
 */
package base.stock.trade.ui.couponlist

import android.app.Activity
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.widget.ExpandCollapseLayout

class ConstructedExpandCollapseLayoutLookup20(private val fragment: LoaderDialogFragment) : () -> ExpandCollapseLayout {
    override fun invoke(): ExpandCollapseLayout {
        // Prefers the fragment's own context when it is an Activity, then the current activity,
        // then the process-wide context from Contexts.
        val ctx = fragment.context as? Activity
                ?: AndroidUtil.getCurrentActivity()
                ?: Contexts.getContext()

        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds a stand-in instance through the first public constructor:
        // context-typed parameters get ctx, all others a default value.
        val constructor = ExpandCollapseLayout::class.java.constructors.first()

        // Example: for a (Context, AttributeSet) constructor, Context accepts ctx's class so it
        // gets ctx, while AttributeSet does not and gets its default value.
        val constructorParams = ExpandCollapseLayout::class.java.constructors.first().parameterTypes.map { c ->
            return@map if (c.isAssignableFrom(ctx.javaClass)) ctx
            else getDefaultValueByClass(c)
        }.toTypedArray()

        return constructor.newInstance(*constructorParams) as ExpandCollapseLayout
    }
}
