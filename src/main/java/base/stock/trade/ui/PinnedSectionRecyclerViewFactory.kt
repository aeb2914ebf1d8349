/*
 * Creates a PinnedSectionRecyclerView by reflection as a no-argument function that can be handed
 * to a lazy holder, and builds it only when Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

import kotlin.jvm.internal.Ref

class PinnedSectionRecyclerViewFactory(private val ctx: Ref.ObjectRef<Any?>) : kotlin.jvm.functions.Function0<PinnedSectionRecyclerView> {
	override operator fun invoke(): PinnedSectionRecyclerView {
		// The box is read at call time, so whatever value was stored there last is used, and a
		// value that is not a Context fails this cast.
		val context = ctx.element as Context?
		if (!Volatiles.isOnlineVersion()) {
			throw IllegalStateException("当前状态不应该调用lazyFind")
		}
		// Calls the first public constructor, passing the context where it fits and defaults elsewhere
		val constructor = PinnedSectionRecyclerView::class.java.constructors.first()
		return constructor.newInstance(*PinnedSectionRecyclerView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context!!.javaClass)) { context } else { getDefaultValueByClass(it) } }.toTypedArray()) as PinnedSectionRecyclerView
	}
}
