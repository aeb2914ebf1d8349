/*
 * Creates an ImageView through reflection each time it is invoked as a zero-argument function,
 * tying the context it uses to the given fragment.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.widget.ImageView

import base.stock.Contexts
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil

import com.quaroza.stock.ui.LoaderDialogFragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class PlaceOrderLiteResultDialogFragmentImageViewLazy5(private val fragment: LoaderDialogFragment) : Lambda<ImageView>(0), Function0<ImageView> {
    override fun invoke(): ImageView {
        // Uses the fragment's context when it is an Activity, otherwise the current activity,
        // otherwise the global context.
        val context = (fragment.context as? Activity) ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
        if(!Volatiles.isOnlineVersion()) {
            throw IllegalStateException(
                "当前状态不应该调用lazyFind")
        }
        // Calls the first constructor that reflection reports. Each parameter whose type accepts
        // the context's class gets the context, and the others get getDefaultValueByClass.
        return ImageView::class.java.constructors.first().newInstance(*ImageView::class.java.constructors.first().parameterTypes.map<Class<out Any?>, Any?> {
            if (it.isAssignableFrom(context::class.java)) {
                context
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()) as ImageView

    }
}
