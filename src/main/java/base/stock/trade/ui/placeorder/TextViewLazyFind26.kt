/*
 * Builds a new TextView by reflection from a chosen context rather than finding one in the
 * fragment's layout. It does so only while Volatiles.isOnlineVersion() is true, and otherwise
 * every call throws.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.content.Context
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.component.AndroidUtil
import com.quaroza.stock.ui.LoaderDialogFragment

internal class TextViewLazyFind26(private val fragment: LoaderDialogFragment) : () -> TextView {
        override fun invoke(): TextView {
            // Prefers the fragment's context when it is an Activity, then the current activity,
            // then the global context.
            val ctx: Context = (fragment.context as? Activity) ?: AndroidUtil.getCurrentActivity()
                    ?: Contexts.getContext()
            if (Volatiles.isOnlineVersion()) {
                @Suppress("UNCHECKED_CAST")
                return TextView::class.java.constructors.first().run {
                    newInstance(*parameterTypes.map {
                        // Any parameter type that ctx's class can be assigned to receives ctx. For
                        // (Context, AttributeSet), the call becomes (ctx, the
                        // getDefaultValueByClass result for AttributeSet).
                        if (it.isAssignableFrom(ctx::class.java)) {
                            ctx
                        } else {
                            it.getDefaultValueByClass()
                        }
                    }.toTypedArray())
                } as TextView
            } else {
                throw IllegalStateException("当前状态不应该调用lazyFind")
            }
        }
}
