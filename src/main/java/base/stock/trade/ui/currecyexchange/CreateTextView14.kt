/*
 * Supplies a TextView on demand, built by reflection; outside the online version it throws
 * IllegalStateException instead of building one.
 */
package base.stock.trade.ui.currecyexchange

import android.app.Activity
import android.widget.TextView
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment

class CreateTextView14(private val fragment: LoaderDialogFragment): Function0<TextView> {
    override fun invoke(): TextView {
        // The fragment's context is used only if it is an Activity, otherwise the current
        // activity, otherwise Contexts.getContext().
        val ctx = (fragment.context as? Activity) ?: (AndroidUtil.getCurrentActivity() ?: Contexts.getContext())
        if(Volatiles.isOnlineVersion()){
            // Builds a placeholder view through the first public constructor, passing the context where it fits
            return TextView::class.java.constructors.first().newInstance(*TextView::class.java.constructors.first().parameterTypes.map{
                // A parameter whose type accepts ctx's class receives ctx; any other parameter
                // receives getDefaultValueByClass's value for its type.
                if(it.isAssignableFrom(ctx.javaClass)){ ctx }else{getDefaultValueByClass(it)}
            }.toTypedArray()) as TextView
        }else{
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
