/*
 * Builds an AppCompatTextView by reflection from the Context held in a shared Ref, but only when
 * Volatiles.isOnlineVersion() is true; otherwise invoking it throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class AppCompatTextViewFactory83(private val ctx: Ref.ObjectRef<*>) :
    Function0<AppCompatTextView> {
    override fun invoke(): AppCompatTextView {
        val element = ctx.element as Context?
        if (Volatiles.isOnlineVersion()) {
            val ctor = AppCompatTextView::class.java.constructors.first()
            val parameterTypes =
                AppCompatTextView::class.java.constructors.first().parameterTypes
            // Pass the context where the parameter accepts it, a default value otherwise
            val p = Array(parameterTypes.size) {
                val paramType = parameterTypes[it]
                // With a null element the !! throws NullPointerException, unless the constructor
                // takes no parameters; an Activity element fills a Context parameter, since
                // isAssignableFrom tests its runtime class.
                if (paramType.isAssignableFrom(element!!.javaClass)) {
                    element
                } else {
                    getDefaultValueByClass(paramType)
                }
            }
            return ctor.newInstance(*p) as AppCompatTextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
