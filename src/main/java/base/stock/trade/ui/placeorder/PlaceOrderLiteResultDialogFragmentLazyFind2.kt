/*
 * Builds a new TextView by reflection when Volatiles.isOnlineVersion() returns true, and otherwise
 * throws IllegalStateException. The context it uses comes through a fallback chain.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment

internal class PlaceOrderLiteResultDialogFragmentLazyFind2(val fragment: LoaderDialogFragment) : () -> TextView {
    override fun invoke(): TextView {
        // Takes the fragment's context only if it is an Activity, falling back to the current
        // activity and then to Contexts.
        val ctx = fragment.context.takeIf { it is Activity } ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
        // Builds an instance through the first public constructor, passing the context where it fits
        return if (Volatiles.isOnlineVersion()) TextView::class.java.constructors.first()
                .run {
                    // Parameters whose type accepts ctx's runtime class get ctx, and all others
                    // get getDefaultValueByClass's value. For example, (Context, AttributeSet)
                    // maps to ctx plus the AttributeSet default.
                    newInstance(*Array(parameterTypes.size) { index -> parameterTypes[index].let { if (it.isAssignableFrom(ctx!!::class.java)) ctx else getDefaultValueByClass(it) } })
                } as TextView
        else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
