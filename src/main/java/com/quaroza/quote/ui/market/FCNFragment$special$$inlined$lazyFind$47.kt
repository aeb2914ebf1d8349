/*
 * Builds a TextView by reflection from the Context held in ctx, fills constructor arguments by
 * type, and refuses to build when Volatiles.isOnlineVersion() is false.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

/**
 * 通过第一个公开构造函数反射创建TextView，可接收Context的参数传入ctx，其余参数取默认值
 */
class `FCNFragment$special$$inlined$lazyFind$47`(private val ctx: Ref.ObjectRef<*>): Function0<TextView> {
    override fun invoke(): TextView = with(ctx.element as Context) {
        if (Volatiles.isOnlineVersion()) {
            val constructor = TextView::class.java.constructors.first()
            val paramTypes = TextView::class.java.constructors.first().parameterTypes
            val parameters = paramTypes.map {
                // A parameter whose type the context's runtime class fits, such as Context,
                // receives the context; for a (Context, AttributeSet) list the second takes
                // getDefaultValueByClass's value.
                if(it.isAssignableFrom(this.javaClass)) {
                    this
                } else {
                    getDefaultValueByClass(it)
                }
            }.toTypedArray()
            constructor.newInstance(*parameters) as TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
