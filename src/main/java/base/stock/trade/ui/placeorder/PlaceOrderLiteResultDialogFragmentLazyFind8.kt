/*
 * Builds a stand-alone TextView for a lazy lookup by calling a TextView constructor through
 * reflection with the best context available, instead of finding a view.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.content.Context
import android.widget.TextView

import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind8(private val fragment: LoaderDialogFragment) : () -> TextView {
    override fun invoke(): TextView {
        // Prefer the fragment's activity, then the current activity, then the application context
        var ctx: Context? = fragment.context
        if (ctx !is Activity) {
            ctx = AndroidUtil.getCurrentActivity()
        }
        val context: Context = ctx ?: Contexts.getContext()


        // A TextView is built only when isOnlineVersion returns true; otherwise the call ends in
        // the exception below.
        if (Volatiles.isOnlineVersion()) {
            val constructor = TextView::class.java.constructors.first()
            val parasTypes = TextView::class.java.constructors.first().parameterTypes
            // A parameter whose type accepts the context's class gets the context, and any other
            // gets getDefaultValueByClass's value; for a (Context, AttributeSet) constructor, the
            // first gets the context and the second gets the default for AttributeSet.
            val paramObjs = parasTypes.map { c ->
                if (c.isAssignableFrom(context.javaClass)) {
                    context
                } else {
                    getDefaultValueByClass(c)
                }
            }

            return constructor.newInstance(*paramObjs.toTypedArray()) as TextView
        }


        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
