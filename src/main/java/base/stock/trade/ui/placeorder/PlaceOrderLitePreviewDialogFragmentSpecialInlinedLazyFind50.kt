/*
 * Builds a new FrameLayout by reflection on each call and hands it back typed as ViewGroup. It
 * uses a context picked from the fragment, the current activity or Contexts.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLitePreviewDialogFragmentSpecialInlinedLazyFind50(
    private val fragment: LoaderDialogFragment
) :
        (() -> ViewGroup) {
    override operator fun invoke() = run {
        val ctx = ((fragment.context as? Activity) ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext())

        // Builds an instance through the first public constructor, passing the context where it fits
        fun createInstance() = run {
            if (!Volatiles.isOnlineVersion()) {
                error("当前状态不应该调用lazyFind")
            }
            val ctor = FrameLayout::class.java.constructors.first()
            // For a (Context, AttributeSet) constructor, ctx fills the first slot and
            // getDefaultValueByClass supplies the second.
            val args = ctor.parameterTypes.map { if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it) }
            // The instance comes from a FrameLayout constructor, a ViewGroup subclass, so this
            // cast holds. Callers see only ViewGroup.
            ctor.newInstance(*args.toTypedArray()) as ViewGroup
        }
        (createInstance())
    }
}
