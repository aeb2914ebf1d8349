package com.quaroza.portfolio.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.widget.SingleColorButton

import kotlin.jvm.internal.Ref

/**
 * Produces a SingleColorButton through reflection when called, pulling the Context out of a shared
 * Ref holder only at invocation time. Building is refused unless Volatiles.isOnlineVersion() is
 * true.
 */
class SingleColorButtonFactory(private val ctx: Ref.ObjectRef<Any?>) : () -> SingleColorButton {
    override fun invoke(): SingleColorButton {
        // This cast fails on a null or non-Context element, ahead of the version check.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            error("当前状态不应该调用lazyFind")
        }

        // Builds the view through its first public constructor, passing the context wherever a parameter accepts it
        val constructor = SingleColorButton::class.java.constructors.first()
        // Parameters assignable from the context's class get the context, and the rest take
        // getDefaultValueByClass values.
        val args = SingleColorButton::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()

        return constructor.newInstance(*args) as SingleColorButton
    }
}
