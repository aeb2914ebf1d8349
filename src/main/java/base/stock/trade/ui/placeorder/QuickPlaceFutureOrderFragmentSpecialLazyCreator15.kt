/*
 * Supplies a StockDetail as a Function0 by reflection, throwing IllegalStateException instead when
 * Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.kernel.data.quote.StockDetail
import kotlin.jvm.internal.Ref

// Builds the instance through its first public constructor, passing the context where it fits
class QuickPlaceFutureOrderFragmentSpecialLazyCreator15(
  private val ctx: Ref.ObjectRef<Context>
) : Function0<StockDetail> {
  override fun invoke(): StockDetail {
    val context = ctx.element
    val constructor = if (Volatiles.isOnlineVersion()) {
      StockDetail::class.java.constructors.first()
    } else {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    val parameters = StockDetail::class.java.constructors.first().parameterTypes.map {
      // For example, if the constructor took (Context, String), the first slot would receive the
      // context and the second the value getDefaultValueByClass() gives for String.
      if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
    }
    return constructor.newInstance(*parameters.toTypedArray()) as StockDetail
  }
}
