/*
 * Constructs a LeftRightTextView reflectively for lazy use: it chooses a context, fails with
 * IllegalStateException outside the online version, and feeds the first public constructor either
 * that context or a default for each parameter type.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity

import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.widget.LeftRightTextView

class LeftRightTextViewLazyFinder(private val fragment: LoaderDialogFragment) : Function0<LeftRightTextView> {

        override fun invoke(): LeftRightTextView {
            // Prefer the fragment's Activity, then the current Activity, then the application context
            val context = fragment.context
            // A null fragment context, as when the fragment is detached, also takes the else
            // branch.
            var ctx = when(context){
                is Activity->context
                else-> AndroidUtil.getCurrentActivity()?:Contexts.getContext()
            }
            // The check runs after the context lookup, so AndroidUtil and Contexts are consulted
            // even when this call then throws.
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
