/*
 * Makes a View by reflection for a lazy lookup, and stops with error() when
 * Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PositionSettingsFragmentSpecialLazyFind32(private val ctx: Ref.ObjectRef<Any?>) : Lambda<Any?>(
  0
), Function0<Any?> {
  override fun invoke(): Any? {
      // The cast runs on the ref's current element at invoke time and throws ClassCastException
      // for a non-Context.
      val context = ctx.element as Context
      if (!Volatiles.isOnlineVersion()) {
        error("当前状态不应该调用lazyFind")
      }
      // Relies on reflection's first listed constructor, whose position Java does not promise.
      val constructor = View::class.java.constructors.first()
      val params = View::class.java.constructors.first().parameterTypes
      val paramList = params.map {
        // Slots whose type accepts the context's class get the context; every other slot gets
        // getDefaultValueByClass's value for it.
        if(it.isAssignableFrom(context.javaClass)) {
          context
        } else {
          getDefaultValueByClass(it)
        }
      }.toTypedArray()
      return constructor.newInstance(* paramList) as View
  }
}
