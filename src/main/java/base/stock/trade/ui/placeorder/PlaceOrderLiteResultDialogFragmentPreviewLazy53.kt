/*
 * Creates a PlaceOrderBasicOrderAdditionalPreviewLite through reflection on each invocation as a
 * zero-argument function, resolving its context from the given fragment.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity

import base.stock.Contexts
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalPreviewLite

import com.quaroza.stock.ui.LoaderDialogFragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class PlaceOrderLiteResultDialogFragmentPreviewLazy53(private val fragment: LoaderDialogFragment) : Lambda<PlaceOrderBasicOrderAdditionalPreviewLite>(0), Function0<PlaceOrderBasicOrderAdditionalPreviewLite> {
    override fun invoke(): PlaceOrderBasicOrderAdditionalPreviewLite {
        // The fragment's context is used only if it is an Activity; otherwise the current
        // activity, then the global context.
        val context = (fragment.context as? Activity) ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
        // Throws IllegalStateException unless isOnlineVersion returns true.
        if(!Volatiles.isOnlineVersion()) {
            throw IllegalStateException(
                    "当前状态不应该调用lazyFind")
        }
        // Uses the first reported constructor and fills each parameter by type. For example, a
        // (Context, AttributeSet) constructor receives the context first and an AttributeSet from
        // getDefaultValueByClass second.
        return PlaceOrderBasicOrderAdditionalPreviewLite::class.java.constructors.first().newInstance(*PlaceOrderBasicOrderAdditionalPreviewLite::class.java.constructors.first().parameterTypes.map<Class<out Any?>, Any?> {
            if (it.isAssignableFrom(context::class.java)) {
                context
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()) as PlaceOrderBasicOrderAdditionalPreviewLite

    }
}
