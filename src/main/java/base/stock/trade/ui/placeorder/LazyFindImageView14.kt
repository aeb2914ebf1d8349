/*
 * Creates a fresh ImageView by reflection for a lazy view slot, but only when the online-version
 * check passes; otherwise it throws.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.widget.ImageView

import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.LoaderDialogFragment

@Suppress("DEPRECATION", "NAME_SHADOWING")
class LazyFindImageView14(
    private val fragment: LoaderDialogFragment
) : Function0<ImageView> {
    override fun invoke(): ImageView {
        // Context fallback order: the fragment's context if it is an Activity, then the current
        // activity from AndroidUtil, then the context from Contexts.
        val ctx = (fragment.context as? Activity) ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()

        // The context is resolved before this check, so those lookups run even when the call then
        // throws.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Build a placeholder view through its first public constructor, passing the context where accepted
        return ImageView::class.java.constructors.first()
            .parameterTypes
            .map {
                // A parameter whose type accepts ctx's class gets ctx, so a Context parameter
                // takes an Activity; every other parameter gets getDefaultValueByClass's value.
                if (it.isAssignableFrom(ctx.javaClass)) ctx else it.getDefaultValueByClass()
            }.toTypedArray()
            .let {
                ImageView::class.java.constructors.first().newInstance(*it) as ImageView
            }
    }
}
