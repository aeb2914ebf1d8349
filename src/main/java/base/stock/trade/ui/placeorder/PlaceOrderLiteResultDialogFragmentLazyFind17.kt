/*
 * Reflectively constructs a new LeftRightTextView when Volatiles.isOnlineVersion() holds.
 * Otherwise it throws IllegalStateException, so it never looks up an existing view.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.widget.LeftRightTextView

internal class PlaceOrderLiteResultDialogFragmentLazyFind17(val fragment: LoaderDialogFragment) : () -> LeftRightTextView {
    override fun invoke(): LeftRightTextView {
        // Picks the context in this order: the fragment's own context if it is an Activity, then
        // AndroidUtil's current activity, then Contexts.
        val ctx = fragment.context.takeIf { it is Activity } ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
        // Builds an instance through the first public constructor, passing the context where it fits
        return if (Volatiles.isOnlineVersion()) LeftRightTextView::class.java.constructors.first()
                .run {
                    // Arguments are filled per parameter: ctx where its class is assignable,
                    // otherwise getDefaultValueByClass(type). For example, (Context, AttributeSet)
                    // gives ctx and the AttributeSet default.
                    newInstance(*Array(parameterTypes.size) { index -> parameterTypes[index].let { if (it.isAssignableFrom(ctx!!::class.java)) ctx else getDefaultValueByClass(it) } })
                } as LeftRightTextView
        else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
