/*
 * Builds a bare android.view.View by reflection as a zero-argument function. It runs only while
 * Volatiles.isOnlineVersion() is true, and otherwise it throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind26(private val fragment: LoaderDialogFragment) :
    kotlin.jvm.functions.Function0<android.view.View> {
    override fun invoke(): android.view.View {
        // An Activity context from the fragment is preferred; if it is missing, the current
        // activity and then Contexts.getContext() are used.
        val ctx = (fragment.context.takeIf { it is Activity } ?: base.stock.tools.component.AndroidUtil.getCurrentActivity()) ?: base.stock.Contexts.getContext()
        val cls = android.view.View::class.java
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
            } as android.view.View
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
