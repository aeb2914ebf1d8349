package com.quaroza.option.ui

import android.content.Context
import android.widget.LinearLayout
import base.stock.tools.Volatiles
import base.stock.tools.defaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class OptionComboAnalysisFragmentLazyFind49 : Lambda<LinearLayout>, Function0<LinearLayout> {
    private val ctx: Ref.ObjectRef<Context>

    /**
     * Builds the view through its first public constructor, passing the context to every
     * parameter that accepts it and a default value to the others.
     */
    override operator fun invoke(): LinearLayout {
        val ctxModel = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        val constructor = LinearLayout::class.java.constructors.first()
        val args = LinearLayout::class.java.constructors.first().parameterTypes.map { clz ->
            if (clz.isAssignableFrom(ctxModel.javaClass)) ctxModel else clz.defaultValueByClass
        }.toTypedArray()
        return constructor.newInstance(*args) as LinearLayout
    }

    constructor(ctx: Ref.ObjectRef<Context>) : super(0) {
        this.ctx = ctx
    }
}
