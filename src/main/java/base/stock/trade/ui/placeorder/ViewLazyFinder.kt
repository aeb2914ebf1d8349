/*
 * Builds a plain View reflectively as a lazy initializer: it resolves a context, throws unless the
 * online version is active, and fills the parameters of View's first public constructor with that
 * context or with class defaults.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.view.View

import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.LoaderDialogFragment

class ViewLazyFinder(private val fragment: LoaderDialogFragment) : Function0<View> {

    override fun invoke(): View {
        // Prefer the fragment's Activity, then the current Activity, then the application context
        val context = fragment.context
        var ctx = when(context){
            is Activity->context
            else-> AndroidUtil.getCurrentActivity()?:Contexts.getContext()
        }
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Create
        val clz = View::class.java
        val constructor = clz.constructors.first()// first constructor
        val parameterTypes = clz.constructors.first().parameterTypes // types
        return constructor.newInstance(*parameterTypes.map {
            // 构造参数列表
            if (it.isAssignableFrom(ctx.javaClass)) {
                ctx // context
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()) as View
    }
}
