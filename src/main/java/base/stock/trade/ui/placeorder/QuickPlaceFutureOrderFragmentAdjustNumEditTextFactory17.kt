/*
 * Creates an AdjustNumEditText by reflection when invoked, using the Context held in the shared
 * ObjectRef at the moment of the call.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 通过反射调用第一个公开构造器创建控件：可接收 Context 的参数传入 ctx，其余参数取默认值
 */
class QuickPlaceFutureOrderFragmentAdjustNumEditTextFactory17(
    private val ctx: Ref.ObjectRef<*>
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? =
        ctx.element.let {
            val ctx = it as android.content.Context?
            if (!Volatiles.isOnlineVersion())
                // Outside the online version, invoking fails at once instead of building the
                // widget.
                throw IllegalStateException("当前状态不应该调用lazyFind")
            else {
                val constructor = (com.quaroza.stock.ui.widget.AdjustNumEditText::class.java.constructors as kotlin.Array<java.lang.reflect.Constructor<*>>).first()
                val ps = com.quaroza.stock.ui.widget.AdjustNumEditText::class.java.constructors.first().parameterTypes
                val initArgs = ps.map {
                    // For parameters (Context, AttributeSet), the first gets ctx because its type
                    // accepts ctx's class, and the second gets getDefaultValueByClass's value;
                    // ctx!! throws on an empty ref.
                    if (it.isAssignableFrom(ctx!!::class.java))
                        ctx
                    else
                        it.getDefaultValueByClass()
                }
                // Arguments keep the constructor's parameter order, so the array spreads
                // positionally.
                constructor.newInstance(*initArgs.toTypedArray()) as AdjustNumEditText
            }
        }
}
