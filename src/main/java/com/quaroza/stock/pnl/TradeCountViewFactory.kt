/*
 * Builds a PnlAnalysisTradeCountView through reflection, using the first public constructor, and
 * only when Volatiles.isOnlineVersion() is true. Otherwise it throws IllegalStateException.
 * ctx.element must hold a Context by the time of the call, or the cast fails.
 */
package com.quaroza.stock.pnl

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.pnl.widget.PnlAnalysisTradeCountView
import kotlin.jvm.internal.Ref

class TradeCountViewFactory(private val ctx: Ref.ObjectRef<Any>) : () -> PnlAnalysisTradeCountView {
  override fun invoke(): PnlAnalysisTradeCountView {
      return (ctx.element as Context).let { context ->
          if (Volatiles.isOnlineVersion()) {
              PnlAnalysisTradeCountView::class.java.constructors.first().run { newInstance(*ArrayList<Any?>(parameterTypes.size).apply {
                      this@run.parameterTypes.forEach { paramCls: Class<*> ->
                          if (paramCls.isAssignableFrom(context.javaClass))
                              this.add(context)
                          else
                              this.add(getDefaultValueByClass(paramCls))
                      }
                  }.toTypedArray()) as PnlAnalysisTradeCountView }
          } else throw java.lang.IllegalStateException("当前状态不应该调用lazyFind")
      }
  }
}
