/*
 * Creates a LeftRightTextView through reflection each time it is invoked as a zero-argument
 * function, resolving its context from the given fragment.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity

import base.stock.Contexts
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil

import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.widget.LeftRightTextView

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class PlaceOrderLiteResultDialogFragmentLeftRightTextViewLazy44(private val fragment: LoaderDialogFragment) : Lambda<LeftRightTextView>(0), Function0<LeftRightTextView> {
    override fun invoke(): LeftRightTextView {
        // The fragment's context is used only if it is an Activity; otherwise the current
        // activity, then the global context.
        val context = (fragment.context as? Activity) ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
        // Throws IllegalStateException unless isOnlineVersion returns true, after the context has
        // already been resolved.
        if(!Volatiles.isOnlineVersion()) {
            throw IllegalStateException(
                    "当前状态不应该调用lazyFind")
        }
        // Uses the first reported constructor, passing the context wherever a parameter type
        // accepts it and getDefaultValueByClass elsewhere.
        return LeftRightTextView::class.java.constructors.first().newInstance(*LeftRightTextView::class.java.constructors.first().parameterTypes.map<Class<out Any?>, Any?> {
            if (it.isAssignableFrom(context::class.java)) {
                context
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()) as LeftRightTextView

    }
}
