package base.stock.trade.ui

import android.content.Context
import android.view.View

import base.stock.app.BaseFragment
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

/**
 * Finds a view by id in the fragment's view, or (built from a context ref) creates a plain View.
 */
class LazyFindView13 private constructor(
    private val fragment: BaseFragment?,
    private val id: Int,
    private val ctx: Ref.ObjectRef<*>?
) : () -> View {
    constructor(fragment: BaseFragment, id: Int) : this(fragment, id, null)
    constructor(ctx: Ref.ObjectRef<*>) : this(null, 0, ctx)

    override fun invoke(): View {
        if (ctx == null) {
            // The id is resolved anew each call on the fragment's current view.
            return fragment!!.requireView().findViewById(id)
        }
        // Throws before the version check if element is null or not a Context.
        val ctx = ctx.element as Context
        if (!Volatiles.isOnlineVersion())
            error("当前状态不应该调用lazyFind")
        // Instantiate through the first public constructor, passing the context where it fits
        val c = View::class.java
        val constructor = c.constructors.first()
        val paramType = constructor.parameterTypes
        val paramValue = paramType.map {
            // Every parameter accepting the context's runtime class gets ctx; the rest get
            // getDefaultValueByClass values.
            if (it.isAssignableFrom(ctx.javaClass))
                ctx
            else
                getDefaultValueByClass(it)
        }
        return constructor.newInstance(*(paramValue.toTypedArray())) as View
    }
}
