/*
 * Creates a new LeftRightTextView by reflection rather than looking one up. It does so only when
 * Volatiles.isOnlineVersion() returns true and otherwise throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.widget.LeftRightTextView

internal class PlaceOrderLiteResultDialogFragmentLazyFind11(val fragment: LoaderDialogFragment) : () -> LeftRightTextView {
    override fun invoke(): LeftRightTextView {
        // Uses the fragment's context only if it is an Activity, then the current activity, then
        // the context from Contexts.
        val ctx = fragment.context.takeIf { it is Activity } ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
        // Builds an instance through the first public constructor, passing the context where it fits
        return if (Volatiles.isOnlineVersion()) LeftRightTextView::class.java.constructors.first()
                .run {
                    // A parameter gets ctx when its type accepts ctx's runtime class, and
                    // otherwise gets getDefaultValueByClass's value. For example, (Context,
                    // AttributeSet) becomes ctx plus the default for AttributeSet.
                    newInstance(*Array(parameterTypes.size) { index -> parameterTypes[index].let { if (it.isAssignableFrom(ctx!!::class.java)) ctx else getDefaultValueByClass(it) } })
                } as LeftRightTextView
        else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
