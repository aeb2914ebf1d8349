/*
 * Builds a StickyHeaderScrollView lazily by reflective construction, but only when the build is
 * online; in other builds invoke throws rather than creating a view.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.sticky.StickyHeaderScrollView
import kotlin.jvm.internal.Ref

class HKShortAnalysisAllFragmentCreateStickyHeaderScrollView2(private val ctx: Ref.ObjectRef<*>) : () -> StickyHeaderScrollView {
    override fun invoke(): StickyHeaderScrollView {
       val context = ctx.element as Context
       return if (Volatiles.isOnlineVersion()) {
          val constructor = StickyHeaderScrollView::class.java.constructors.first()
          val types = StickyHeaderScrollView::class.java.constructors.first().parameterTypes
          // Each constructor slot is matched by type: the context goes wherever its class fits,
          // and every other slot gets a class default.
          val parameters = types.map { t -> if(t.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(t) }.toTypedArray()
          constructor.newInstance(*parameters) as StickyHeaderScrollView
       } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
