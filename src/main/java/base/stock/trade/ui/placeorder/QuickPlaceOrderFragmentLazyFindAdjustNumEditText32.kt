/*
 * Supplies an AdjustNumEditText on demand, built by reflection from the context held in the Ref
 * when Volatiles.isOnlineVersion() is true, and otherwise throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.jvm.internal.Ref

internal class QuickPlaceOrderFragmentLazyFindAdjustNumEditText32(private val ctx:Ref.ObjectRef<*>) :
    Function0<AdjustNumEditText> {
    override fun invoke(): AdjustNumEditText {
        // The Ref is read at each call, so it must already hold a Context; any other element makes
        // this cast throw.
        val ctx:Context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) { // 仅线上版本允许通过反射创建实例
            AdjustNumEditText::class.java.constructors.first().newInstance(
                *AdjustNumEditText::class.java.constructors.first().parameterTypes.map {
                    // Parameters that the context's class can fill, such as Context, receive ctx;
                    // all others get getDefaultValueByClass.
                    if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(
                        it
                    )
                }.toTypedArray()) as AdjustNumEditText
        } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }

}
