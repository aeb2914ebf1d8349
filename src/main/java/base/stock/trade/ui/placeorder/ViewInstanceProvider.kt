/*
 * Produces a bare View lazily. It settles on a context, then, only when the online-version flag
 * holds, calls the first reflected public constructor with filled-in arguments; in any other state
 * it throws.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.content.Context
import android.view.View
import base.stock.Contexts
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import com.quaroza.stock.ui.LoaderDialogFragment

/**
 * Builds a placeholder instance through the first public constructor, filling context
 * parameters with the current context and the rest with default values.
 */
class ViewInstanceProvider(private val fragment: LoaderDialogFragment) : () -> View {
    override fun invoke(): View {
        var current: Context? = fragment.context
        // A null context or one that is not an Activity causes a fallback to the current-activity
        // lookup.
        if (current !is Activity) {
            current = AndroidUtil.getCurrentActivity() as Context?
        }
        // The Contexts value is used only when both prior lookups return null.
        val ctx: Context = current ?: Contexts.getContext()
        if (Volatiles.isOnlineVersion()) {
            val constructor = View::class.java.constructors.first()
            val params = View::class.java.constructors.first().parameterTypes.map {
                // For a (Context, AttributeSet, int) constructor, this yields ctx followed by
                // getDefaultValueByClass's values for AttributeSet and int.
                if (it.isAssignableFrom(ctx.javaClass)) {
                    ctx
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()
            return constructor.newInstance(*params) as View
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
