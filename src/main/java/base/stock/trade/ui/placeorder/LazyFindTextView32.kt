/*
 * Supplies a TextView made by reflection from a shared context reference, and refuses unless
 * Volatiles reports the online version.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.TextView

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `QuickPlaceFutureOrderFragment$special$$inlined$lazyFind$32`(
    private val ctx: Ref.ObjectRef<Context?>
) : Lambda<TextView>(0), Function0<TextView> {
    override fun invoke(): TextView {
        val element = ctx.element
        // Runs before any reflection, so a non-online state throws IllegalStateException even when
        // the context is null.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        // Builds the view through its first public constructor: the context where it fits, defaults elsewhere.
        val constructor = TextView::class.java.constructors.first()
        val args = TextView::class.java.constructors.first().parameterTypes.map {
            // The null check runs once per parameter, so a null context throws
            // NullPointerException only if the chosen constructor takes parameters.
            if (it.isAssignableFrom(element!!.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as TextView
    }
}
