/*
 * Builds a renderer of type R from a context and items.
 */
package com.quaroza.stock.utils

import android.content.Context

interface RendererCreator<in T, out R> {

    fun createRenderer(context: Context, values: List<T>): R

}
