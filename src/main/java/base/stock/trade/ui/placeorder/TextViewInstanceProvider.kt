/*
 * Acts as a lazy TextView factory: it resolves a context, then reflectively builds a widget only
 * when the online-version flag holds; otherwise the call throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.content.Context
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import com.quaroza.stock.ui.LoaderDialogFragment

/**
 * Builds a placeholder instance through the first public constructor, filling context
 * parameters with the current context and the rest with default values.
 */
class TextViewInstanceProvider(private val fragment: LoaderDialogFragment) : () -> TextView {

    override fun invoke(): TextView {
        var current: Context? = fragment.context
        // When the fragment's context is not an Activity, including when it is null, the
        // current-activity lookup is used instead.
        if (current !is Activity) {
            current = AndroidUtil.getCurrentActivity() as Context?
        }
        // Contexts supplies the context only when neither earlier source produced one.
        val ctx: Context = current ?: Contexts.getContext()
        if (Volatiles.isOnlineVersion()) {
            val constructor = TextView::class.java.constructors.first()
            val params = TextView::class.java.constructors.first().parameterTypes.map {
                // For a constructor taking (Context, AttributeSet), the first slot gets ctx and
                // the AttributeSet slot gets getDefaultValueByClass's result.
                if (it.isAssignableFrom(ctx.javaClass)) {
                    ctx
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()
            return constructor.newInstance(*params) as TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
