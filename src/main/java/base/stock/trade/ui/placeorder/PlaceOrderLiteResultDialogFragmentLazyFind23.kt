/*
 * Creates a LeftRightTextView through reflection for a lazy lookup of the fragment, instead of
 * finding one in the layout. It does this only when Volatiles.isOnlineVersion() returns true and
 * throws IllegalStateException in every other case.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind23(private val fragment: LoaderDialogFragment) :
    kotlin.jvm.functions.Function0<com.quaroza.stock.ui.widget.LeftRightTextView> {
    override fun invoke(): com.quaroza.stock.ui.widget.LeftRightTextView {
        // ctx is the fragment's context only if that is an Activity, else the current activity,
        // else Contexts.getContext().
        val ctx = (fragment.context.takeIf { it is Activity } ?: base.stock.tools.component.AndroidUtil.getCurrentActivity()) ?: base.stock.Contexts.getContext()
        val cls = com.quaroza.stock.ui.widget.LeftRightTextView::class.java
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
            } as com.quaroza.stock.ui.widget.LeftRightTextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
