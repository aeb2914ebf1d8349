/*
 * Produces an OrderOrientation by calling its first public constructor through reflection, with
 * the Ref's context or per-type defaults as arguments, gated by Volatiles.isOnlineVersion(); the
 * else branch throws.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.kernel.data.trade.OrderOrientation
import kotlin.jvm.internal.Ref

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$15`(private val ctx: Ref.ObjectRef<Context>) : () -> OrderOrientation {
    override fun invoke(): OrderOrientation {
        val activity = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            // If OrderOrientation has no public constructor, first() throws NoSuchElementException
            // rather than the IllegalStateException of the else branch.
            val constructor = OrderOrientation::class.java.constructors.first()
            val types = OrderOrientation::class.java.constructors.first().parameterTypes
            // 构造参数：能接收上下文的传入上下文，其余取默认值
            val params = types.map {
                if (it.isAssignableFrom(activity.javaClass)) {
                    activity
                } else {
                    getDefaultValueByClass(it)
                }
            }
            // The spread passes the mapped list as varargs, in the same order as the constructor's
            // parameters.
            constructor.newInstance(*params.toTypedArray()) as OrderOrientation
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }


}
