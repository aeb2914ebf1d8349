/*
 * Reflectively instantiates FullHeightRecyclerView with the Context from ctx, guarded by
 * Volatiles.isOnlineVersion(), which must be true or an IllegalStateException is thrown.
 */
package com.quaroza.quote.ui.market

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView

import kotlin.jvm.internal.Ref

/**
 * 通过第一个公开构造函数反射创建FullHeightRecyclerView，可接收Context的参数传入ctx，其余参数取默认值
 */
class `FCNFragment$special$$inlined$lazyFind$56`(private val ctx: Ref.ObjectRef<*>): Function0<FullHeightRecyclerView> {
    /**
     * ctx.element is cast to Context and becomes the receiver, so this inside the block is the
     * context.
     */
    override fun invoke(): FullHeightRecyclerView = with(ctx.element as Context) {
        if (Volatiles.isOnlineVersion()) {
            val constructor = FullHeightRecyclerView::class.java.constructors.first()
            val paramTypes = FullHeightRecyclerView::class.java.constructors.first().parameterTypes
            // Builds one argument per parameter type in order, so the array length always matches
            // the constructor's arity.
            val parameters = paramTypes.map {
                if(it.isAssignableFrom(this.javaClass)) {
                    this
                } else {
                    getDefaultValueByClass(it)
                }
            }.toTypedArray()
            constructor.newInstance(*parameters) as FullHeightRecyclerView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
