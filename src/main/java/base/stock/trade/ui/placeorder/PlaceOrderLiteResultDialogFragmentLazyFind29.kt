/*
 * Builds a FrameLayout by reflection and returns it typed as a ViewGroup, for a lazy lookup on the
 * fragment. It works only when Volatiles.isOnlineVersion() is true; otherwise invoke throws
 * IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind29(private val fragment: LoaderDialogFragment) :
    kotlin.jvm.functions.Function0<android.view.ViewGroup> {
    override fun invoke(): android.view.ViewGroup {
        // The context falls back from an Activity fragment context to the current activity, then
        // to Contexts.getContext().
        val ctx = (fragment.context.takeIf { it is Activity } ?: base.stock.tools.component.AndroidUtil.getCurrentActivity()) ?: base.stock.Contexts.getContext()
        val cls = android.widget.FrameLayout::class.java
        if(base.stock.tools.Volatiles.isOnlineVersion()) {
            val ctors = cls.constructors
            // Build the view through its first public constructor, passing the context where it fits
            return ctors.first().let { ctor ->
                val params = ctor.parameterTypes.map {
                    (if(it.isAssignableFrom(ctx.javaClass)) {
                        ctx
                    } else {
                        base.stock.tools.getDefaultValueByClass(it)
                    })
                }.toTypedArray()
                ctor.newInstance(*params)
            } as android.view.ViewGroup
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
