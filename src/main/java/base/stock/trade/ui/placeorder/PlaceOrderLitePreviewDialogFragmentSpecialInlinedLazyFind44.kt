/*
 * Supplies a PlaceOrderBasicOrderAdditionalPreviewLite built by reflection each time it is
 * invoked. The context comes from the fragment, the current activity or Contexts. Nothing is
 * cached here, so every call yields a new instance.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity

import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalPreviewLite

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLitePreviewDialogFragmentSpecialInlinedLazyFind44(
    private val fragment: LoaderDialogFragment
) :
        (() -> PlaceOrderBasicOrderAdditionalPreviewLite) {
    override operator fun invoke() = run {
        // Uses the fragment's context only when it is an Activity. Otherwise it falls back to
        // AndroidUtil's current activity, and when that is null, to Contexts.getContext().
        val ctx = ((fragment.context as? Activity) ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext())

        // Builds an instance through the first public constructor, passing the context where it fits
        fun createInstance() = run {
            // error throws IllegalStateException unless Volatiles.isOnlineVersion() is true, so no
            // instance is built in that state.
            if (!Volatiles.isOnlineVersion()) {
                error("当前状态不应该调用lazyFind")
            }
            val ctor = PlaceOrderBasicOrderAdditionalPreviewLite::class.java.constructors.first()
            val args = ctor.parameterTypes.map { if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it) }
            ctor.newInstance(*args.toTypedArray()) as PlaceOrderBasicOrderAdditionalPreviewLite
        }
        (createInstance())
    }
}
