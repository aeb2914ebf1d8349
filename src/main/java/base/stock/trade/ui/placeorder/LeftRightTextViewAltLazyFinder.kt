/*
 * Creates a LeftRightTextView through reflection as a lazy initializer: it resolves a context,
 * throws unless Volatiles reports the online version, and passes either that context or a
 * per-class default into each parameter of the first public constructor.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity

import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.widget.LeftRightTextView

class LeftRightTextViewAltLazyFinder(private val fragment: LoaderDialogFragment) : Function0<LeftRightTextView> {

        override fun invoke(): LeftRightTextView {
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
            val clz = LeftRightTextView::class.java
            val constructor = clz.constructors.first()// first constructor
            val parameterTypes = clz.constructors.first().parameterTypes // types
            return constructor.newInstance(*parameterTypes.map {
                // 构造参数列表
                if (it.isAssignableFrom(ctx.javaClass)) {
                    ctx // context
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()) as LeftRightTextView
        }
    }
