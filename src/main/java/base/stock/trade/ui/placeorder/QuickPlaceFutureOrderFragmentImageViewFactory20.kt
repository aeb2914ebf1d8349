/*
 * Creates an ImageView by reflection when invoked, using the Context held in the shared ObjectRef
 * at the moment of the call.
 */
package base.stock.trade.ui.placeorder

import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 通过反射调用第一个公开构造器创建控件：可接收 Context 的参数传入 ctx，其余参数取默认值
 */
class QuickPlaceFutureOrderFragmentImageViewFactory20(
    private val ctx: Ref.ObjectRef<*>
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? =
        ctx.element.let {
            val ctx = it as android.content.Context?
            if (!Volatiles.isOnlineVersion())
                // Outside the online version, invoking fails at once instead of building the view.
                throw IllegalStateException("当前状态不应该调用lazyFind")
            else {
                val constructor = (android.widget.ImageView::class.java.constructors as kotlin.Array<java.lang.reflect.Constructor<*>>).first()
                val ps = android.widget.ImageView::class.java.constructors.first().parameterTypes
                val initArgs = ps.map {
                    // A parameter takes ctx when its type is ctx's class or a supertype of it, so
                    // a Context parameter accepts an Activity; other types get
                    // getDefaultValueByClass's value.
                    if (it.isAssignableFrom(ctx!!::class.java))
                        ctx
                    else
                        it.getDefaultValueByClass()
                }
                constructor.newInstance(*initArgs.toTypedArray()) as ImageView
            }
        }
}
