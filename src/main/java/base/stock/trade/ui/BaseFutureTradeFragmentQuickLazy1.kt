/*
 * Supplies a PinnedSectionRecyclerView when invoked. It casts the Ref's element to Context, then
 * throws IllegalStateException if Volatiles.isOnlineVersion() returns false. Otherwise it
 * instantiates the view through its first public constructor.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import kotlin.jvm.internal.Ref

class BaseFutureTradeFragmentQuickLazy1(private val ctx: Ref.ObjectRef<*>) : Function0<PinnedSectionRecyclerView?> {
    override operator fun invoke(): PinnedSectionRecyclerView? {
        val context = ctx.element as Context
        if(!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            // Build the instance through its first public constructor, passing the context where it fits
            return PinnedSectionRecyclerView::class.java.constructors.first().newInstance(* PinnedSectionRecyclerView::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(context.javaClass)) {
                    context
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()) as PinnedSectionRecyclerView?
        }
    } }
