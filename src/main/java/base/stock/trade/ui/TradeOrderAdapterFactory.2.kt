package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import java.lang.reflect.Constructor
import kotlin.jvm.internal.Ref

class TradeOrderAdapterFactory(val ctx: Ref.ObjectRef<Any>) :
    Function0<TradeOrderAdapter> {

    override fun invoke(): TradeOrderAdapter {
        // The cast runs before the version check, so a non-Context element fails with
        // ClassCastException first.
        val activity = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        val kClass: Class<*> = TradeOrderAdapter::class.java

        // Passes the context to parameters that accept it and default values to all others
        val constructor: Constructor<*> = kClass.constructors.first()
        // Only the first constructor is used; parameters the activity's class fits get the
        // activity, others get a per-type default.
        val arr = kClass.constructors.first().parameterTypes.map { c ->
            if (c.isAssignableFrom(activity.javaClass)) {
                activity
            } else {
                c.getDefaultValueByClass()
            }
        }.toTypedArray()
        return constructor.newInstance(*arr) as TradeOrderAdapter
    }
}
