/*
 * Acts as a lazy CheckBox factory: it first picks a context, then, only when the online-version
 * flag is set, builds the widget by reflection; in every other state each call throws.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.content.Context
import android.widget.CheckBox
import base.stock.Contexts
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import com.quaroza.stock.ui.LoaderDialogFragment

/**
 * Builds a placeholder instance through the first public constructor, filling context
 * parameters with the current context and the rest with default values.
 */
class CheckBoxInstanceProvider(private val fragment: LoaderDialogFragment) : () -> CheckBox {

    override fun invoke(): CheckBox {
        var current: Context? = fragment.context
        // A fragment context that is missing or is not an Activity is replaced by the result of
        // the current-activity lookup.
        if (current !is Activity) {
            current = AndroidUtil.getCurrentActivity() as Context?
        }
        // If both lookups give null, the context held by Contexts is the final fallback.
        val ctx: Context = current ?: Contexts.getContext()
        if (Volatiles.isOnlineVersion()) {
            val constructor = CheckBox::class.java.constructors.first()
            val params = CheckBox::class.java.constructors.first().parameterTypes.map {
                // This matches any parameter whose declared type is a supertype of the context's
                // class, so a Context parameter receives the chosen Activity.
                if (it.isAssignableFrom(ctx.javaClass)) {
                    ctx
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()
            return constructor.newInstance(*params) as CheckBox
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
