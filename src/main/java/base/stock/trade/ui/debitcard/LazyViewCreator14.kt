package base.stock.trade.ui.debitcard

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the view reflectively: context-typed parameters get the context, the rest get default values.
fun lazyView14(ctxRef: Ref.ObjectRef<Context>): () -> View {
	return {
		// Read lazily, so the ref only needs its context before first invocation.
		val ctx = ctxRef.element
		if (Volatiles.isOnlineVersion()) {
			val constructor = View::class.java.constructors.first()
			constructor.newInstance(
				*constructor.parameterTypes.map {
					if (it.isAssignableFrom(ctx.javaClass)) {
						ctx
					} else {
						it.getDefaultValueByClass()
					}
				}.toTypedArray()
			) as View
		} else {
			// Reaching this in other builds throws IllegalStateException.
			error("当前状态不应该调用lazyFind")
		}
	}
}
